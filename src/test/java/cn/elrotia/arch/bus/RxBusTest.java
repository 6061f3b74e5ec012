/*
 * Covers three behaviours. Events are routed by class to typed streams. A BusObserver keeps
 * receiving after its handler throws. RxSubscriptions, added as a lifecycle observer, disposes
 * what it holds when the owner is destroyed. Each test builds its own bus, so tests share no
 * state.
 */
package cn.elrotia.arch.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBusTest {

    @Test
    public void postedEventReachesOnlySubscribersOfItsType() {
        RxBus bus = new RxBus();
        // test() subscribes a TestObserver, which records every value for assertValues.
        TestObserver<String> strings = bus.toTypedObservable(String.class).test();
        TestObserver<Integer> numbers = bus.toTypedObservable(Integer.class).test();
        assertTrue(bus.hasSubscribers());

        bus.post("hello");
        // 42 is boxed to Integer. Each stream sees only its own class, so "hello" never reaches
        // the Integer observer and 42 never reaches the String one.
        bus.post(42);

        strings.assertValues("hello");
        numbers.assertValues(42);
    }

    @Test
    public void busObserverKeepsListeningAfterItsHandlerThrows() {
        RxBus bus = new RxBus();
        final List<String> seen = new ArrayList<>();
        bus.toTypedObservable(String.class).subscribe(new BusObserver<String>() {
            @Override
            protected void onEvent(String event) throws Exception {
                seen.add(event);
                // The exception on "bad" must not end the subscription; the post of "good" that
                // follows has to arrive as well.
                if ("bad".equals(event)) throw new Exception("handler failed");
            }
        });

        bus.post("bad");
        bus.post("good");

        // Two entries show the handler ran for both posts, in order.
        assertEquals(2, seen.size());
        assertEquals("good", seen.get(1));
    }

    @Test
    public void subscriptionsAreDisposedWhenTheirLifecycleIsDestroyed() {
        final LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        // The owner is only created; the destroy event below is enough to reach RxSubscriptions.
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        RxSubscriptions subscriptions = new RxSubscriptions();
        registry[0].addObserver(subscriptions);
        // A subscription with no consumer. Nothing is posted; it only has to stay open until the
        // destroy.
        Disposable subscription = new RxBus().toTypedObservable(String.class).subscribe();
        subscriptions.add(subscription);
        assertFalse(subscription.isDisposed());

        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        assertTrue(subscription.isDisposed());
        // The container itself also reports disposed, not just the subscription it held.
        assertTrue(subscriptions.isDisposed());
    }
}
