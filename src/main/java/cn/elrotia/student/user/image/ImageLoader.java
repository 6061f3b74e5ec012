/*
 * Loads images into ImageViews through Glide using fixed presets (circle crop, blur, cover,
 * fitted, plain and several rounded forms), and also keeps the current StudentInfo in memory on
 * top of UserPrefs storage. Each public load method first asks ActivityStateChecker whether the
 * context is finished and starts no request if it is. Most rounded variants load a non-empty
 * string lacking "http" as a File and any other string as a URL, then round it with
 * RoundedBitmapTransform or RoundedBitmapCropTransform, while buildTransformRequest supplies a
 * rounded placeholder thumbnail for some of them. The single instance comes from getInstance; the
 * user cache is filled by setUserInfo or lazily by getUserInfo and emptied by clearUserInfo.
 */
package cn.elrotia.student.user.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.util.ActivityStateChecker;
import cn.elrotia.student.util.TextFormatUtil;
import cn.elrotia.student.widget.GlideRoundTransform;
import cn.elrotia.student.widget.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * @description: 统一的图片加载工具类
 */
public class ImageLoader {

    /**
     * In-memory copy of the current user; null means it has not been loaded yet or was cleared,
     * and getUserInfo refills it from the stored JSON on the next access.
     */
    private StudentInfo userInfo;

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this nested class, not
     * when ImageLoader itself is loaded.
     */
    private static class InstanceHolder {
        static final ImageLoader INSTANCE = new ImageLoader();
    }

    /**
     * Private so that getInstance is the only way to obtain an ImageLoader.
     */
    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // ---- 用户信息 ----

    public void clearUserInfo() {
        // Drops only the memory copy; the JSON written by UserPrefs.saveUserInfo is not touched,
        // so the next getUserInfo reads the same user back from storage.
        this.userInfo = null;
    }

    /**
     * A non-null info is persisted first and then cached, so the memory copy and the stored JSON
     * match; a null argument never clears anything and only triggers a lazy load when the cache is
     * empty.
     */
    public void setUserInfo(StudentInfo studentInfo) {
        if (studentInfo != null) {
            UserPrefs.saveUserInfo(studentInfo);
            this.userInfo = studentInfo;
        } else {
            // The return value is discarded; the call only fills userInfo from the stored JSON if
            // it is still null.
            getUserInfo();
        }
    }

    /**
     * 获取当前用户信息
     */
    public StudentInfo getUserInfo() {
        // Lazy load from UserPrefs; if StudentInfo.fromJson returns null the field stays null and
        // every later call repeats the read.
        if (userInfo == null) {
            userInfo = StudentInfo.fromJson(UserPrefs.getUserInfoJson());
        }
        return userInfo;
    }

    public String getUserDisplayName() {
        StudentInfo studentInfo = getUserInfo();
        if (studentInfo != null) {
            // Order of choice: a non-empty name, else the loginName masked by
            // TextFormatUtil.maskPhoneNumber, else the literal "****"; e.g. name "" with a
            // non-empty loginName yields the masked loginName.
            return !TextUtils.isEmpty(studentInfo.name) ? studentInfo.name : (!TextUtils.isEmpty(studentInfo.loginName) ? TextFormatUtil.maskPhoneNumber(studentInfo.loginName) : "****");
        }
        // Reached only when no StudentInfo is cached or stored; the account is read from the
        // UserPrefs class in cn.elrotia.student.user, not the one in this package.
        return TextFormatUtil.maskPhoneNumber(cn.elrotia.student.user.UserPrefs.getAccountAccount());
    }

    /**
     * Loads loadUrl through a MultiTransformation holding one BlurTransformation of radius 80,
     * with no placeholder or error drawable and no empty-url handling.
     */
    public void loadBlurred(Context ctx, ImageView iv, String loadUrl) {
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }
        com.bumptech.glide.load.MultiTransformation<Bitmap> multi =
                new com.bumptech.glide.load.MultiTransformation<>(
                        new jp.wasabeef.glide.transformations.BlurTransformation(80));
        Glide.with(ctx)
                .load(loadUrl)
                .apply(RequestOptions.bitmapTransform(multi))
                .into(iv);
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
        // Null and empty both become "", and that same value is both loaded and returned to the
        // caller.
        String loadUrl = TextUtils.isEmpty(url) ? "" : url;
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_mine_new)
                .transform(new CircleCrop());

        // 防 Activity 已销毁
        if (!ActivityStateChecker.isActivityFinished(ctx)) {
            Glide.with(ctx)
                    .load(loadUrl)
                    .apply(options)
                    .into(image);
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

        // Empty or null url gets only the placeholder and no centerCrop; a non-empty url gets
        // centerCrop and the error drawable but no placeholder; the url itself is passed to load
        // unchanged.
        RequestOptions options = TextUtils.isEmpty(url) ?
                new RequestOptions().placeholder(R.drawable.course_cover_img_empty) :
                new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.course_cover_img_error);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .into(iv);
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

        // fitCenter scales the whole image to fit inside the view; only an error drawable is set,
        // with no placeholder.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(R.mipmap.morentu);

        Glide.with(ctx)
                .load(url)
                .apply(options)
                .into(iv);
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

        // Empty options, so Glide's defaults apply with no placeholder, error image or transform.
        RequestOptions options = new RequestOptions();
        Glide.with(ctx)
                .load(url)
                .apply(options)
                .into(iv);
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

        // The empty-url branch sets only the placeholder; the error drawable is added only when a
        // url is present.
        RequestOptions options = TextUtils.isEmpty(url) ?
                new RequestOptions().placeholder(R.drawable.course_cover_img_empty) :
                new RequestOptions()
                        .error(R.drawable.course_cover_img_error)
                        .placeholder(R.drawable.course_cover_img_empty);

        if (!TextUtils.isEmpty(url)) {
            // The corner radius is 6dp converted to pixels by DisplayUtils.dpToPx and is drawn on
            // the centre-cropped bitmap.
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(options)
                    .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)));

            request.into(iv);
        } else {
            // An empty url still issues a request for "" with the same placeholder and rounding,
            // so the view is bound to a new request in both branches.
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                    .into(iv);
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

        // Same split as loadRounded, except that the caller's placeholderId is used in both
        // branches while the error drawable stays fixed.
        RequestOptions options = TextUtils.isEmpty(url) ?
                new RequestOptions().placeholder(placeholderId) :
                new RequestOptions()
                        .error(R.drawable.course_cover_img_error)
                        .placeholder(placeholderId);

        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(options)
                    .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)));

            request.into(iv);
        } else {
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                    .into(iv);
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

        // Null is mapped to "" before indexOf, which would throw a NullPointerException on a null
        // url.
        String loadUrl = url != null ? url : "";
        RequestOptions options = TextUtils.isEmpty(loadUrl) ?
                new RequestOptions().placeholder(placeholderId) :
                new RequestOptions()
                        .error(R.drawable.course_cover_img_error)
                        .placeholder(placeholderId);

        if (!TextUtils.isEmpty(loadUrl)) {
            // cornerRadius reaches the transform unconverted, so it is in bitmap pixels: 12 rounds
            // 12px corners whatever the screen density.
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .apply(options)
                    .transform(new RoundedBitmapTransform(cornerRadius));

            request.into(iv);
        } else {
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapTransform(cornerRadius))
                    .into(iv);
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
        // 防 Activity 已销毁
        if (ActivityStateChecker.isActivityFinished(ctx)) {
            return;
        }

        String loadUrl = url != null ? url : "";
        // The caller's placeholder also serves as the error image when a url is present.
        RequestOptions options = TextUtils.isEmpty(loadUrl) ?
                new RequestOptions().placeholder(placeholder) :
                new RequestOptions()
                        .error(placeholder)
                        .placeholder(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .apply(options)
                    .transform(new RoundedBitmapTransform(cornerRadius));

            request.into(iv);
        } else {
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapTransform(cornerRadius))
                    .into(iv);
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
        RequestOptions options = TextUtils.isEmpty(loadUrl) ?
                new RequestOptions().placeholder(placeholder) :
                new RequestOptions()
                        .error(placeholder)
                        .placeholder(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            // Same File-or-URL choice and pixel radius as loadWithRadius; this method differs only
            // in the thumbnail requests added below.
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .apply(options)
                    .transform(new RoundedBitmapTransform(cornerRadius));

            // Each thumbnail comes from buildTransformRequest: the placeholder resource,
            // centre-cropped and rounded by GlideRoundTransform at cornerRadius, shown while the
            // main request loads; it is built on iv.getContext() rather than ctx.
            request
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .into(iv);
        } else {
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapTransform(cornerRadius))
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .into(iv);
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

        // Null becomes "", and because "" contains no "http", an empty or null url is loaded as
        // new File("") with no separate empty-url branch.
        String loadUrl = url != null ? url : "";
        // Placeholder and error are both the default_big drawable, resolved from ctx resources on
        // every call.
        RequestOptions options = new RequestOptions()
                .error(ctx.getResources().getDrawable(R.drawable.default_big))
                .placeholder(ctx.getResources().getDrawable(R.drawable.default_big));

        RequestBuilder<Drawable> request = Glide.with(ctx)
                .load(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                .apply(options)
                .transform(new RoundedBitmapTransform(cornerRadius));

        // The container background changes only in onResourceReady, after a resource arrives; onLoadFailed leaves it
        // untouched.
        request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target,
                                     com.bumptech.glide.load.DataSource dataSource,
                                     boolean isFirstResource) {
                        // Sets the top_image drawable from ctx resources as the container
                        // background; the image view itself is filled by Glide, not here.
                        container.setBackground(ctx.getResources().getDrawable(R.drawable.top_image));
                        // Returning false lets Glide continue and put the resource into iv as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model,
                                     Target<Drawable> target,
                                     boolean isFirstResource) {
                        // Returning false lets Glide go on to show the default_big error drawable
                        // as usual.
                        return false;
                    }
                })
                .into(iv);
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
        // Placeholder doubles as the error image when a url is present, as in loadWithRadius.
        RequestOptions options = TextUtils.isEmpty(loadUrl) ?
                new RequestOptions().placeholder(placeholder) :
                new RequestOptions()
                        .error(placeholder)
                        .placeholder(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            // The url branch rounds with RoundedCornersTransformation, while the empty branch
            // below uses RoundedBitmapTransform; both get the same cornerRadius.
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .apply(options)
                    .transform(new RoundedCornersTransformation(cornerRadius));

            // Only one rounded placeholder thumbnail is attached here.
            request
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .into(iv);
        } else {
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapTransform(cornerRadius))
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .into(iv);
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

        // Options split as in loadRounded: an empty or null url gets only the placeholder, a
        // non-empty one also the error drawable.
        RequestOptions options = TextUtils.isEmpty(url) ?
                new RequestOptions().placeholder(R.drawable.course_cover_img_empty) :
                new RequestOptions()
                        .error(R.drawable.course_cover_img_error)
                        .placeholder(R.drawable.course_cover_img_empty);

        // A non-null url is always treated as a file path; there is no "http" check here.
        Glide.with(ctx)
                .load(url != null ? new File(url) : "")
                .apply(options)
                .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                .into(iv);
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

        // Placeholder only, in both branches, so a failed load falls back to
        // course_cover_img_empty rather than a separate error drawable.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.course_cover_img_empty);

        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(options)
                    .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)));

            request.into(iv);
        } else {
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                    .into(iv);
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

        // Glide's RoundedCorners at 6dp goes into the options, and a RoundedBitmapTransform of the
        // same 6dp is added on the builder below.
        RoundedCorners transform =
                new RoundedCorners(DisplayUtils.dpToPx(6.0F));
        RequestOptions options = TextUtils.isEmpty(url) ?
                RequestOptions.bitmapTransform(transform)
                        .placeholder(R.drawable.default_big)            // 占位图
                : RequestOptions.bitmapTransform(transform)
                .error(R.drawable.default_big)     // 错误图
                .placeholder(R.drawable.default_big);   // 占位图

        // The url goes straight to load with no File conversion, so local paths are not treated as
        // files here.
        Glide.with(ctx)
                .load(url)
                .apply(options)
                .transform(new RoundedBitmapTransform(DisplayUtils.dpToPx(6.0F)))
                .thumbnail(buildTransformRequest(iv.getContext(), R.drawable.default_big, DisplayUtils.dpToPx(6.0F)))
                .thumbnail(buildTransformRequest(iv.getContext(), R.drawable.default_big, DisplayUtils.dpToPx(6.0F)))
                .into(iv);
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
        RequestOptions options = TextUtils.isEmpty(loadUrl) ?
                new RequestOptions().placeholder(placeholder) :
                new RequestOptions()
                        .error(placeholder)
                        .placeholder(placeholder);

        if (!TextUtils.isEmpty(loadUrl)) {
            // RoundedBitmapCropTransform first fits the image inside the target with FitCenter and
            // then rounds it, rather than centre-cropping as RoundedBitmapTransform does.
            RequestBuilder<Drawable> request = Glide.with(ctx)
                    .load(loadUrl.indexOf("http") == -1 ? new File(loadUrl) : loadUrl)
                    .apply(options)
                    .transform(new RoundedBitmapCropTransform(cornerRadius));

            request
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .into(iv);
        } else {
            Glide.with(ctx)
                    .load("")
                    .apply(options)
                    .transform(new RoundedBitmapCropTransform(cornerRadius))
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .thumbnail(buildTransformRequest(iv.getContext(), placeholder, cornerRadius))
                    .into(iv);
        }
    }

    // 私有辅助方法：构建变换请求
    private static RequestBuilder<Drawable> buildTransformRequest(Context ctx, @DrawableRes int placeholder, int cornerRadius) {
        // Builds, without starting it, a request for a drawable resource id that is centre-cropped
        // and rounded by GlideRoundTransform at cornerRadius; the load methods above attach it as
        // a thumbnail so the placeholder appears already rounded.
        RequestOptions cfg = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(ctx, cornerRadius));
        // The resource id is the model, and Glide.with uses the context passed in, which callers
        // take from the target view.
        return Glide.with(ctx).load(placeholder).apply(cfg);
    }
}
