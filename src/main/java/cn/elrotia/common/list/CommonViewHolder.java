/*
 * Wraps one list item view for RecyclerView adapters, finding child views by id and caching them
 * so repeated binds skip the tree search. Almost every setter looks its view up through getView,
 * returns early when the id is not in this layout, and returns the holder so calls can be chained.
 * The item field holds the data bound to this holder. Whole-item click and long-click listeners
 * report the adapter position current at the moment of the event. Images are loaded through Glide,
 * tied to the item view.
 */
package cn.elrotia.common.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import common.image.glide.target.GlideImageTarget;

/**
 * 通用 ViewHolder
 */
public class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view, filled lazily by getView. A lookup that found nothing is
     * stored as null, and because get returns null in that case, the tree is searched again on the
     * next call.
     */
    private final SparseArray<View> views;
    /**
     * Data bound to this holder. It is public, and getItem and setItem read and write this same
     * field.
     */
    public T item;

    public CommonViewHolder(View view) {
        super(view);

        views = new SparseArray<>();
    }

    /**
     * Inflates with attachToRoot false, so the view gets the parent's layout params but is left
     * for RecyclerView to attach.
     */
    public CommonViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public CommonViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * Returns the raw type, so callers lose the item type; createFromGroup keeps it.
     */
    public static CommonViewHolder create(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        return new CommonViewHolder(context, parent, layoutId);
    }

    public static <TT> CommonViewHolder<TT> createFromGroup(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        return new CommonViewHolder<TT>(parent, layoutId);
    }

    /**
     * 设置整个 Item 的点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (null == listener) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the listener is set,
                    // so a holder rebound to another row reports the new one. It can be
                    // RecyclerView.NO_POSITION while the adapter has pending updates.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * 设置整个 Item 长点击事件
     *
     * @param listener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (null == listener) {
            itemView.setOnLongClickListener(null);
        } else {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value is passed straight through as whether the long
                    // click was consumed.
                    return listener.onItemLongClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * 设置某个 View 长点击事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonViewHolder setViewLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        View v = getView(viewId);
        if (null == v) {
            return this;
        }

        v.setOnLongClickListener(listener);
        return this;
    }

    /**
     * 设置某个 view 的触摸事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonViewHolder setViewTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        View v = getView(viewId);
        if (null == v) {
            return this;
        }

        v.setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setProgress(@IdRes int viewId, int progress) {
        // If a view with this id is not a ProgressBar, the cast throws ClassCastException; the
        // same holds for every typed setter in this class.
        final ProgressBar view = (ProgressBar) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setProgressWithMax(@IdRes int viewId, int progress, int max) {
        final ProgressBar view = (ProgressBar) getView(viewId);
        if (null == view) {
            return this;
        }
        // Max is set before progress so the new value is not clamped to the old range. With max
        // 100 and progress 150 under a new max of 200, the reverse order would leave progress at
        // 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setRating(@IdRes int viewId, float rating) {
        final RatingBar view = (RatingBar) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setRatingWithMax(@IdRes int viewId, float rating, int max) {
        final RatingBar view = (RatingBar) getView(viewId);
        if (null == view) {
            return this;
        }

        // Same order as setProgressWithMax, so the rating is bounded by the new max rather than
        // the old one.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setTagWithKey(@IdRes int viewId, int key, Object tag) {
        View v = getView(viewId);
        if (null == v) {
            return this;
        }

        // Keyed tags are stored apart from the plain tag set by setTag and do not replace it.
        v.setTag(key, tag);
        return this;
    }

    public CommonViewHolder setTag(@IdRes int viewId, Object tag) {
        View v = getView(viewId);
        if (null == v) {
            return this;
        }

        v.setTag(tag);
        return this;
    }

    public CommonViewHolder setTextRes(@IdRes int viewId, @StringRes int strId) {
        final TextView view = (TextView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setText(strId);
        return this;
    }

    public CommonViewHolder setText(@IdRes int viewId, String text) {
        final TextView view = (TextView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setText(text);
        return this;
    }

    public CommonViewHolder setTextColor(@IdRes int viewId, @ColorInt int tColor) {
        final TextView view = (TextView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setTextColor(tColor);
        return this;
    }

    public CommonViewHolder setTextColorRes(@IdRes int viewId, @ColorRes int tColor) {
        final TextView view = (TextView) getView(viewId);
        if (null == view) {
            return this;
        }

        // The colour resource id is turned into a colour int through the item view's context
        // before it is applied.
        view.setTextColor(ContextCompat.getColor(itemView.getContext(), tColor));
        return this;
    }

    public CommonViewHolder linkify(@IdRes int viewId) {
        final TextView view = (TextView) getView(viewId);
        if (null == view) {
            return this;
        }

        // Scans only the text present now, so call it after setText; text set later is not linked.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public CommonViewHolder setTypeface(@IdRes int viewId, Typeface typeface) {
        final TextView view = (TextView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setTypeface(typeface);
        // The OR keeps the paint flags already set and adds subpixel positioning for the new face.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public CommonViewHolder setTypefaceForViews(Typeface typeface, @IdRes int... viewIds) {
        // Each id goes through setTypeface, so ids missing from the layout are skipped one by one;
        // an empty id list does nothing.
        for (@IdRes int viewId : viewIds) {
            setTypeface(viewId, typeface);
        }
        return this;
    }

    public CommonViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View v = getView(viewId);
        if (null == v) {
            return this;
        }

        // Hidden views use GONE, so they take no layout space; INVISIBLE is never used here.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The generic return lets callers assign the result to any View subtype without writing a
     * cast; a wrong type only fails at the caller's assignment.
     */
    public <V extends View> V getView(@IdRes int viewId) {
        View v = views.get(viewId);
        if (null == v) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (V) v;
    }

    public View findViewByTag(Object tag) {
        // Searches the whole item view tree on every call; unlike getView, the result is not
        // cached.
        return itemView.findViewWithTag(tag);
    }

    public T getItem() {
        return item;
    }

    public Object getTag(@IdRes int viewId) {
        // Unlike the setters, this dereferences the view directly, so the id must exist in the
        // layout or a NullPointerException is thrown; getTagByKey behaves the same.
        return getView(viewId).getTag();
    }

    public Object getTagByKey(@IdRes int viewId, int key) {
        return getView(viewId).getTag(key);
    }

    public View getItemView() {
        return itemView;
    }

    public <V extends View> V getChildView(@IdRes int viewId) {
        return getView(viewId);
    }

    public CommonViewHolder setAdapter(@IdRes int viewId, Adapter adapter) {
        final AdapterView view = (AdapterView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setAdapter(adapter);
        return this;
    }

    @SuppressLint("ObsoleteSdkInt")
    public CommonViewHolder setAlpha(@IdRes int viewId, float value) {
        // On API levels that have View.setAlpha, the value is set directly. On older ones, a
        // zero-length AlphaAnimation with fillAfter holds the view at that alpha. Neither branch
        // checks for a missing view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }

        return this;
    }

    public CommonViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        final View v = getView(viewId);
        if (null == v) {
            return this;
        }

        v.setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int resId) {
        final View v = getView(viewId);
        if (null == v) {
            return this;
        }

        v.setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setChecked(@IdRes int viewId, boolean checked) {
        final Checkable view = (Checkable) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setChecked(checked);
        return this;
    }

    public CommonViewHolder setEnabled(@IdRes int viewId, boolean enabled) {
        final View view = getView(viewId);
        if (null == view) {
            return this;
        }

        view.setEnabled(enabled);
        return this;
    }

    /**
     * 通过 GlideImageTarget 加载图片
     *
     * @param viewId
     * @param url
     * @return
     */
    public CommonViewHolder setImageUrlTarget(@IdRes int viewId, String url) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        // The view is wrapped in GlideImageTarget, so that target, not Glide's default ImageView
        // handling, decides how the loaded image is shown.
        Glide.with(itemView).load(url).into(new GlideImageTarget(view));
        return this;
    }

    public CommonViewHolder setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setImageBitmap(bitmap);
        return this;
    }

    public CommonViewHolder setImageRequest(@IdRes int viewId, RequestBuilder request) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        // The caller builds and configures the request; this only picks the target view and starts
        // the load.
        request.into(view);
        return this;
    }

    public CommonViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setImageDrawable(drawable);
        return this;
    }

    public CommonViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageUrl(@IdRes int viewId, String url) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        // Glide.with(itemView) ties the request to the lifecycle of the screen hosting the view.
        // Loading into the same ImageView replaces any earlier request on it, which matters when
        // holders are recycled.
        Glide.with(itemView).load(url).into(view);
        return this;
    }

    public CommonViewHolder setImageUrlWithPlaceholder(@IdRes int viewId, String url, @DrawableRes int placeholder) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        // The placeholder shows until the load finishes. This overload takes a resource id;
        // setImageUrlWithDrawable takes a Drawable.
        Glide.with(itemView).load(url)
                .apply(new RequestOptions().placeholder(placeholder))
                .into(view);
        return this;
    }

    public CommonViewHolder setImageUrlWithDrawable(@IdRes int viewId, String url, Drawable placeholder) {
        final ImageView view = (ImageView) getView(viewId);
        if (null == view) {
            return this;
        }

        Glide.with(itemView).load(url)
                .apply(new RequestOptions().placeholder(placeholder))
                .into(view);
        return this;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public CommonViewHolder setProgressMax(@IdRes int viewId, int max) {
        final ProgressBar view = (ProgressBar) getView(viewId);
        if (null == view) {
            return this;
        }

        view.setMax(max);
        return this;
    }

    public CommonViewHolder setViewClickListener(@IdRes int viewId, View.OnClickListener lis) {
        final View view = getView(viewId);
        if (null == view) {
            return this;
        }

        view.setOnClickListener(lis);
        return this;
    }

    /**
     * Positions come from getAdapterPosition at event time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int pos);
    }

    /**
     * DragSwipeCallback calls this and OnItemSwipedListener; this holder does not.
     */
    public interface OnItemMovedListener {
        void onItemMoved(int fromPos, int toPos);
    }

    public interface OnItemSwipedListener {
        void onItemSwiped(int pos);
    }
}
