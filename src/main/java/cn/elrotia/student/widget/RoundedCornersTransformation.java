package cn.elrotia.student.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 自定义glide加载库 图片圆角处理
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    //此处自定义一个唯一的ID即可
    private static final String ID = "com.bumptech.glide.transformations.FitTopTransformation";
    /**
     * Bytes of the disk cache key. The key, equals and hashCode also include radius, so Glide treats
     * instances with different radii as different transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private int radius = 0;     // 图片圆角弧度

    public RoundedCornersTransformation(int radius) {

        this.radius = radius;
    }

    /**
     * 加载圆角图片
     *
     * @param pool   Glide的Bitmap复用池
     * @param bitmap 目标bitmap
     * @return 圆角图片
     */
    private Bitmap applyRoundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        //复用bitmap
        Bitmap filledBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // If the pool returns null, a new bitmap of the same size and config is created instead.
        if (filledBitmap == null) {
            filledBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(filledBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rect matches the source size exactly, so CLAMP never has to extend the edges. Only
        // pixels inside the rounded shape are drawn.
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // radius is used for both x and y: 16 gives quarter circles of 16 px at each corner.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return filledBitmap;
    }

    @Override
    public Bitmap transform(@NotNull BitmapPool pool, @NotNull Bitmap toTransform, int outWidth, int outHeight) {

        int width = Math.min(outWidth, toTransform.getWidth());
        int height = Math.min(outHeight, toTransform.getHeight());
        try {
            if (radius > 0) {
                // Crops from the top-left corner without scaling; the crop is limited to the source
                // size. A radius of 0 or less returns the crop without rounding.
                Bitmap bitmap = Bitmap.createBitmap(toTransform, 0, 0, width, height);
                return applyRoundCorners(pool, bitmap);
            } else {
                return Bitmap.createBitmap(toTransform, 0, 0, width, height);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return toTransform;
        }
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return -388074545 + radius * 31;
    }
}
