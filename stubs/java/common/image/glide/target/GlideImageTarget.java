// Stand-in for common.image.glide.target.GlideImageTarget, a Glide ImageView target from an
// in-house image module that is not in this tree nor served by any registry. CommonViewHolder
// only passes it to RequestBuilder.into(Target): it shows the loaded Drawable in the ImageView
// (Glide's own DrawableImageViewTarget behaviour, which also starts animated drawables).
package common.image.glide.target;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class GlideImageTarget extends DrawableImageViewTarget {

    public GlideImageTarget(ImageView view) {
        super(view);
    }
}
