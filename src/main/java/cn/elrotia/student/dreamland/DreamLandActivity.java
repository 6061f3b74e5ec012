/*
 * Screen that lists the companies of one fixed label as wrapping rows, with pull-to-refresh and
 * load-more. onCreate sets the title and builds a LoadMoreAdapter: its requestPage pulls pages
 * from CompanyRepository and its bindItemViewHolder writes each company's name. A
 * FlexboxLayoutManager lays the items out in wrapping rows. The adapter is wired to the swipe
 * layout and the RecyclerView, given its page size and load-more flag, and only then is retry
 * called.
 */
package cn.elrotia.student.dreamland;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.List;

public class DreamLandActivity extends NavBaseActivity {
    @BindView(R.id.info_more_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private LoadMoreAdapter<CategoryCompany> adapter;

    /**
     * Opens this screen from any Context, with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DreamLandActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_dream_land;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.common_tab_dreamland));

        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new LoadMoreAdapter<CategoryCompany>(R.layout.item_dream_layout) {

            @Override
            public void bindItemViewHolder(CommonViewHolder<CategoryCompany> holder, int position) {

                CategoryCompany company = getItem(position);

                // getItem may return null, and that row is then left unbound.
                if (company == null) {
                    return;
                }

                holder.setText(R.id.item_dream_tv, company.companyName);
            }

            @Override
            public Observable<List<CategoryCompany>> requestPage(int page, int pageSize) {
                // Pages below 1 are raised to 1, e.g. a page of 0 requests page 1.
                if (page < 1) {
                    page = 1;
                }
                // The label id is fixed, so this screen always shows the same label's companies.
                return CompanyRepository.getInstance().loadCompanies("1244905385299664897", page, pageSize);
            }

            @Override
            public int getHeaderCount() {
                // One header row, using head_no_view, comes before the company items.
                return 1;
            }

            @Override
            public int getHeaderLayoutId(int pos) {
                return R.layout.head_no_view;
            }
        };

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            // Flexbox's offset counts rows but its range counts items: at the last row the range ends at the offset.
            @Override
            public int computeVerticalScrollRange(RecyclerView.State state) {
                // When the last item is fully visible, the range becomes offset plus extent, e.g.
                // offset 900 and extent 600 give 1500, so the scrollbar sits at its end.
                return findLastCompletelyVisibleItemPosition() == state.getItemCount() - 1
                        ? computeVerticalScrollOffset(state) + computeVerticalScrollExtent(state)
                        : super.computeVerticalScrollRange(state);
            }
        };
        mRecyclerView.setLayoutManager(flexboxLayoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.attachRecyclerView(mRecyclerView, true);
        // Each page request asks for 50 companies.
        adapter.setPageSize(50);
        adapter.setLoadMoreEnabled(true);
        adapter.retry();
    }
}
