package cn.elrotia.common.api.report;

import android.content.Context;

import cn.elrotia.arch.bus.RxBus;

class EventBridge {

    private static volatile EventBridge instance;
    private f.a.u0.b_2 disposables = new f.a.u0.b_2();

    private EventBridge(Context context) {
        // Only Event objects posted on RxBus reach EventSubscriber; anything else posted through
        // this bus is filtered out here.
        disposables.b(RxBus.getInstance().toTypedObservable(Event.class)
                .observeOn(f.a.e1.b_2.d())
                .subscribe(new EventSubscriber(context))
        );
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is kept, and
     * later contexts are ignored.
     */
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

    /**
     * Drops the subscription and clears the singleton, so the next getInstance call subscribes
     * again with a new bridge.
     */
    public void destroy() {
        disposables.dispose();
        disposables.e();
        instance = null;
    }

    public void post(Object event) {
        RxBus.getInstance().post(event);
    }

}
