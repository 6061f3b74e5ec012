package cn.elrotia.arch.base.viewmodel;

import androidx.lifecycle.l;
import androidx.lifecycle.o;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

/**
 * Each method is tagged with w and the l.b_2 event of the same name. onAny is tagged for every
 * event and gets the source.
 */
public interface BasicLifecycleObserver extends o {
    @w(l.b_2.ON_CREATE)
    void onCreate();

    @w(l.b_2.ON_START)
    void onStart();

    @w(l.b_2.ON_RESUME)
    void onResume();

    @w(l.b_2.ON_PAUSE)
    void onPause();

    @w(l.b_2.ON_STOP)
    void onStop();

    @w(l.b_2.ON_DESTROY)
    void onDestroy();

    @w(l.b_2.ON_ANY)
    void onAny(p source, l.b_2 event);
}
