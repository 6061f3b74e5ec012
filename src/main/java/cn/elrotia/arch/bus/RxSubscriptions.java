package cn.elrotia.arch.bus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Groups disposables in one CompositeDisposable. dispose is tagged for ON_DESTROY, so once registered as an
 * observer the group is disposed when that lifecycle ends.
 */
public class RxSubscriptions implements LifecycleObserver {

    private final CompositeDisposable disposables;

    public RxSubscriptions()
    {
        disposables = new CompositeDisposable();
    }

    public boolean add(Disposable disposable) {
        return disposables.add(disposable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dispose() {
        disposables.dispose();
    }

    public boolean addAll(@NonNull Disposable... disposables) {
        return this.disposables.addAll(disposables);
    }

    public void clear() {
        disposables.clear();
    }

    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    public boolean remove(Disposable disposable) {
        return disposables.remove(disposable);
    }

    public int size() {
        return disposables.size();
    }

    /**
     * These constructors start the group with the given disposables instead of an empty CompositeDisposable.
     */
    public RxSubscriptions(@NonNull Disposable... disposables) {
        this.disposables = new CompositeDisposable(disposables);
    }

    public RxSubscriptions(@NonNull Iterable<? extends Disposable> disposables) {
        this.disposables = new CompositeDisposable(disposables);
    }

}
