package cn.elrotia.arch.bus;

import androidx.lifecycle.l;
import androidx.lifecycle.o;
import androidx.lifecycle.w;

import f.a.t0.f_2;
import f.a.u0.b_2;
import f.a.u0.c_2;

/**
 * Groups disposables in one b_2. dispose is tagged for ON_DESTROY, so once registered as an
 * observer the group is disposed when that lifecycle ends.
 */
public class RxSubscriptions implements o {

    private final b_2 disposables;

    public RxSubscriptions()
    {
        disposables = new b_2();
    }

    public boolean add(c_2 disposable) {
        return disposables.b(disposable);
    }

    @w(l.b_2.ON_DESTROY)
    public void dispose() {
        disposables.dispose();
    }

    public boolean addAll(@f_2 c_2... disposables) {
        return this.disposables.d(disposables);
    }

    public void clear() {
        disposables.e();
    }

    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    public boolean remove(c_2 disposable) {
        return disposables.a(disposable);
    }

    public int size() {
        return disposables.g();
    }

    /**
     * These constructors start the group with the given disposables instead of an empty b_2.
     */
    public RxSubscriptions(@f_2 c_2... disposables) {
        this.disposables = new b_2(disposables);
    }

    public RxSubscriptions(@f_2 Iterable<? extends c_2> disposables) {
        this.disposables = new b_2(disposables);
    }

}
