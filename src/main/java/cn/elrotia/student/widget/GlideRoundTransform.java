/*
 * Glide transformation that gives a centre-cropped copy with rounded corners. transform paints the
 * crop through a shader into a bitmap taken from the pool. The disk cache key, equals and hashCode
 * all depend only on the class id and the radius, so Glide reuses a cached result only for the
 * same radius.
 */
package cn.elrotia.student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换: centre-crops to the target size, then rounds the corners by radius px.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Fixed id mixed into the cache key; a different id gives different keys, so earlier
     * disk-cache entries would no longer match.
     */
    private static final String ID = "cn.elrotia.student.widget.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;

    public GlideRoundTransform(Context context, int radius) {
        // radius is in pixels, the same value ImageLoader gives RoundedBitmapTransform.
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // ARGB_8888 keeps an alpha channel, which the corners outside the rounded rectangle need.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rectangle below matches the bitmap exactly, so the shader maps pixel for pixel and
        // the CLAMP edge never shows.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // With radius 16 on a 200x200 crop, each corner is cut by a 16 px arc.
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the id bytes followed by the radius as text, for example "16.0" for radius
        // 16, so two radii never share a cached bitmap.
        messageDigest.update(ID_BYTES);
        messageDigest.update(Float.toString(radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Same rule as the cache key: instances with an equal radius are interchangeable for
        // Glide's memory cache.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius);
    }
}
