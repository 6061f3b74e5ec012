/*
 * Process-wide event bus: post feeds any object into one serialized PublishProcessor, and
 * subscribers filter it by class and see only events posted after they subscribe.
 */
package cn.elrotia.arch.bus;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.Flowable;

public class RxBus {
    private final FlowableProcessor<Object> subject;
    private static volatile RxBus instance = null;

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads.
     */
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
        return subject.hasSubscribers();
    }

    public RxBus() {
        subject = PublishProcessor.create().toSerialized();
    }
    /**
     * Only drops the static reference: the next getInstance builds a new bus, while existing
     * subscribers stay on the old one.
     */
    public void reset() {
        instance = null;
    }

    public void post(@NonNull Object event) {
        subject.onNext(event);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    @Deprecated
    public Observable<Object> toObservable() {
        return subject.toObservable();
    }

    public <T> Observable<T> toTypedObservable(Class<T> eventType) {
        return toFlowable(eventType).toObservable();
    }

}
