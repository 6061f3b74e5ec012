/*
 * Paged list of articles for one subject. The load-more base class calls requestPage, which
 * fetches a page from InfoRepository filtered by the current subject, and each article row shows a
 * cover, a title, an excerpt and a wrapping strip of labels. setSubject swaps the filter and calls
 * the base class retry. The empty and end-of-list footers use their own layouts and texts.
 */
package cn.elrotia.student.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.R;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.api.InfoLabel;
import cn.elrotia.student.info.api.InfoRepository;
import cn.elrotia.student.info.api.SubJectBean;
import cn.elrotia.student.user.image.ImageLoader;

import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.List;

public class EssenceAdapter extends LoadMoreAdapter<Info> {
    private Context context;
    /**
     * Filter for requests; while it is null, the subject id "0" and null extras are sent.
     */
    private SubJectBean subject;

    public EssenceAdapter(Context context) {
        super(R.layout.item_essence_layout, true);
        this.context = context;

    }

    @Override
    public Observable<List<Info>> requestPage(int page, int pageSize) {
        // Page numbers below 1 are raised to 1, so 0 or -3 both request page 1.
        return requestInfos(page < 1 ? 1 : page, pageSize);
    }

    @Override
    public int getNoMoreLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }
    @Override
    public int getLoadMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }
    @Override
    public int getEmptyLayoutId(boolean firstLoading) {
        return R.layout.info_empty_collect_layout;
    }

    private Observable<List<Info>> requestInfos(Integer page, Integer pageSize) {
        // Every subject field is passed through, including the transient title, excerpt and tag.
        String subjectId = subject == null ? "0" : subject.subjectId;
        return InfoRepository.getInstance().loadArticlesByLabel(page, pageSize,
                subjectId,subject == null ? null : subject.transientTitle,subject == null ? null : subject.transientExcerpt,subject == null ? null : subject.transientTag
        );
    }

    public void setSubject(SubJectBean subject) {
        // retry() runs after the field is set, so any request it triggers reads the new subject.
        this.subject = subject;
        retry();
    }

    @Override
    public void bindEmptyViewHolder(CommonViewHolder holder, boolean firstLoad) {
        super.bindEmptyViewHolder(holder, firstLoad);
        holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
        holder.setText(R.id.empty_hint, context.getString(R.string.essence_empty_info));
    }

    @Override
    public void bindNoMoreViewHolder(CommonViewHolder holder) {
        super.bindNoMoreViewHolder(holder);
        // The end-of-list text appears only with more than two items: with 2 items the footer text
        // is empty and hidden, and with 3 the no-more message shows.
        if (getItems() != null && getItems().size() > 2) {
            holder.setText(R.id.tv_content, context.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }

    }

    @Override
    public void bindItemViewHolder(CommonViewHolder<Info> holder, int position) {
        Info info = getItem(position);
        ImageView imageView = (ImageView) holder.getView(R.id.cover_img);
        ImageLoader.getInstance().loadCover(context,imageView,   info.cover);
        holder.setText(R.id.title, info.title);
        holder.setText(R.id.excerpt, info.excerpt);
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.lable_body);
        // The label strip is hidden when there are no labels, so a recycled row doesn't keep
        // another article's labels.
        if (info.labels != null && info.labels.size() > 0) {
            frameLayout.setVisibility(View.VISIBLE);
            RecyclerView rec = (RecyclerView) holder.getView(R.id.label_recycler);
            // Flexbox with row direction and wrapping lets labels flow onto several lines; a new
            // layout manager and a new adapter are created on every bind.
            rec.setLayoutManager(new FlexboxLayoutManager(context, 0, 1));
            LoadMoreAdapter<InfoLabel> adapter = new LoadMoreAdapter<InfoLabel>(R.layout.world_topic_item_label, info.labels) {
                @Override
                public void bindItemViewHolder(CommonViewHolder<InfoLabel> holder, int position) {
                    // A null or blank label is skipped without setting any text.
                    if (getItem(position) == null || TextUtils.isEmpty(getItem(position).name)) {
                        return;
                    }
                    String label = getItem(position).name;
                    TextView txt=  (TextView) holder.getView(R.id.label_content);
                    txt.setText(label);
                }
            };
            rec.setAdapter(adapter);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }
}
