/*
 * Same shape as BasicAndroidViewModel but on a plain ViewModel with no Application: a lazily built
 * text LiveData and state LiveData plus empty lifecycle hooks.
 */
package cn.elrotia.arch.base.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.livedata.StringLiveData;

public class BasicViewModel extends ViewModel implements BasicLifecycleObserver {
    private StringLiveData textLiveData;
    private StateLiveData stateLiveData;

    public StringLiveData getTextLiveData() {
        if (textLiveData == null) {
            textLiveData = StringLiveData.create();
        }
        return textLiveData;
    }

    /**
     * Created once, and later calls return the same StateLiveData, so a value set here reaches
     * observers registered earlier.
     */
    public StateLiveData getStateLiveData() {
        if (stateLiveData == null) {
            stateLiveData = StateLiveData.create();
        }
        return stateLiveData;
    }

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

    /**
     * Called for every lifecycle event with its source, in addition to that event's own hook.
     */
    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }
}
