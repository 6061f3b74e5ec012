package cn.elrotia.arch.bus;

import f.a.a1.e_2;

public abstract class BusObserver<T> extends e_2<T> {
    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

    /**
     * Exceptions from onEvent are printed and kept inside onNext, so one failing event does not
     * propagate.
     */
    @Override
    public void onNext(T event) {
        try {
            onEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onEvent(T event) throws Exception;
}
