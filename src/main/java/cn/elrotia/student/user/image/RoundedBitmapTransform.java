package cn.elrotia.student.user.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.resource.bitmap.l;

/**
 * @description: 会在bitmap上画一个圆角
 */

public class RoundedBitmapTransform extends l {

    private int radius = 0;

    public RoundedBitmapTransform(int radius) {
        this.radius = radius;
    }

    /**
     * 在bitmap上画一个圆角
     */
    private Bitmap applyRoundedCorners(com.bumptech.glide.load.p.a0.e_2 pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        Bitmap result = pool.e(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a newly created bitmap of the same size when the pool's e returns null.
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP stops the shader from tiling; the rect matches the source size exactly.
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    protected Bitmap c(com.bumptech.glide.load.p.a0.e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The parent's c runs first, so corners are rounded on its output, not on the raw input.
        return applyRoundedCorners(pool, super.c(pool, toTransform, outWidth, outHeight));
    }
}
