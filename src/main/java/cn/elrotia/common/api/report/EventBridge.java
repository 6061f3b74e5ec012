/*
 * Process-wide singleton that links the report API to the event bus. On creation it subscribes to
 * every Event posted on RxBus, switches delivery to the io scheduler, and passes each one to an
 * EventSubscriber built with the first Context given. Later contexts are ignored. destroy disposes
 * that subscription and clears the instance, so the next getInstance subscribes again.
 */
package cn.elrotia.common.api.report;

import android.content.Context;

import cn.elrotia.arch.bus.RxBus;

class EventBridge {

    private static volatile EventBridge instance;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private EventBridge(Context context) {
        disposables.add(RxBus.getInstance().toTypedObservable(Event.class)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new EventSubscriber(context))
        );
    }

    public static EventBridge getInstance(Context context) {
        if (instance == null) {
            synchronized (EventBridge.class) {
                if (instance == null) {
                    instance = new EventBridge(context);
                }
            }
        }
        return instance;
    }

    public void destroy() {
        disposables.dispose();
        // Clearing after dispose leaves the container disposed; a new EventBridge gets a fresh
        // container.
        disposables.clear();
        instance = null;
    }

    public void post(Object event) {
        RxBus.getInstance().post(event);
    }

}
