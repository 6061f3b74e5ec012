package cn.elrotia.arch.bus;

import androidx.annotation.j0;

import f.a.b0;
import f.a.d1.c_2;
import f.a.d1.e_2;
import f.a.l;

public class RxBus {
    private final c_2<Object> subject;
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * bus.
     */
    private static volatile RxBus instance = null;

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public boolean hasSubscribers() {
        return subject.M8();
    }

    public RxBus() {
        subject = e_2.Q8().O8();
    }
    /**
     * Only drops the shared reference. The next getInstance builds a new bus, while anyone holding
     * the old one keeps posting to it.
     */
    public void reset() {
        instance = null;
    }

    public void post(@j0 Object event) {
        subject.onNext(event);
    }

    public <T> l<T> toFlowable(Class<T> eventType) {
        return subject.m4(eventType);
    }

    @Deprecated
    public b0<Object> toObservable() {
        return subject.K7();
    }

    public <T> b0<T> toTypedObservable(Class<T> eventType) {
        return toFlowable(eventType).K7();
    }

}
