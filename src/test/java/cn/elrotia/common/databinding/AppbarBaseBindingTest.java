/*
 * Inflates the generated data-binding classes for the shared app bar and the nav content layout
 * inside a plain activity. One case checks that the title text follows a StringLiveData once a
 * lifecycle owner is set. The other checks that the nav content's view stub inflates into an app
 * bar binding. The instanceof checks show the concrete binding classes extend the base binding
 * types.
 */
package cn.elrotia.common.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.elrotia.arch.base.livedata.StringLiveData;
import cn.elrotia.common.R;
import cn.elrotia.common.base.LibTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class AppbarBaseBindingTest {

    @Test
    public void appBarTitleFollowsItsLiveData() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // DataBindingUtil.inflate returns the generated class for appbar_base_bind. It is assigned
        // as AppbarBaseBinding2 and checked to also be an AppbarBaseBinding.
        AppbarBaseBinding2 binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.appbar_base_bind, null, false);
        assertTrue(binding instanceof AppbarBaseBinding);
        // Without a lifecycle owner, LiveData in binding expressions is not observed, so the later
        // change to "Schools" would never reach the view.
        binding.setLifecycleOwner(activity);
        StringLiveData title = StringLiveData.create();
        title.setText("Topics");
        binding.setViewModel(title);
        // executePendingBindings applies bound values right away instead of on the next frame, so
        // the text can be asserted immediately.
        binding.executePendingBindings();
        assertEquals("Topics", binding.title.getText().toString());

        title.setText("Schools");
        binding.executePendingBindings();
        assertEquals("Schools", binding.title.getText().toString());
    }

    @Test
    public void navContentInflatesTheAppBarStubAsItsBinding() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseNavBindContentBinding content = BaseNavBindContentBinding.inflate(LayoutInflater.from(activity));
        assertTrue(content instanceof BaseNavContentBinding);

        // The stub's binding exists only after its ViewStub has been inflated.
        content.appbarViewStub.getViewStub().inflate();
        assertTrue(content.appbarViewStub.getBinding() instanceof AppbarBaseBinding);
        // baseContent is the root view of the nav content layout.
        assertEquals(content.baseContent, content.getRoot());
    }
}
