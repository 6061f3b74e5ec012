package cn.elrotia.arch.base.livedata;

import androidx.annotation.g0;
import androidx.annotation.j0;
import androidx.annotation.k0;
import androidx.lifecycle.p;
import androidx.lifecycle.u;
import androidx.lifecycle.v;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This LiveData only calls the observer if there's an explicit
 * call to q() or call().
 */
public class SingleLiveEvent<T> extends u<T> {
    private static final String TAG = "SingleLiveEvent";
    /**
     * Set on every q and cleared by the first wrapped observer to see it, so one value reaches at
     * most one observer.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);
    @java.lang.Override
    @g0
    public void j(@j0 p owner, @j0 final v<? super T> observer) {
        h();
        super.j(owner, new v<T>() {
            @java.lang.Override
            public void a(@k0 T t) {
                // Check and clear happen as one atomic step. A second observer, or a repeat
                // delivery of the same value, finds false and drops it.
                if (pending.compareAndSet(true, false)) {
                    observer.a(t);
                }
            }
        });
    }


    @java.lang.Override
    @g0
    public void q(@k0 T t) {
        pending.set(true);
        super.q(t);
    }


    /**
     * Sets a null value.
     */
    @g0
    public void call() {
        // Observers receive null as the event, so they must not dereference it.
        q(null);
    }
}
