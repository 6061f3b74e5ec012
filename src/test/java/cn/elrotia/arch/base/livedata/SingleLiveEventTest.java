/*
 * Checks SingleLiveEvent's one-delivery rule on a resumed lifecycle built by hand. A value set
 * once reaches exactly one of two observers, an observer added afterwards gets nothing, and call()
 * delivers once more.
 */
package cn.elrotia.arch.base.livedata;

import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleLiveEventTest {

    @Test
    public void eachValueReachesOneObserverOnce() {
        final LifecycleRegistry[] registry = new LifecycleRegistry[1];
        // The lambda reads the array, so the owner can return the registry that is built from it
        // on the next line.
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        // ON_RESUME makes observers active, so setValue delivers at once.
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        event.observe(owner, first::add);
        event.observe(owner, second::add);

        event.setValue("open");
        // a late observer does not get the value that was already handled
        List<String> late = new ArrayList<>();
        event.observe(owner, late::add);

        // Only the total of 1 is fixed, not which of the two observers received the value.
        assertEquals(1, first.size() + second.size());
        assertEquals(0, late.size());

        event.call();
        // call() adds exactly one delivery across all three observers, making the total 2.
        assertEquals(2, first.size() + second.size() + late.size());
    }
}
