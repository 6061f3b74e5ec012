/*
 * Supplies PictureSelector's ImageEngine as one lazily created instance whose methods all load
 * through Glide with the given context. Plain and GIF loads go straight into the ImageView, while
 * folder covers and grid cells are resized to a fixed square, center-cropped and shown with a
 * placeholder. The preview load decodes a bitmap, reports loading to an optional callback and
 * then, in showBitmap, chooses between the normal ImageView and the subsampling view used for long
 * pictures.
 */
package cn.elrotia.student.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.elrotia.student.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Gives PictureSelector its image engine: one shared instance that loads every picture with Glide.
 */
public class ImageEngineProvider {

    /**
     * Null until the first createEngine call; afterwards every caller gets this same instance.
     */
    private static ImageEngine engine;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two engines.
     */
    public static synchronized ImageEngine createEngine() {
        if (engine == null) {
            engine = new GlideImageEngine();
        }
        return engine;
    }

    private static class GlideImageEngine implements ImageEngine {

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * Network pictures in the preview: the loading state goes to the callback, and a long
         * picture is shown in longImageView instead of imageView.
         */
        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Decoding as a bitmap makes the width and height available, which showBitmap needs to
            // decide whether the picture is long.
            Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The callback may be null, as the four-argument overload passes null.
                    if (callback != null) {
                        callback.onShowLoading();
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The superclass puts the error drawable into imageView; the callback only
                    // learns that loading ended.
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                protected void setResource(@Nullable Bitmap resource) {
                    // Overriding setResource means ImageViewTarget does not place the bitmap
                    // itself; showBitmap decides which view receives it.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    if (resource != null) {
                        showBitmap(resource, imageView, longImageView);
                    }
                }
            });
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
            // Same preview path without a loading callback.
            loadImage(context, url, imageView, longImageView, null);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers are decoded at 180 by 180 and cropped to fill, with the placeholder
            // shown until the bitmap arrives.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
                    .placeholder(R.drawable.picture_image_placeholder).into(imageView);
        }

        @Override
        public void loadAsGifImage(Context context, String url, ImageView imageView) {
            Glide.with(context).asGif().load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Grid cells use 200 by 200 with the same crop and placeholder.
            Glide.with(context).load(url).override(200, 200).centerCrop()
                    .placeholder(R.drawable.picture_image_placeholder).into(imageView);
        }

        private void showBitmap(Bitmap resource, ImageView imageView, SubsamplingScaleImageView longImageView) {
            // A picture counts as long only when a long view was passed and MediaUtils.isLongImg
            // accepts its width and height; without a long view everything goes to imageView.
            boolean isLong = longImageView != null && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
            if (longImageView != null) {
                // Exactly one of the two views ends up visible, so a reused preview page never
                // shows a stale picture in the other view.
                longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
            }
            imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
            if (isLong) {
                longImageView.setQuickScaleEnabled(true);
                longImageView.setZoomEnabled(true);
                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                // The long view is given an initial state of scale 0, centre (0, 0) and
                // orientation 0 rather than choosing its own starting position.
                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
            } else {
                imageView.setImageBitmap(resource);
            }
        }
    }
}
