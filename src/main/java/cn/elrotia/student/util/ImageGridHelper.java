/*
 * Turns a post's image paths into a RecyclerView grid and opens a full-screen picture preview on
 * tap. bindCachedImages picks the paths, preferring those cached in MyApplication.map for the post
 * id. It then routes by showType to one of three display paths: a full three-column grid
 * (FullGridConsumer), an adaptive grid built inline, or a first-three grid with a count badge
 * (SubsetGridConsumer). Each display path makes the view visible at once and configures it later
 * on the main thread through a one-item RxJava Observable, and every tap handler ends in
 * openPreview.
 */
package cn.elrotia.student.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.image.ImageLoader;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ImageGridHelper {
    /**
     * Starts PictureExternalPreviewActivity directly, with the list, start position and resource
     * id as extras. If anything in that throws, it falls back to PictureSelector's own
     * openExternalPreview.
     */
    public static void openPreview(Activity activity, int position, List<LocalMedia> previewPaths, int activityPreviewEnterAnimation,int resource_id) {
        // 防止双击
        if (DoubleUtils.isFastDoubleClick() || activity == null) {
            return;
        }
        try {
            // The builder chain is run for its side effects; its return value is not kept.
            PictureSelector.create(activity)
                    .themeStyle(R.style.picture_default_style_study)
                    .imageEngine(ImageEngineProvider.createEngine())
                    .isNotPreviewDownload(true);
            Intent intent = new Intent(activity, PictureExternalPreviewActivity.class);
            // The cast needs an ArrayList. Every caller here builds one, and any other List type
            // throws ClassCastException, which sends control to the fallback below.
            intent.putParcelableArrayListExtra("previewSelectList", (ArrayList<LocalMedia>) previewPaths);
            intent.putExtra("position", position);
            intent.putExtra(IntentExtras.EXTRA_RESOURCE_ID, resource_id);
            activity.startActivity(intent);
            // An animation id of 0 selects the picture_anim_enter default.
            activity.overridePendingTransition(activityPreviewEnterAnimation == 0
                    ? R.anim.picture_anim_enter : activityPreviewEnterAnimation, R.anim.picture_anim_fade_in);
        } catch (Exception e) {
            // Second attempt through the library's openExternalPreview; a failure here is only
            // printed.
            try {
                PictureSelector.create(activity)
                        .themeStyle(R.style.picture_default_style_study)
                        .imageEngine(ImageEngineProvider.createEngine())
                        .isNotPreviewDownload(true)
                        .openExternalPreview(position, previewPaths);
            } catch (Exception ef) {
                ef.printStackTrace();
            }
        }
    }

    public static void showImageGrid(Activity activity, RecyclerView recyclerView,
                                     List<String> previewPaths, List<String> images, int placeholder) {
        if (activity == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // just("0") hops to an io thread and back, so the grid is set up on a later main-thread
        // message rather than inside this call; the emitted value is unused.
        Observable.just("0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Column count follows image count: 1 image gives one column, 2 or 4
                        // images give a two-wide square, and 0, 3 or 5 and more use three columns.
                        if (images.size() == 1) {
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                        } else if (images.size() == 2 || images.size() == 4) {
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                        } else {
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                        }
                        // Uses studycircle_img_item and a 6 dp corner radius, and adds no spacing
                        // decoration, unlike the two matrix consumers.
                        LoadMoreAdapter<String> recyclerViewAdapter = new LoadMoreAdapter<String>(R.layout.studycircle_img_item, images) {
                            @Override
                            public void bindItemViewHolder(CommonViewHolder<String> viewHolder, int position) {
                                ImageLoader.getInstance().loadWithOverlays(activity,
                                        (ImageView) viewHolder.getChildView(R.id.img),
                                        getItem(position),  placeholder, DisplayUtils.dpToPx(6.0f));
                            }
                        };
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(recyclerViewAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerViewAdapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                List<LocalMedia> list = new ArrayList<>();

                                for (int j = 0; j < previewPaths.size(); j++) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(previewPaths.get(j));
                                    list.add(localMedia);
                                }

                                try {
                                    openPreview(activity, position,
                                            list, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // Errors reaching this handler are dropped without logging.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Returns false and hides the view when there is nothing to show; otherwise it returns true
     * after dispatching. The caller's lists are copied into new ones and not modified.
     */
    public static boolean bindCachedImages(String parameters_postId, Activity activity, RecyclerView recyclerView, List<String> previewPaths, List<String> imgArray, int needImageSize, int placeholder, int showType) {
        List<String> list = new ArrayList<>();
        List<String> listpreview = new ArrayList<>();
        if (previewPaths != null)
            listpreview.addAll(previewPaths);
        if (imgArray != null)
            list.addAll(imgArray);

        // A cached entry for the post id overrides both given lists. Its comma-joined paths are
        // split and trimmed, blank entries are dropped, and the result serves as both the preview
        // list and the display list, so "a.jpg, ,b.jpg" yields [a.jpg, b.jpg].
        if (MyApplication.map.containsKey(parameters_postId)) {
            listpreview.clear();
            list.clear();
            int i = 0;
            String[] mypath = MyApplication.map.get(parameters_postId).getImagePaths().split(",");
            if (mypath != null && mypath.length > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                for (; i < mypath.length; i++) {
                    if (mypath[i].trim().length() > 0) {
                        listpreview.add(mypath[i].trim());
                        list.add(mypath[i].trim());
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                return false;
            }
        } else {
            // With no preview paths, needImageSize blank strings are added to both lists so that
            // many placeholder cells are drawn. Any images already copied from imgArray stay in
            // front of them.
            if (listpreview.size() == 0) {
                if (needImageSize > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < needImageSize; i++) {
                        listpreview.add("");
                        list.add("");
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    return false;
                }
            } else {
                // When only preview paths exist, they double as the display list.
                if (list.size() == 0) {
                    list.addAll(listpreview);
                }
            }
        }



        // showType 1 shows every image, 2 uses the adaptive grid, and any other value shows at
        // most three with a "+N" badge.
        if (showType == 1) {
            showMatrixImagesPrivate(activity,
                    recyclerView, listpreview, list, placeholder);
        } else if (showType == 2) {
            showImageGrid(activity,
                    recyclerView, listpreview, list, placeholder);
        } else {
            showMatrixImages(activity,
                    recyclerView, listpreview, list, placeholder);
        }
        return true;
    }
    /**
     * Public entry for the first-three grid. SubsetGridConsumer takes the image list first, while
     * FullGridConsumer takes the activity first.
     */
    public static void showMatrixImages(Activity activity, RecyclerView recyclerView,
                                        List<String> previewPaths,List<String> images, int placeholder) {
        if (activity == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        Observable.just("0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SubsetGridConsumer(images, activity, recyclerView, placeholder, previewPaths), new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Private entry for the full three-column grid, reached only when showType is 1.
     */
    private static void showMatrixImagesPrivate(Activity activity, RecyclerView recyclerView,
                                        List<String> previewPaths,List<String> images, int placeholder) {
        if (activity == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        Observable.just("0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FullGridConsumer(activity, recyclerView, images, placeholder, previewPaths), new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
