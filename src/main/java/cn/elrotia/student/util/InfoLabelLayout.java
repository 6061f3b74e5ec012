/*
 * Fills a horizontal LinearLayout with label chips, separated by divider images and capped by a
 * tail image, and stops once the measured widths reach the space available. measureWidth gives
 * each added view's natural width. fillLabelLayout sums these widths as it adds chips one at a
 * time, and removes the chip that overflows together with the divider before it.
 */
package cn.elrotia.student.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.info.api.InfoLabel;

import java.util.List;

public class InfoLabelLayout {
    /**
     * Measures with UNSPECIFIED specs, so the result is the view's natural width without any
     * parent limit; it also overwrites the view's current measured size.
     */
    public static int measureWidth(View text) {
        int width = 0;

        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        text.measure(childWidthSpec, childHeightSpec);
        width = text.getMeasuredWidth();

        return width;
    }


    public static void fillLabelLayout(Context context, LinearLayout labelLinearLayout, List<InfoLabel> labels) {
        // Null or empty input hides the layout, when there is one, and adds nothing.
        if (context == null || labels == null || labels.size() <= 0 || labelLinearLayout==null) {
            if(labelLinearLayout!=null)
                labelLinearLayout.setVisibility(View.GONE);
            return;
        }
        if (labelLinearLayout != null) {
            labelLinearLayout.setVisibility(View.VISIBLE);
        }
        labelLinearLayout.removeAllViews();

        //填写标签
        int itemSize = labels.size();
        int index = 0;

        final int space = DisplayUtils.dpToPx(65);
        // Before the layout's first measure pass its width reads 0, so the screen width minus 65
        // dp stands in for it.
        int childrenWidth = labelLinearLayout.getMeasuredWidth()<=0?DisplayUtils.getScreenWidth()-space:labelLinearLayout.getMeasuredWidth();

        // If that width is not positive, the layout stays visible but empty.
        if (childrenWidth > 0) {
            View view = null;
            TextView itemView = null;
            // One tail image is created and added at most once, because every add of it in the
            // loop is followed by a break or the end of the loop, and the add after the loop only
            // runs while it has no parent.
            ImageView setItemView = new ImageView(context);
            setItemView.setBackgroundResource(R.drawable.info_label_bg_3);

            ImageView divider = null;
            // 已占用的宽度
            int usedWidth = 0;
            while (index < itemSize) {
                // Null or unnamed labels are skipped without adding a divider.
                if (labels.get(index) == null || TextUtils.isEmpty(labels.get(index).name)) {
                    index++;
                    continue;
                }

                view = LayoutInflater.from(context).inflate(R.layout.info_activity_info_item_label_1, null);
                itemView = view.findViewById(R.id.label_content);
                itemView.setText(labels.get(index).name);

                labelLinearLayout.addView(view);
                // Only the text view's width is counted, not the inflated row around it.
                usedWidth += measureWidth(itemView);
                // Worked case: with width 300, three labels of 120 and dividers of 10, the running
                // width goes 120, 130, 250, 260, then reaches 380 on the third label. That label
                // is removed with the divider before it, leaving label, divider, label and the
                // tail.
                if (usedWidth >= childrenWidth) {
                    //看下是否有图片,有删除
                    if (view != null)
                        labelLinearLayout.removeView(view);
                    if (divider != null)
                        labelLinearLayout.removeView(divider);

                    labelLinearLayout.addView(setItemView);
                    break;
                }

                // A lone label gets the tail without any width check.
                if (itemSize == 1) {
                    labelLinearLayout.addView(setItemView);
                } else if (index == itemSize - 1) {
                    labelLinearLayout.addView(setItemView);
                    usedWidth += measureWidth(setItemView);

                    if (usedWidth >= childrenWidth) {
                        if (view != null)
                            labelLinearLayout.removeView(view);
                        if (divider != null)
                            labelLinearLayout.removeView(divider);
                        break;
                    }
                } else {
                    // Between labels a new divider is added and remembered, so an overflow on the
                    // next label can remove it.
                    divider = new ImageView(context);
                    divider.setBackgroundResource(R.drawable.info_label_bg_2);
                    labelLinearLayout.addView(divider);
                    usedWidth += measureWidth(divider);

                    if (usedWidth >= childrenWidth) {
                        if (view != null)
                            labelLinearLayout.removeView(view);
                        labelLinearLayout.removeView(divider);
                        labelLinearLayout.addView(setItemView);
                        break;
                    }
                }
                index++;
            }
            // Trailing null or unnamed labels leave a divider last and no tail image.
            if (setItemView.getParent() == null && labelLinearLayout.getChildCount() > 0) {
                if (divider != null && divider.getParent() != null)
                    labelLinearLayout.removeView(divider);
                labelLinearLayout.addView(setItemView);
            }
        }
    }
}
