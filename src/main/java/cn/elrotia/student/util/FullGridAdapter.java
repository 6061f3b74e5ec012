/*
 * Binds each image path of the full matrix grid into its cell through ImageLoader, with corners
 * sized from the dp_6 dimension, reading the activity and placeholder from the FullGridConsumer
 * that created it.
 */
package cn.elrotia.student.util;

import android.widget.ImageView;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.R;
import cn.elrotia.student.user.image.ImageLoader;

import java.util.List;

class FullGridAdapter extends LoadMoreAdapter<String> {
    final FullGridConsumer this$0;

    FullGridAdapter(FullGridConsumer fullGridConsumer, int layoutId, List list) {
        super(layoutId, list);
        this.this$0 = fullGridConsumer;
    }

    @Override
    public void bindItemViewHolder(CommonViewHolder<String> viewHolder, int position) {
        // Skips binding once the activity is gone, so no load starts against a finished screen.
        if (ActivityStateChecker.isDestroyed(this.this$0.val$activity)) {
            return;
        }
        ImageLoader.getInstance().loadWithOverlays(this.this$0.val$activity, (ImageView) viewHolder.getChildView(R.id.img), getItem(position), this.this$0.val$placeholder, (int) this.this$0.val$activity.getResources().getDimension(R.dimen.dp_6));
    }
}
