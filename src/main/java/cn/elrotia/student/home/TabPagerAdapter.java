/*
 * Serves a fixed list of fragments to a ViewPager and builds custom TabLayout tab views from
 * parallel lists of titles and optional image URLs. The page count comes from titles and the pages
 * from fragments, so callers pass lists of equal length. Once the pager is attached, a caller asks
 * createTabView or createWorldTabView for each position and sets the result as that tab's custom
 * view.
 */
package cn.elrotia.student.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.elrotia.student.R;
import cn.elrotia.student.user.image.ImageLoader;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;
    private List<String> imageUrls;
    private List<Integer> tabIds;

    /**
     * Titles-only form: imageUrls stays null, so createTabView shows no image.
     */
    public TabPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    public TabPagerAdapter(List<String> imageUrls, FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.imageUrls = imageUrls;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows titles while getItem indexes fragments with the same position, so
        // both lists must be the same length.
        return titles.size();
    }

    public View createTabView(int position) {
        // The view is inflated without a parent and so gets no layout params of its own; they are
        // set next as wrap width and full height.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_course_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = view.findViewById(R.id.tab_text);
        ImageView tabTag = view.findViewById(R.id.tab_image);
        // Each guard checks only the list length, so a short image or title list leaves later tabs
        // without an image or text rather than failing.
        if (imageUrls != null && imageUrls.size() > position) {
            ImageLoader.getInstance().loadWithOverlays(context, tabTag, imageUrls.get(position),
                    R.drawable.rectangle_round_f7f7f8,
                    (int)context.getResources().getDimension(R.dimen.dp_4));
        }
        if (titles != null && titles.size() > position) {
            text.setText(titles.get(position));
        }
        return view;
    }

    public View createWorldTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_world_item, null);
        TextView text = view.findViewById(R.id.tab_text);
        // Unlike createTabView there is no bounds check here, so position must be within titles.
        text.setText(titles.get(position));
        return view;
    }
}
