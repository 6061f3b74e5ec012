/*
 * Checks the small text helpers of the info and user screens, the label row of InfoLabelLayout,
 * the single loading dialog of LoadingDialogHelper, and Glide's RoundedCornersTransformation.
 * Builder helpers fill in only the fields each assertion reads. The bitmap test runs in native
 * graphics mode so that real pixel values can be read back.
 */
package cn.elrotia.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrotia.student.R;
import cn.elrotia.student.info.TextListFormatter;
import cn.elrotia.student.info.api.InfoLabel;
import cn.elrotia.student.info.bean.AddressBean;
import cn.elrotia.student.info.bean.LablesBean;
import cn.elrotia.student.user.bean.ChineseNumberUtil;
import cn.elrotia.student.widget.LoadingDialogHelper;
import cn.elrotia.student.widget.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The small text helpers and views of the info and user screens, the loading dialog and Glide's rounded corners. */
@RunWith(RobolectricTestRunner.class)
public class SmallViewsTest {

    /**
     * Only the name and the parentId are set; a parentId of "0" marks a top-level address in the
     * checks below.
     */
    private static AddressBean address(String name, String parentId) {
        AddressBean bean = new AddressBean();
        bean.name = name;
        bean.parentId = parentId;
        return bean;
    }

    /**
     * Sets the name on a LablesBean or an InfoLabel; any other type fails the cast with a
     * ClassCastException.
     */
    private static <T> T named(T bean, String name) {
        if (bean instanceof LablesBean) ((LablesBean) bean).name = name;
        else ((InfoLabel) bean).name = name;
        return bean;
    }

    @Test
    public void listTextsAndChineseNumbers() {
        // Only top-level entries, those whose parentId is "0", are joined; the child entry and the
        // null entry are skipped. The first two, 北京 and 上海, are joined with 、, and "..." follows
        // because 广东 is left out.
        assertEquals("北京、上海...", TextListFormatter.formatAddresses(Arrays.asList(
                address("北京", "0"), address("海淀", "11"), null, address("上海", "0"), address("广东", "0"))));
        // no top-level entry: the first entry's name stands
        assertEquals("海淀", TextListFormatter.formatAddresses(Arrays.asList(address("海淀", "11"), address("朝阳", "11"))));
        // A null list gives an empty string.
        assertEquals("", TextListFormatter.formatAddresses(null));
        // Only the first label's name is shown, followed by "..." because more labels follow.
        assertEquals("数学...", TextListFormatter.summarizeLabels(Arrays.asList(
                named(new LablesBean(), "数学"), named(new LablesBean(), "物理"))));
        // A single label with an empty name gives an empty string.
        assertEquals("", TextListFormatter.summarizeLabels(Arrays.asList(named(new LablesBean(), ""))));
        // Three items keep the first two and add 等; two items are joined alone.
        assertEquals("甲、乙等", TextListFormatter.joinWithEtc(Arrays.asList("甲", "乙", "丙")));
        assertEquals("甲、乙", TextListFormatter.joinWithEtc(Arrays.asList("甲", "乙")));

        assertEquals("七", ChineseNumberUtil.toChinese(7));
        // Digits are converted one by one, so 35 gives 三五 and not a spoken number. 20 drops its
        // zero and gives 二, and 100 gives an empty string.
        assertEquals("三五", ChineseNumberUtil.toChinese(35));
        assertEquals("二", ChineseNumberUtil.toChinese(20));
        assertEquals("", ChineseNumberUtil.toChinese(100));
    }

    @Test
    public void labelRowSkipsUnnamedLabelsAndEndsWithTheTailOrHidesWhenEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        // The null entry and the unnamed label are skipped. Each of the two named labels is
        // followed by an image: a divider after 升学 and the tail after 就业, giving four children.
        InfoLabelLayout.fillLabelLayout(activity, row, Arrays.asList(
                named(new InfoLabel(), "升学"), null, named(new InfoLabel(), ""), named(new InfoLabel(), "就业")));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(4, row.getChildCount());
        assertEquals("升学", ((TextView) row.getChildAt(0)).getText().toString());
        assertTrue(row.getChildAt(1) instanceof ImageView);
        assertEquals("就业", ((TextView) row.getChildAt(2)).getText().toString());
        assertTrue(row.getChildAt(3) instanceof ImageView);
        // trailing null or unnamed labels still end the row with the tail, not a divider
        InfoLabelLayout.fillLabelLayout(activity, row, Arrays.asList(named(new InfoLabel(), "升学"), named(new InfoLabel(), ""), null));
        assertEquals(2, row.getChildCount());
        // Only 升学 is kept, and the image after it carries the tail background info_label_bg_3.
        assertEquals("the row ends with the tail image", R.drawable.info_label_bg_3, shadowOf(row.getChildAt(1).getBackground()).getCreatedFromResId());

        // a row narrower than the first label keeps only the tail
        row.measure(View.MeasureSpec.makeMeasureSpec(5, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        InfoLabelLayout.fillLabelLayout(activity, row, Arrays.asList(named(new InfoLabel(), "升学"), named(new InfoLabel(), "就业")));
        // The 5 px exact width cannot fit 升学, so only the tail image is added.
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof ImageView);

        InfoLabelLayout.fillLabelLayout(activity, row, Arrays.<InfoLabel>asList());
        // An empty list hides the row instead of leaving an empty one.
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void loadingDialogIsShownOnceAndDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The message comes from the string resource and is shown in the dialog's msg view.
        LoadingDialogHelper.showWithResId(activity, R.string.progress_msg);
        Dialog first = LoadingDialogHelper.getDialog();
        assertTrue(first.isShowing());
        assertEquals("请稍候…", ((TextView) first.findViewById(R.id.msg)).getText().toString());

        // a second show replaces the first; no text hides the message
        LoadingDialogHelper.showWithMessage(activity, true, null);
        assertFalse(first.isShowing());
        Dialog second = LoadingDialogHelper.getDialog();
        assertTrue(second.isShowing());
        // A null message hides the msg view.
        assertEquals(View.GONE, second.findViewById(R.id.msg).getVisibility());

        LoadingDialogHelper.dismissDialog();
        assertFalse(second.isShowing());
        // Dismissing drops the held dialog, so getDialog returns null afterwards.
        assertNull(LoadingDialogHelper.getDialog());
        // A second dismiss with no dialog held must not throw.
        LoadingDialogHelper.dismissDialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedCornersCropTheTopLeftAndClearTheCorners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        BitmapResource resource = BitmapResource.obtain(source, Glide.get(activity).getBitmapPool());

        // The 60x40 red source is cut to 40x30 with a radius of 10. Opposite corners are
        // transparent, while the centre and the top edge's middle stay red, so only the corners
        // are cut.
        Bitmap round = new RoundedCornersTransformation(10).transform(activity, resource, 40, 30).get();
        assertEquals(40, round.getWidth());
        assertEquals(30, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(39, 29)));
        assertEquals(Color.RED, round.getPixel(20, 15));
        assertEquals(Color.RED, round.getPixel(20, 0));

        // no radius: the crop alone
        Bitmap square = new RoundedCornersTransformation(0).transform(activity, resource, 40, 30).get();
        // With a zero radius the corner pixel stays red.
        assertEquals(Color.RED, square.getPixel(0, 0));
        assertEquals(30, square.getHeight());
    }
}
