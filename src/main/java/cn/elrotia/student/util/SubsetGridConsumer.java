/*
 * Lays out at most the first three images of a post in a three-column grid once
 * ImageGridHelper.showMatrixImages delivers its RxJava signal on the main thread. It keeps the
 * full image list, which SubsetGridAdapter reads to label the hidden count, while the adapter
 * itself holds only the first three. Tapping a cell previews all preview paths from the tapped
 * position, so the viewer can move past the three shown.
 */
package cn.elrotia.student.util;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.R;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

final class SubsetGridConsumer implements io.reactivex.functions.Consumer<String> {
    final Activity val$activity;
    final List val$images;
    final int val$placeholder;
    final List val$previewPaths;
    final RecyclerView val$recyclerView;

    SubsetGridConsumer(List list, Activity activity, RecyclerView recyclerView, int placeholder, List previewPaths) {
        this.val$images = list;
        this.val$activity = activity;
        this.val$recyclerView = recyclerView;
        this.val$placeholder = placeholder;
        this.val$previewPaths = previewPaths;
    }

    @Override
    public void accept(String s) throws Exception {
        List<String> images = new ArrayList<>();
        // subList gives a view of the first three entries backed by the given list, not a copy.
        if (this.val$images.size() > 3) {
            images = this.val$images.subList(0, 3);
        } else {
            images = this.val$images;
        }
        // The signal arrives later on the main thread, so the activity may be gone; setup is
        // skipped then.
        if (ActivityStateChecker.isDestroyed(this.val$activity)) {
            return;
        }
        this.val$recyclerView.setLayoutManager(new GridLayoutManager(this.val$activity, 3));
        // Spacing is added only when none exists, so repeated setup of the same RecyclerView does
        // not widen the gaps.
        if (this.val$recyclerView.getItemDecorationCount() == 0) {
            this.val$recyclerView.addItemDecoration(new GridSpacingDecoration(3, (int) this.val$activity.getResources().getDimension(R.dimen.dp_8), false));
        }
        LoadMoreAdapter<String> recyclerViewAdapter = new SubsetGridAdapter(this, R.layout.master_matrix_img_item, images);
        this.val$recyclerView.setHasFixedSize(true);
        this.val$recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<LocalMedia> list = new ArrayList<>();
                // Builds LocalMedia from every preview path, not only the three shown.
                for (int j = 0; j < SubsetGridConsumer.this.val$previewPaths.size(); j++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath((String) SubsetGridConsumer.this.val$previewPaths.get(j));
                    list.add(localMedia);
                }
                if (ActivityStateChecker.isDestroyed(SubsetGridConsumer.this.val$activity)) {
                    return;
                }
                try {
                    ImageGridHelper.openPreview(SubsetGridConsumer.this.val$activity
                            , position, list, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
