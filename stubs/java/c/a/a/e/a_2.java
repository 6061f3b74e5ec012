// Stand-in for the unidentified ProGuard-shortened class c.a.a.e.a (here a_2): the base observer
// that SplashActivity subclasses for the permission result (it overrides onNext and calls super).
// Only the Observer members: subscription and completion are ignored, errors are printed.
package c.a.a.e;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class a_2<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
