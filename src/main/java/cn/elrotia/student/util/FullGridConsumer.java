/*
 * Lays out every image of a post in a three-column grid once ImageGridHelper's private matrix path
 * delivers its RxJava signal on the main thread. It holds the activity, lists, placeholder and
 * target view given at creation, and FullGridAdapter reads the activity and placeholder from it
 * while binding. Tapping a cell turns all preview paths into LocalMedia entries and hands them to
 * ImageGridHelper.openPreview at the tapped position.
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

final class FullGridConsumer implements io.reactivex.functions.Consumer<String> {
    final Activity val$activity;
    final List val$images;
    final int val$placeholder;
    final List val$previewPaths;
    final RecyclerView val$recyclerView;

    FullGridConsumer(Activity activity, RecyclerView recyclerView, List list, int placeholder, List previewPaths) {
        this.val$activity = activity;
        this.val$recyclerView = recyclerView;
        this.val$images = list;
        this.val$placeholder = placeholder;
        this.val$previewPaths = previewPaths;
    }

    @Override
    public void accept(String s) throws Exception {
        // The signal arrives later on the main thread, so the activity may already be gone;
        // nothing is configured then.
        if (ActivityStateChecker.isDestroyed(this.val$activity)) {
            return;
        }
        this.val$recyclerView.setLayoutManager(new GridLayoutManager(this.val$activity, 3));
        // Adds spacing only when the view has no decoration yet, so setting up the same
        // RecyclerView again does not stack extra gaps.
        if (this.val$recyclerView.getItemDecorationCount() == 0) {
            this.val$recyclerView.addItemDecoration(new GridSpacingDecoration(3, (int) this.val$activity.getResources().getDimension(R.dimen.dp_8), false));
        }
        // Unlike SubsetGridConsumer, the adapter gets the whole image list, not just the first
        // three.
        LoadMoreAdapter<String> recyclerViewAdapter = new FullGridAdapter(this, R.layout.master_matrix_img_item, this.val$images);
        this.val$recyclerView.setHasFixedSize(true);
        this.val$recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<LocalMedia> list = new ArrayList<>();
                // The preview list is built from previewPaths, not from the displayed images, so
                // the tapped position indexes into previewPaths.
                for (int j = 0; j < FullGridConsumer.this.val$previewPaths.size(); j++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath((String) FullGridConsumer.this.val$previewPaths.get(j));
                    list.add(localMedia);
                }
                if (ActivityStateChecker.isDestroyed(FullGridConsumer.this.val$activity)) {
                    return;
                }
                try {
                    ImageGridHelper.openPreview(FullGridConsumer.this.val$activity
                            , position, list, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
