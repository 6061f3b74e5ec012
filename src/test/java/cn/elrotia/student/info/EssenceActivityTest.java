/*
 * Checks EssenceActivity and EssenceFragment against a server started before each test. It covers
 * tabs built from server topics, a paged article list, opening an article's detail, and the
 * offline error body with its retry. seedArticleIds reads the server's seed data to get the
 * expected article order for one topic, so the assertions follow the seed rather than fixed ids.
 * The network is switched through AppRunner.network for the offline cases; the last test turns it
 * back on at its end.
 */
package cn.elrotia.student.info;

import static cn.elrotia.student.AppRunner.network;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.webview.FunctionWebActivity;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.api.SubJectBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EssenceActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs a running server before its activity is built, because the activity
        // requests its tabs during setup.
        AppRunner.startServer();
    }

    /**
     * Collects, in seed order, the ids of seeded articles whose topicId equals the argument; an
     * unknown topic gives an empty list. For example, seeded topics "1", "2", "1" with ids a, b, c
     * give [a, c] for topic "1".
     */
    private static List<String> seedArticleIds(String topicId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object o : AppRunner.seed().getJSONArray("articles")) {
            if (topicId.equals(((JSONObject) o).getString("topicId"))) {
                ids.add(((JSONObject) o).getString("id"));
            }
        }
        return ids;
    }

    @Test
    public void tabsFromServerListPagesAndTapOpensDetail() throws Exception {
        AppRunner.login();
        EssenceActivity activity = Robolectric.buildActivity(EssenceActivity.class).setup().get();
        // the title-right button opens the function description of screen 8
        assertTrue(activity.findViewById(R.id.toolbar_right_image).performClick());
        Intent description = AppRunner.nextStarted(activity);
        assertEquals(FunctionWebActivity.class.getName(), description.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so 0 would mean the screen number
        // was never set.
        assertEquals(8, description.getIntExtra("extra_from_function", 0));
        TabLayout tabs = activity.findViewById(R.id.world_topic_tab);
        // The tabs appear only after the topic request answers, so the count is polled; three tabs
        // is what the server returns.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("赛前必备", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());

        // Index 0 is taken to be the first tab's fragment, which lists topic "1", hence
        // seedArticleIds("1").
        EssenceFragment first = (EssenceFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = first.getView().findViewById(R.id.article_topics_recycler);
        EssenceAdapter adapter = (EssenceAdapter) list.getAdapter();
        List<String> expected = seedArticleIds("1");
        // The first page holds 10 articles, and its first item must be the first seeded article of
        // topic "1".
        waitUntil(() -> adapter.getItems().size() == 10);
        assertEquals(expected.get(0), adapter.getItems().get(0).articleId);

        // The scroll is attempted only once the list has content below its bottom edge. Reaching
        // the last position triggers further pages until the footer reports STATE_NO_MORE, by
        // which point the adapter must hold every seeded article of the topic.
        waitUntil(() -> list.canScrollVertically(1));
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getFooterState() == LoadMoreAdapter.STATE_NO_MORE);
        assertEquals(expected.size(), adapter.getItems().size());

        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        Thread.sleep(600); // ClickThrottle's short window
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped row's Info travels as a Parcelable under "extra_info", and its articleId must
        // be that of the first row.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EssenceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected.get(0), ((Info) next.getParcelableExtra("extra_info")).articleId);
    }

    @Test
    public void offlineShowsErrorBodyAndRetryLoadsTabs() throws Exception {
        // The network is off before setup, so the first tab request fails and the activity shows
        // its error body.
        network(false);
        EssenceActivity activity = Robolectric.buildActivity(EssenceActivity.class).setup().get();
        View error = activity.findViewById(R.id.app_error_body);
        assertEquals(View.VISIBLE, error.getVisibility());

        network(true);
        // Retry is tapped only after the network is back, so the tab request succeeds and the
        // error body must go GONE.
        AppRunner.click(activity.findViewById(R.id.load_retry));
        TabLayout tabs = activity.findViewById(R.id.world_topic_tab);
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void tabShownOfflineKeepsItsErrorBodyInsteadOfCrashing() throws Exception {
        network(false);
        // A plain FragmentActivity hosts the fragment on its own, without EssenceActivity; the
        // SubJectBean in its arguments gives it subject "1".
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubJectBean subject = new SubJectBean();
        subject.subjectId = "1";
        Bundle args = new Bundle();
        args.putParcelable(EssenceFragment.EXTRA_BEAN, subject);
        EssenceFragment fragment = EssenceFragment.newInstance();
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Marking the fragment visible while offline runs its load path; the test passes if the
        // error body shows and nothing throws.
        fragment.setUserVisibleHint(true);
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.app_error_body).getVisibility());
        // The network is switched back on here, since the first test in this class does not set it
        // itself.
        network(true);
    }
}
