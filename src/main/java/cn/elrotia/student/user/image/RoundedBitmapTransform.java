/*
 * Glide bitmap transformation that centre-crops to the requested size with CenterCrop and then
 * redraws the result inside a rounded rectangle of radius pixels on a pooled or new ARGB_8888
 * bitmap. ImageLoader uses it for most of its rounded loads. equals, hashCode and the disk cache
 * key depend only on ID and radius, so instances with equal radii share cached results.
 */
package cn.elrotia.student.user.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * @description: 会在bitmap上画一个圆角
 */

public class RoundedBitmapTransform extends CenterCrop {

    private static final String ID = "cn.elrotia.student.user.image.RoundedBitmapTransform";

    private int radius = 0;

    public RoundedBitmapTransform(int radius) {
        this.radius = radius;
    }

    /**
     * 在bitmap上画一个圆角
     */
    private Bitmap applyRoundedCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        // The result has the cropped bitmap's size, so the corners fall on the cropped edges.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a newly created bitmap of the same size when the pool's get returns null.
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // Both corner radii equal radius in bitmap pixels; the area outside the rounded rectangle
        // is left unpainted, which is transparent in a newly created ARGB_8888 bitmap.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The parent's transform runs first, so corners are rounded on its output, not on the raw input.
        return applyRoundedCorners(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedBitmapTransform && ((RoundedBitmapTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Key text is ID followed by the decimal radius, e.g. radius 12 appends "12"; CHARSET is
        // inherited from Glide's Key interface.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
