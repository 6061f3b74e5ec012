/*
 * Shows remote banner images in a carousel and turns a tap on a banner into opening a web screen.
 * onCreateHolder builds a bare ImageView for each page, and onBindView loads the item's imageUrl
 * into it through ImageLoader. handleRedirect is called with a page position and uses that item's
 * redirectType and redirectUrl to pick which web activity to start. The list given to the
 * constructor is kept in banners and returned by getBanners.
 */
package cn.elrotia.student.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.student.common.banner.BannerApi;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.util.LoginNetworkChecker;
import cn.elrotia.student.webview.BaseWebActivity;
import cn.elrotia.student.webview.CustomWebActivity;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import org.json.JSONObject;

public class HomeBannerAdapter extends BannerAdapter<BannerApi.BannerItem, HomeBannerAdapter.ImageHolder> {

    private Context context;
    private List<BannerApi.BannerItem> banners;

    public HomeBannerAdapter(List<BannerApi.BannerItem> banners, Context context) {
        super(banners);
        this.context = context;
        this.banners = banners;
    }

    private int getBannerWidth() {
        WindowManager mw = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mw.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        // Three quarters of the screen width in pixels, e.g. a 1080 px wide display gives 810.
        double width = dm.widthPixels * 0.75;
        return (int) width;
    }

    public List<BannerApi.BannerItem> getBanners() {
        return banners;
    }

    /**
     * 绑定数据到holder
     */
    @Override
    public void onBindView(HomeBannerAdapter.ImageHolder holder, BannerApi.BannerItem data, int position, int size) {
        ImageLoader.getInstance().loadCover(context.getApplicationContext(), holder.imageView, data.imageUrl);
    }

    @Override
    public HomeBannerAdapter.ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both sides makes each image fill the whole carousel page; CENTER_CROP
        // then scales it to cover the page and trims the overflow.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new HomeBannerAdapter.ImageHolder(imageView);
    }

    public void handleRedirect(int position,String menuName) {
        trackBannerClick(position);
        // mDatas is the list held by the BannerAdapter base class, and position indexes it
        // directly.
        BannerApi.BannerItem item = mDatas.get(position);
        if (item == null) {
            return;
        }
        switch (item.redirectType) {
            case 2: {
                break;
            }
            // Type 3 opens the URL in CustomWebActivity. URLs containing /lottery must first pass
            // LoginNetworkChecker; if the check fails, the method returns without opening
            // anything.
            case 3: {
                if (item.redirectUrl != null && context != null) {
                    if (item.redirectUrl.contains("/lottery")) {
                        if (!LoginNetworkChecker.checkLoginAndNetwork(context)) {

                            return;
                        }
                    }
                    CustomWebActivity.start(context, item.redirectUrl);
                }
                break;
            }
            case 4: {
                break;
            }
            default: {
                // Any type not handled above opens the URL in BaseWebActivity along with the
                // banner's name; a null URL opens nothing.
                if (item.redirectUrl != null) {
                    BaseWebActivity.start(context, item.redirectUrl,item.bannerName, 1);
                }
                break;
            }
        }
    }

    private void trackBannerClick(int position) {
        // Exceptions here are printed and swallowed, so they never stop handleRedirect from
        // continuing.
        try {
            JSONObject properties = new JSONObject();
            properties.put("banner名称", mDatas.get(position).bannerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
