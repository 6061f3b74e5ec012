package cn.elrotia.arch.base.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This LiveData only calls the observer if there's an explicit
 * call to setValue() or call().
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private static final String TAG = "SingleLiveEvent";
    /**
     * Set on every setValue and cleared by the first wrapped observer to see it, so one value reaches at
     * most one observer.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);
    @java.lang.Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        hasObservers();
        super.observe(owner, new Observer<T>() {
            @java.lang.Override
            public void onChanged(@Nullable T t) {
                // Check and clear happen as one atomic step. A second observer, or a repeat
                // delivery of the same value, finds false and drops it.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }


    @java.lang.Override
    @MainThread
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }


    /**
     * Sets a null value.
     */
    @MainThread
    public void call() {
        // Observers receive null as the event, so they must not dereference it.
        setValue(null);
    }
}
