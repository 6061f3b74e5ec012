/*
 * Opens MainActivity against the server and checks the home tab: the paged article list, pull to
 * refresh, tile navigation with and without login, and the empty state. openHome builds the
 * activity, keeps it and its list in fields and waits for the first page. clickTile uses those
 * fields, so it runs only after openHome. It waits out the tap window, brings the tiles back into
 * view, taps one and returns the name of the activity that started.
 */
package cn.elrotia.student.home;

import static cn.elrotia.student.AppRunner.nextStartedName;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.MainActivity;
import cn.elrotia.student.R;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.dreamland.DreamLandActivity;
import cn.elrotia.student.info.EssenceActivity;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.seastars.SeaStartsActivity;
import cn.elrotia.student.worldtopic.WorldTopicActivity;
import cn.elrotia.student.worldtopic.WorldTopicDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @SuppressWarnings("unchecked")
    private LoadMoreAdapter<Info> openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.info_more_recycler);
        LoadMoreAdapter<Info> adapter = (LoadMoreAdapter<Info>) list.getAdapter();
        waitUntil(() -> adapter.getItems().size() > 0);
        return adapter;
    }

    private String clickTile(int id) throws Exception {
        Thread.sleep(600); // the tiles ignore taps within ClickThrottle's short window
        // Scrolling back to the top lets findViewById find the tiles after an earlier scroll moved
        // them off screen.
        list.scrollToPosition(0);
        waitUntil(() -> list.findViewById(id) != null);
        View tile = list.findViewById(id);
        assertNotNull(tile);
        tile.performClick();
        return nextStartedName(main);
    }

    @Test
    public void articleListPagesOnScrollRefreshesAndOpensDetail() throws Exception {
        LoadMoreAdapter<Info> adapter = openHome();
        // Pages hold 8 articles: scrolling to the last item loads the second page, 16 in all, with
        // article 1009 at index 8.
        assertEquals(8, adapter.getItems().size());
        assertEquals("职业规划（第1篇）", adapter.getItems().get(0).title);

        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getItems().size() == 16);
        assertEquals("1009", adapter.getItems().get(8).articleId);

        SwipeRefreshLayout refresh = main.findViewById(R.id.swiperefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil(() -> adapter.getItems().size() == 8);

        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Tapping adapter position 2 opens the topic detail screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(WorldTopicDetailActivity.class.getName(),
                nextStartedName(main));
    }

    @Test
    public void tilesAskForLoginThenOpenEssenceCircleHeadlinesAndDreamLand() throws Exception {
        MyApplication.getApp().clear();
        openHome();
        // With app state cleared, the essence tile asks for login first; after AppRunner.login
        // each tile opens its own screen.
        assertEquals(LoginSelectActivity.class.getName(), clickTile(R.id.home_knowledge_essence));

        AppRunner.login();
        assertEquals(EssenceActivity.class.getName(), clickTile(R.id.home_knowledge_essence));
        assertEquals(SeaStartsActivity.class.getName(), clickTile(R.id.home_study_circle));
        assertEquals(WorldTopicActivity.class.getName(), clickTile(R.id.home_world_headlines));
        assertEquals(DreamLandActivity.class.getName(), clickTile(R.id.home_dream));
    }

    @Test
    public void emptyListShowsTheEmptyView() throws Exception {
        JSONArray articles = AppRunner.startServer().seedList("articles");
        // seedList gives the list the server serves; a clone is kept so that finally can restore
        // the articles for other tests.
        JSONArray kept = (JSONArray) articles.clone();
        articles.clear();
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            list = main.findViewById(R.id.info_more_recycler);
            // Waits until the empty hint appears inside the list, since the load finishes
            // asynchronously.
            waitUntil(() -> list.findViewById(R.id.empty_hint) != null);
            assertEquals(main.getString(R.string.content_is_empty),
                    ((TextView) list.findViewById(R.id.empty_hint)).getText().toString());
        } finally {
            articles.addAll(kept);
        }
    }
}
