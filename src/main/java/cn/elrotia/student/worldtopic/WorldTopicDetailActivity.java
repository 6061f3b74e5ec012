/*
 * Shows one article's detail: the cover image, the trimmed title and excerpt, and the article's
 * labels in rows that wrap. onCreate reads the Info parcel and an id string from the launching
 * intent. It then either renders the passed Info straight away through init, or fetches a fresh
 * one through loadInfo, whose result replaces info and calls init again. The disposable field
 * holds the current detail request so that a newer request or onDestroy can cancel it. Neither
 * start helper puts an id extra, so with them the fetch path depends on the parcel's article and
 * material ids.
 */
package cn.elrotia.student.worldtopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.api.InfoLabel;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.worldtopic.data.WorldTopicRepository;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.disposables.Disposable;

public class WorldTopicDetailActivity extends NavBaseActivity {

    /**
     * Intent extra keys: EXTRA_INFO carries the parcelled Info and EXTRA_INFO_ID a bare id string
     * used when there is no usable Info. The start helpers write position, index and from, but
     * this class does not read them.
     */
    private static final String EXTRA_INFO = "extra_info";
    private Info info;
    private static final String EXTRA_INFO_ID = "extra_info_id";
    private String infoId;
    private static final String EXTRA_INFO_POSITION = "extra_info_position";
    private static final String EXTRA_INFO_INDEX = "extra_info_index";
    private static final String EXTRA_INFO_FROM = "extra_info_from";
    /**
     * Subscription of the latest detail request; loadInfo replaces it and onDestroy disposes it.
     */
    private Disposable disposable;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.label_recycler)
    RecyclerView labelRecycler;
    @BindView(R.id.cover_img)
    ImageView coverImg;
    @BindView(R.id.excerpt)
    TextView excerpt;

    /**
     * Renders info into the bound views. It returns without changing anything when info or either
     * text view is null, so calling it before any Info exists does nothing.
     */
    private void init() {
        if (info == null) {
            return;
        }
        if (title == null) {
            return;
        }
        if (excerpt == null) {
            return;
        }
        // The cover gets a rounded placeholder; the corner radius is the dp_2 dimension in pixels,
        // truncated to an int.
        ImageLoader.getInstance().loadRoundedPlaceholder(WorldTopicDetailActivity.this, coverImg, info.cover, R.drawable.default_mini,
                (int) (getResources().getDimension(R.dimen.dp_2)));
        // Null or empty text becomes ""; anything else is trimmed, e.g. "  Title \n" shows as
        // "Title".
        title.setText(TextUtils.isEmpty(info.title) ? "" : info.title.trim());
        excerpt.setText(TextUtils.isEmpty(info.excerpt) ? "" : info.excerpt.trim());
        // Labels run left to right and wrap onto a new line when a row is full.
        final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(WorldTopicDetailActivity.this, FlexDirection.ROW, FlexWrap.WRAP);
        labelRecycler.setLayoutManager(flexboxLayoutManager);
        LoadMoreAdapter<InfoLabel> mInfoLabelAdapter = new LoadMoreAdapter<InfoLabel>(R.layout.world_topic_item_label, info.labels) {

            @Override
            public void bindItemViewHolder(CommonViewHolder<InfoLabel> holder, int position) {
                // Binding is skipped for a null label or one with an empty name.
                if (getItem(position) != null && !TextUtils.isEmpty(getItem(position).name)) {

                    String name = getItem(position).name;
                    ((TextView) holder.getView(R.id.label_content)).setText(name);
                }
            }
        };
        labelRecycler.setAdapter(mInfoLabelAdapter);
    }

    /**
     * Either extra may be null; onCreate picks the load path from which of them is present.
     */
    private void loadArguments() {
        info = getIntent().getParcelableExtra(EXTRA_INFO);
        infoId = getIntent().getStringExtra(EXTRA_INFO_ID);
    }

    private void loadInfo() {
        // Disposing the previous subscription first keeps only one detail request alive, so an
        // older response cannot overwrite info after a newer request starts.
        if (disposable != null) {
            disposable.dispose();
        }
        // Fetches by infoId; each emitted Info replaces the field and re-renders the views.
        WorldTopicRepository.getInstance().getInfoDetail(infoId).subscribe(new BaseErrorObserver<Info>() {
            @Override
            public void onNext(Info value) {
                info = value;
                init();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept after super so that a later loadInfo or onDestroy can cancel this request.
                disposable = d;
            }
        });
    }

    /**
     * Launches the detail page with the Info parcel, its list position and the from value; no
     * index extra is set.
     */
    public static void start(Context context, Info info, int position, int from) {

        Intent intent = new Intent(context, WorldTopicDetailActivity.class);

        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_INFO_POSITION, position);
        intent.putExtra(EXTRA_INFO_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes the index extra.
     */
    public static void startInfo(Context context, Info info, int index, int position, int from) {

        Intent intent = new Intent(context, WorldTopicDetailActivity.class);

        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_INFO_POSITION, position);
        intent.putExtra(EXTRA_INFO_INDEX, index);
        intent.putExtra(EXTRA_INFO_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.article_detail));

        loadArguments();
        // Without a usable article, fetch by id; an article lacking its material is fetched again by article id
        if ((info == null || TextUtils.isEmpty(info.articleId)) && !TextUtils.isEmpty(infoId)) {
            loadInfo();
        } else if (info != null && !TextUtils.isEmpty(info.articleId)) {
            // Example: an Info with articleId "a1" and an empty materialId sets infoId to "a1" and
            // fetches the detail; with a materialId present it renders as passed.
            if (TextUtils.isEmpty(info.materialId)) {
                infoId = info.articleId;
                loadInfo();
            } else {
                init();
            }
        } else {
            // Reached when there is neither an articleId nor an id extra; init renders the passed
            // Info, or does nothing when info is null.
            init();
        }

        // The network check only warns with a long toast; it does not stop a fetch started above.
        if (!NetworkUtils.isNetworkConnectedAndAvailable(this)) {
            Toaster.showLongText(this, getString(R.string.api_error_network_not_available));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending detail request so its onNext does not run init after the activity is
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_world_topic_detail;
    }
}
