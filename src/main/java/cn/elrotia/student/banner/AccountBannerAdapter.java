/*
 * Feeds a list of ContentItem entries into a Banner carousel. onCreateHolder inflates the
 * login-banner layout for each page and wraps it in a LoginBannerHolder, which looks up its image
 * and two text views once. onBindView then copies each item's image resource and texts into those
 * cached views.
 */
package cn.elrotia.student.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.student.R;
import cn.elrotia.student.banner.model.ContentItem;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AccountBannerAdapter extends BannerAdapter<ContentItem, AccountBannerAdapter.LoginBannerHolder> {

    /**
     * Source of the LayoutInflater in onCreateHolder, so pages inflate with this context rather
     * than the parent's.
     */
    private Context context;

    public AccountBannerAdapter(List<ContentItem> bannerList, Context context) {
        super(bannerList);
        this.context = context;
    }

    static class LoginBannerHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView title;

        TextView content;

        public LoginBannerHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.login_banner_image);
            title = view.findViewById(R.id.login_banner_title);
            content = view.findViewById(R.id.login_banner_content);
        }
    }

    @Override
    public LoginBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the carousel adds the view itself; the parent is passed
        // only so the layout's root parameters are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.account_login_banner_layout, parent, false);
        return new LoginBannerHolder(view);
    }

    @Override
    public void onBindView(LoginBannerHolder holder, ContentItem data, int position, int size) {
        // imageId is a drawable resource id, not a URL, so these pages show local images.
        holder.image.setImageResource(data.imageId);
        holder.title.setText(data.title);
        holder.content.setText(data.content);
    }
}
