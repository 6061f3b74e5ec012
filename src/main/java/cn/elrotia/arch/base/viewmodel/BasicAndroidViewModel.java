/*
 * Gives view models that need the Application a shared text LiveData and state LiveData, plus
 * empty lifecycle callbacks that fire once the instance is registered as an observer on a
 * Lifecycle.
 */
package cn.elrotia.arch.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.livedata.StringLiveData;

public class BasicAndroidViewModel extends AndroidViewModel implements BasicLifecycleObserver {
    private StringLiveData textLiveData;
    private StateLiveData stateLiveData;

    public BasicAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Created on the first call and reused after that, so every caller sets and observes the same
     * instance.
     */
    public StringLiveData getTextLiveData() {
        if (textLiveData == null) {
            textLiveData = StringLiveData.create();
        }
        return textLiveData;
    }

    public StateLiveData getStateLiveData() {
        if (stateLiveData == null) {
            stateLiveData = StateLiveData.create();
        }
        return stateLiveData;
    }

    /**
     * Each hook is empty, so subclasses override only the events they need.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }
}
