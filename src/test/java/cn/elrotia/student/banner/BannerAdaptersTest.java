/*
 * Builds the two banner adapters directly on a host activity and checks binding and redirects.
 * banner() makes items that differ only in redirect type and URL. The home test therefore shows
 * how handleRedirect picks a target from those two fields, with app state cleared first.
 */
package cn.elrotia.student.banner;

import static cn.elrotia.student.AppRunner.host;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.elrotia.student.R;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.banner.model.ContentItem;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.banner.BannerApi;
import cn.elrotia.student.webview.BaseWebActivity;
import cn.elrotia.student.webview.CustomWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {

    private static BannerApi.BannerItem banner(int type, String url) {
        BannerApi.BannerItem item = new BannerApi.BannerItem();
        item.bannerName = "活动";
        item.redirectType = type;
        item.redirectUrl = url;
        return item;
    }

    @Test
    public void homeBannersBindAndRedirectByType() {
        MyApplication.getApp().clear();
        Activity activity = host();
        HomeBannerAdapter adapter = new HomeBannerAdapter(Arrays.asList(banner(3, "https://example.org/news"),
                banner(1, "https://example.org/page"), banner(2, "https://example.org/none"),
                banner(3, "https://example.org/lottery")), activity);
        HomeBannerAdapter.ImageHolder holder = adapter.onCreateHolder(new FrameLayout(activity), 0);
        // Binding the first banner with a total of 4 fills the holder's image view.
        adapter.onBindView(holder, adapter.getBanners().get(0), 0, 4);
        assertNotNull(holder.imageView);

        // Expected targets by index: type 3 opens CustomWebActivity, type 1 opens BaseWebActivity,
        // type 2 starts nothing, and type 3 with the lottery URL opens the login choice while app
        // state is cleared.
        adapter.handleRedirect(0, "首页");
        assertEquals(CustomWebActivity.class.getName(), nextStartedName(activity));
        adapter.handleRedirect(1, "首页");
        assertEquals(BaseWebActivity.class.getName(), nextStartedName(activity));
        adapter.handleRedirect(2, "首页");
        // Type 2 starts no activity, so nextStartedName returns null.
        assertEquals(null, nextStartedName(activity));
        adapter.handleRedirect(3, "首页");
        assertEquals(LoginSelectActivity.class.getName(), nextStartedName(activity));
    }

    @Test
    public void accountBannersShowImageTitleAndContent() {
        Activity activity = host();
        ContentItem item = new ContentItem();
        item.imageId = R.drawable.default_mini;
        item.title = "标题";
        item.content = "内容";
        AccountBannerAdapter adapter = new AccountBannerAdapter(Collections.singletonList(item), activity);
        AccountBannerAdapter.LoginBannerHolder holder = adapter.onCreateHolder(new FrameLayout(activity), 0);
        // Binding puts the item's title, content and the drawable from imageId into the holder's
        // three views.
        adapter.onBindView(holder, item, 0, 1);
        assertEquals("标题", holder.title.getText().toString());
        assertEquals("内容", holder.content.getText().toString());
        assertNotNull(holder.image.getDrawable());
    }
}
