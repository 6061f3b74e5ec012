/*
 * Checks the ImageLoader singleton's cached student record and the display name it derives, the
 * placeholder shown by a cover load, and the rounded bitmap transform. The first test clears both
 * the saved record and the in-memory one before it asserts, so it does not depend on what other
 * tests left behind.
 */
package cn.elrotia.student.user.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrotia.student.user.bean.StudentInfo;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void userInfoIsPersistedAndTheDisplayNameFallsBackToTheMaskedPhone() {
        ImageLoader loader = ImageLoader.getInstance();
        // The unqualified UserPrefs is this package's class, while the account name below is set
        // on the UserPrefs in cn.elrotia.student.user, so two different classes are touched here.
        UserPrefs.saveUserInfo(null);
        loader.clearUserInfo();
        cn.elrotia.student.user.UserPrefs.setAccountName("13800138000");
        assertNull(loader.getUserInfo());
        // With no record, the name falls back to the account name with the middle masked:
        // 13800138000 keeps its first three and last four digits, giving 138****8000.
        assertEquals("138****8000", loader.getUserDisplayName());

        StudentInfo info = new StudentInfo();
        info.loginName = "13912345678";
        loader.setUserInfo(info);
        // A record without a name masks its login name the same way: 13912345678 gives
        // 139****5678.
        assertEquals("139****5678", loader.getUserDisplayName());
        info.name = "李四";
        loader.setUserInfo(info);
        loader.clearUserInfo();
        // The record saved by the last setUserInfo is still returned after clearUserInfo, so the
        // name 李四 was read back from storage.
        assertEquals("李四", loader.getUserInfo().name);
        assertEquals("李四", loader.getUserDisplayName());
    }

    @Test
    public void coverLoadShowsThePlaceholderAtOnce() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageView cover = new ImageView(activity);
        // An empty URL still puts a drawable on the view at once, before any load can finish.
        ImageLoader.getInstance().loadCover(activity, cover, "");
        assertNotNull(cover.getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedTransformCropsAndClearsTheCorners() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // The 40x20 red source is cropped to 20x20 with a radius of 8. The corner pixel ends up
        // fully transparent while the centre stays opaque red.
        Bitmap out = new RoundedBitmapTransform(8).transform(new BitmapPoolAdapter(), source, 20, 20);
        assertEquals(20, out.getWidth());
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(10, 10));
    }
}
