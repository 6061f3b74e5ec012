package cn.elrotia.student.info;

import com.google.android.material.tabs.TabLayout;

import cn.elrotia.student.R;
import cn.elrotia.student.home.ContentSupport;
import cn.elrotia.student.info.api.InfoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchContentTest {
    @Test
    public void scratch() throws Exception {
        ContentSupport.startServer();
        try {
            System.out.println("TOPICS " + InfoRepository.getInstance().loadSubjectHome(1).blockingFirst().size());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> e.printStackTrace(System.out));
        EssenceActivity activity = Robolectric.buildActivity(EssenceActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.world_topic_tab);
        try { ContentSupport.await(() -> tabs.getTabCount() == 3); } catch (Throwable t) { t.printStackTrace(System.out); }
        EssenceFragment first = (EssenceFragment) activity.getSupportFragmentManager().getFragments().get(0);
        androidx.recyclerview.widget.RecyclerView list = first.getView().findViewById(R.id.article_topics_recycler);
        EssenceAdapter adapter = (EssenceAdapter) list.getAdapter();
        try { ContentSupport.await(() -> adapter.getItems().size() == 10); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("LIST range=" + list.computeVerticalScrollRange() + " ext=" + list.computeVerticalScrollExtent() + " off=" + list.computeVerticalScrollOffset() + " c0=" + list.getChildAt(0).getHeight() + " c2bottom=" + list.getChildAt(list.getChildCount()-1).getBottom() + " children=" + list.getChildCount() + " canScroll=" + list.canScrollVertically(1) + " shown=" + list.isShown() + " att=" + list.isAttachedToWindow() + " h=" + list.getHeight() + " count=" + adapter.getItemCount() + " state=" + adapter.getFooterState());
        list.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView rv, int st) { System.out.println("STATE-> " + st + " canScroll=" + rv.canScrollVertically(1) + " count=" + rv.getLayoutManager().getItemCount()); }
        });
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        try { ContentSupport.await(() -> adapter.getItems().size() == 15); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("AFTER count=" + adapter.getItemCount() + " state=" + adapter.getFooterState() + " canScroll=" + list.canScrollVertically(1) + " lm=" + list.getLayoutManager());
        System.out.println("TABS " + tabs.getTabCount() + " err " + activity.findViewById(R.id.app_error_body).getVisibility());
    }
}
