package cn.elrotia.student.user.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.k0;
import androidx.annotation.s;

import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.user.UserAccount;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.util.ActivityStateChecker;
import cn.elrotia.student.util.TextFormatUtil;
import cn.elrotia.student.widget.GlideRoundTransform;
import cn.elrotia.student.widget.RoundedCornersTransformation;

import com.bumptech.glide.b_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.resource.bitmap.e0;
import com.bumptech.glide.load.resource.bitmap.n;
import com.bumptech.glide.r.g_2;
import com.bumptech.glide.r.h_2;
import com.bumptech.glide.r.l.p;

import java.io.File;

/**
 * @description: 统一的图片加载工具类
 */
public class ImageLoader {

    /**
     * Cached user info; null means the next getUserInfo call reads it from UserPrefs again.
     */
    private StudentInfo userInfo;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static final ImageLoader INSTANCE = new ImageLoader();
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // ---- 用户信息 ----

    public void clearUserInfo() {
        this.userInfo = null;
    }

    public void setUserInfo(StudentInfo studentInfo) {
        // Non-null info is persisted before it is cached. Null never clears the cache; it only
        // reloads from storage if the cache is empty.
        if (studentInfo != null) {
            UserPrefs.saveUserInfo(studentInfo);
            this.userInfo = studentInfo;
        } else {
            getUserInfo();
        }
    }

    /**
     * 获取当前用户信息
     */
    public StudentInfo getUserInfo() {
        // If fromJson returns null, the field stays null and every later call reads storage again.
        if (userInfo == null) {
            userInfo = StudentInfo.fromJson(UserPrefs.getUserInfoJson());
        }
        return userInfo;
    }

    public String getUserDisplayName() {
        StudentInfo studentInfo = getUserInfo();
        if (studentInfo != null) {
            // Fallback order: nickname, then the masked mobile, then "****". Without any info, the
            // masked account is used.
            return !TextUtils.isEmpty(studentInfo.nickName) ? studentInfo.nickName : (!TextUtils.isEmpty(studentInfo.mobile) ? TextFormatUtil.maskPhoneNumber(studentInfo.mobile) : "****");
        }
        return TextFormatUtil.maskPhoneNumber(UserAccount.getAccount());
    }

    /**
     * Unlike the other loaders, this sets no placeholder or error resource.
     */
    public void loadBlurred(Context ctx, ImageView iv, String loadUrl) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }
        com.bumptech.glide.load.h_2<Bitmap> multi =
                new com.bumptech.glide.load.h_2<>(
                        new jp.wasabeef.glide.transformations.b_2(80));
        b_2.D(ctx)
                .q(loadUrl)
                .a(h_2.S0(multi))
                .i1(iv);
    }

    /**
     * 加载图片 (带占位图)
     *
     * @param ctx   上下文
     * @param url   图片 URL
     * @param image 图片控件
     * @return 实际加载的链接
     */
    public String loadWithPlaceholder(Context ctx, String url, ImageView image) {
        // Null or empty becomes "", and that value is returned even when the load is skipped.
        String loadUrl = TextUtils.isEmpty(url) ? "" : url;
        h_2 options = new h_2()
                .w0(R.mipmap.ic_mine_new)
                .J0(new n());

        // 防 Activity 已销毁
        if (!ActivityStateChecker.isActivityFinished(ctx)) {
            b_2.D(ctx)
                    .q(loadUrl)
                    .a(options)
                    .i1(image);
        }

        return loadUrl;
    }

    /**
     * 加载封面图
     *
     * @param ctx 上下文
     * @param iv  图片控件
     * @param url 图片 URL
     */
    public void loadCover(Context ctx, ImageView iv, String url) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        // An empty url gets only the empty-cover placeholder; the error image is set only for a
        // non-empty url.
        h_2 options = TextUtils.isEmpty(url) ?
                new h_2().w0(R.drawable.course_cover_img_empty) :
                new h_2()
                        .i()
                        .x(R.drawable.course_cover_img_error);

        b_2.D(ctx)
                .q(url)
                .a(options)
                .i1(iv);
    }

    /**
     * 加载默认图片
     *
     * @param ctx 上下文
     * @param iv  图片控件
     * @param url 图片 URL
     */
    public void loadDefault(Context ctx, ImageView iv, String url) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        h_2 options = new h_2()
                .B()
                .x(R.mipmap.morentu);

        b_2.D(ctx)
                .q(url)
                .a(options)
                .i1(iv);
    }

    /**
     * 加载普通图片
     *
     * @param ctx 上下文
     * @param iv  图片控件
     * @param url 图片 URL
     */
    public void loadPlain(Context ctx, ImageView iv, String url) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        h_2 options = new h_2();
        b_2.D(ctx)
                .q(url)
                .a(options)
                .i1(iv);
    }

    /**
     * 加载圆角图片
     *
     * @param ctx 上下文
     * @param iv  图片控件
     * @param url 图片 URL
     */
    public void loadRounded(Context ctx, ImageView iv, String url) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        h_2 options = TextUtils.isEmpty(url) ?
                new h_2().w0(R.drawable.course_cover_img_empty) :
                new h_2()
                        .x(R.drawable.course_cover_img_error)
                        .w0(R.drawable.course_cover_img_empty);

        if (!TextUtils.isEmpty(url)) {
            j<Drawable> request = b_2.D(ctx)
                    .k(url.indexOf("http") == -1 ? new File(url) : url)
                    .a(options)
                    .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)));

            request.i1(iv);
        } else {
            // An empty or null url still issues a request for "", so the placeholder is shown with
            // the same 6 dp rounding.
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                    .i1(iv);
        }
    }

    /**
     * 加载圆角图片 (自定义占位图)
     *
     * @param ctx            上下文
     * @param iv             图片控件
     * @param url            图片 URL
     * @param placeholderId  占位图资源 ID
     */
    public void loadWithPlaceholderRes(Context ctx, ImageView iv, String url, int placeholderId) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        // Same as loadRounded, but the caller chooses the placeholder; the error image stays
        // fixed.
        h_2 options = TextUtils.isEmpty(url) ?
                new h_2().w0(placeholderId) :
                new h_2()
                        .x(R.drawable.course_cover_img_error)
                        .w0(placeholderId);

        if (!TextUtils.isEmpty(url)) {
            j<Drawable> request = b_2.D(ctx)
                    .k(url.indexOf("http") == -1 ? new File(url) : url)
                    .a(options)
                    .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)));

            request.i1(iv);
        } else {
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                    .i1(iv);
        }
    }

    /**
     * 加载圆角图片 (自定义占位图和圆角半径)
     *
     * @param ctx           上下文
     * @param iv            图片控件
     * @param url           图片 URL
     * @param placeholderId 占位图资源 ID
     * @param cornerRadius  圆角半径
     */
    public void loadRoundedPlaceholder(Context ctx, ImageView iv, String url, int placeholderId, int cornerRadius) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        // Null becomes "", so both branches work on a non-null string.
        String loadUrl = url != null ? url : "";
        h_2 options = TextUtils.isEmpty(loadUrl) ?
                new h_2().w0(placeholderId) :
                new h_2()
                        .x(R.drawable.course_cover_img_error)
                        .w0(placeholderId);

        if (!TextUtils.isEmpty(loadUrl)) {
            j<Drawable> request = b_2.D(ctx)
                    .k(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .a(options)
                    .J0(new RoundedBitmapTransform(cornerRadius));

            request.i1(iv);
        } else {
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapTransform(cornerRadius))
                    .i1(iv);
        }
    }

    /**
     * 加载圆角图片 (自定义圆角大小)
     *
     * @param ctx          上下文
     * @param iv           图片控件
     * @param url          图片 URL
     * @param placeholder  占位图资源 ID
     * @param cornerRadius 圆角半径
     */
    public void loadWithRadius(Context ctx, ImageView iv, String url, int placeholder, int cornerRadius) {
        // This method has no Activity-finished check, unlike its siblings.
        String loadUrl = url != null ? url : "";
        // The placeholder resource also serves as the error image.
        h_2 options = TextUtils.isEmpty(loadUrl) ?
                new h_2().w0(placeholder) :
                new h_2()
                        .x(placeholder)
                        .w0(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            j<Drawable> request = b_2.D(ctx)
                    .k(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .a(options)
                    .J0(new RoundedBitmapTransform(cornerRadius));

            request.i1(iv);
        } else {
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapTransform(cornerRadius))
                    .i1(iv);
        }
    }

    /**
     * 加载圆角图片，并附带圆角资源图请求
     *
     * @param ctx          上下文
     * @param iv           图片控件
     * @param url          图片 URL
     * @param placeholder  占位图资源 ID
     * @param cornerRadius 圆角半径
     */
    public void loadWithOverlays(Context ctx, ImageView iv, String url, int placeholder, int cornerRadius) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        String loadUrl = url != null ? url : "";
        h_2 options = TextUtils.isEmpty(loadUrl) ?
                new h_2().w0(placeholder) :
                new h_2()
                        .x(placeholder)
                        .w0(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            j<Drawable> request = b_2.D(ctx)
                    .k(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .a(options)
                    .J0(new RoundedBitmapTransform(cornerRadius));

            // Both branches attach the same two buildTransformRequest results, so empty and
            // non-empty urls behave alike.
            request
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .i1(iv);
        } else {
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapTransform(cornerRadius))
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .i1(iv);
        }
    }

    /**
     * 加载顶部图片，加载成功后设置容器背景
     *
     * @param ctx          上下文
     * @param iv           图片控件
     * @param url          图片 URL
     * @param cornerRadius 圆角半径
     * @param container    容器视图，用于设置背景
     */
    public void loadTopImage(Context ctx, ImageView iv, String url, int cornerRadius, FrameLayout container) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        // Empty or null url is not special-cased: "" contains no "http", so it is loaded as new
        // File("").
        String loadUrl = url != null ? url : "";
        h_2 options = new h_2()
                .y(ctx.getResources().getDrawable(R.drawable.default_big))
                .x0(ctx.getResources().getDrawable(R.drawable.default_big));

        j<Drawable> request = b_2.D(ctx)
                .k(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                .a(options)
                .J0(new RoundedBitmapTransform(cornerRadius));

        // The container background changes only in e, after a resource arrives; d leaves it
        // untouched.
        request.k1(new g_2<Drawable>() {
                    @Override
                    public boolean e(Drawable resource, Object model,
                                     p<Drawable> target,
                                     com.bumptech.glide.load.a_2 dataSource,
                                     boolean isFirstResource) {
                        container.setBackground(ctx.getResources().getDrawable(R.drawable.top_image));
                        return false;
                    }

                    @Override
                    public boolean d(@k0 com.bumptech.glide.load.p.q e, Object model,
                                     p<Drawable> target,
                                     boolean isFirstResource) {
                        return false;
                    }
                })
                .i1(iv);
    }

    /**
     * 加载图片 (自定义变换)
     *
     * @param ctx           上下文
     * @param iv            图片控件
     * @param url           图片 URL
     * @param placeholder   占位图资源 ID
     * @param cornerRadius  圆角半径
     */
    public void loadWithCornerTransform(Context ctx, ImageView iv, String url, int placeholder, int cornerRadius) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        String loadUrl = url != null ? url : "";
        h_2 options = TextUtils.isEmpty(loadUrl) ?
                new h_2().w0(placeholder) :
                new h_2()
                        .x(placeholder)
                        .w0(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            // A non-empty url uses RoundedCornersTransformation, but the empty branch uses
            // RoundedBitmapTransform; keep this in mind when changing either.
            j<Drawable> request = b_2.D(ctx)
                    .k(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .a(options)
                    .J0(new RoundedCornersTransformation(cornerRadius));

            request
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .i1(iv);
        } else {
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapTransform(cornerRadius))
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .i1(iv);
        }
    }

    /**
     * 加载文件图片 (圆角)
     *
     * @param ctx 上下文
     * @param iv  图片控件
     * @param url 图片路径
     */
    public void loadFileRounded(Context ctx, ImageView iv, String url) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        h_2 options = TextUtils.isEmpty(url) ?
                new h_2().w0(R.drawable.course_cover_img_empty) :
                new h_2()
                        .x(R.drawable.course_cover_img_error)
                        .w0(R.drawable.course_cover_img_empty);

        // The url is always treated as a file path; there is no "http" check here.
        b_2.D(ctx)
                .f(new File(url))
                .a(options)
                .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                .i1(iv);
    }

    /**
     * 加载默认圆角图片
     *
     * @param ctx 上下文
     * @param iv  图片控件
     * @param url 图片 URL
     */
    public void loadRoundedDefault(Context ctx, ImageView iv, String url) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        // Only a placeholder is set, with no error resource, in both branches.
        h_2 options = new h_2()
                .w0(R.drawable.course_cover_img_empty);

        if (!TextUtils.isEmpty(url)) {
            j<Drawable> request = b_2.D(ctx)
                    .k(url.indexOf("http") == -1 ? new File(url) : url)
                    .a(options)
                    .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)));

            request.i1(iv);
        } else {
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                    .i1(iv);
        }
    }

    /**
     * 加载圆角图片 (默认大图占位)
     *
     * @param ctx 上下文
     * @param iv  图片控件
     * @param url 图片 URL
     */
    public void loadCropped(Context ctx, ImageView iv, String url) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        // One 6 dp object serves both option sets; default_big is the placeholder, and the error
        // image only for a non-empty url.
        e0 transform =
                new e0(DisplayUtils.dpToPx(6.0F));
        h_2 options = TextUtils.isEmpty(url) ?
                h_2.S0(transform)
                        .w0(R.drawable.default_big)            // 占位图
                : h_2.S0(transform)
                .x(R.drawable.default_big)     // 错误图
                .w0(R.drawable.default_big);   // 占位图

        // The url goes straight to q with no File conversion, so local paths are not treated as
        // files here.
        b_2.D(ctx)
                .q(url)
                .a(options)
                .J0(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                .B1(buildTransformRequest(iv.getContext(), R.drawable.default_big, DisplayUtils.dpToPx(6.0F)))
                .B1(buildTransformRequest(iv.getContext(), R.drawable.default_big, DisplayUtils.dpToPx(6.0F)))
                .i1(iv);
    }

    /**
     * 加载圆角图片 (裁剪变换)
     *
     * @param ctx           上下文
     * @param iv            图片控件
     * @param url           图片 URL
     * @param placeholder   占位图资源 ID
     * @param cornerRadius  圆角半径
     */
    public void loadBorderedTransform(Context ctx, ImageView iv, String url, int placeholder, int cornerRadius) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        String loadUrl = url != null ? url : "";
        h_2 options = TextUtils.isEmpty(loadUrl) ?
                new h_2().w0(placeholder) :
                new h_2()
                        .x(placeholder)
                        .w0(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            // Both branches use RoundedBitmapCropTransform, unlike loadWithOverlays, which uses
            // RoundedBitmapTransform.
            j<Drawable> request = b_2.D(ctx)
                    .k(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .a(options)
                    .J0(new RoundedBitmapCropTransform(cornerRadius));

            request
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .i1(iv);
        } else {
            b_2.D(ctx)
                    .q("")
                    .a(options)
                    .J0(new RoundedBitmapCropTransform(cornerRadius))
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .B1(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .i1(iv);
        }
    }

    // 私有辅助方法：构建变换请求
    private static j<Drawable> buildTransformRequest(Context ctx, @s int placeholder, int cornerRadius) {
        h_2 cfg = new h_2()
                .i()
                .J0(new GlideRoundTransform(ctx, cornerRadius));
        return b_2.D(ctx).l(placeholder).a(cfg);
    }
}
