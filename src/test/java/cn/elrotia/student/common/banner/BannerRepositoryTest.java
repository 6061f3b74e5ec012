/*
 * Checks loadBanners against the server's seed data. The expected list holds the names of seed
 * banners whose "mod" is "1", in seed order. The repository's first emission must give exactly
 * those names in the same order.
 */
package cn.elrotia.student.common.banner;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import cn.elrotia.student.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerRepositoryTest {

    @Test
    public void loadsTheHomeModuleBanners() throws Exception {
        AppRunner.startServer();
        List<String> expected = new ArrayList<>();
        for (Object o : AppRunner.seed().getJSONArray("banners")) {
            if ("1".equals(((JSONObject) o).getString("mod"))) {
                expected.add(((JSONObject) o).getString("name"));
            }
        }
        List<String> names = new ArrayList<>();
        for (BannerApi.BannerItem item : BannerRepository.getInstance().loadBanners().blockingFirst()) {
            names.add(item.bannerName);
        }
        assertEquals(expected, names);
    }
}
