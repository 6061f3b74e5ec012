/*
 * Binds cells of the first-three grid, loading each path through ImageLoader and, on the third
 * cell, showing how many images did not fit.
 */
package cn.elrotia.student.util;

import android.widget.ImageView;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.R;
import cn.elrotia.student.user.image.ImageLoader;

import java.util.List;

class SubsetGridAdapter extends LoadMoreAdapter<String> {
    final SubsetGridConsumer this$0;

    SubsetGridAdapter(SubsetGridConsumer subsetGridConsumer, int layoutId, List list) {
        super(layoutId, list);
        this.this$0 = subsetGridConsumer;
    }

    @Override
    public void bindItemViewHolder(CommonViewHolder<String> viewHolder, int position) {
        if (ActivityStateChecker.isDestroyed(this.this$0.val$activity)) {
            return;
        }
        // Cells past the third hide their content block; positions 0 to 2 show it.
        if (position > 2) {
            viewHolder.setVisible(R.id.MyRelativeView, false);
        } else {
            viewHolder.setVisible(R.id.MyRelativeView, true);
            if (position == 2) {
                // The count comes from the consumer's full list, not from the adapter's three
                // items. Seven images give "+4" on the third cell, and exactly three hide the
                // badge.
                if (this.this$0.val$images.size() > 3) {
                    viewHolder.setVisible(R.id.text_num_tv, true);
                    viewHolder.setText(R.id.text_num_tv, "+" + (this.this$0.val$images.size() - 3));
                } else {
                    viewHolder.setVisible(R.id.text_num_tv, false);
                }
            }
        }
        ImageLoader.getInstance().loadWithOverlays(this.this$0.val$activity, (ImageView) viewHolder.getChildView(R.id.img), getItem(position),  this.this$0.val$placeholder, (int) this.this$0.val$activity.getResources().getDimension(R.dimen.dp_6));
    }
}
