/*
 * Base observer for bus subscriptions that hands each item to onEvent and only prints what goes
 * wrong.
 */
package cn.elrotia.arch.bus;

import io.reactivex.observers.DisposableObserver;

public abstract class BusObserver<T> extends DisposableObserver<T> {
    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T event) {
        // Catching here means an exception from onEvent never leaves onNext, so the stream keeps
        // delivering later events.
        try {
            onEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onEvent(T event) throws Exception;
}
