/*
 * The seed's topics of type 2 are taken as the tab types, and the articles of the first such type
 * as the first tab's list. The test then checks that WorldTopicActivity makes one tab per type,
 * lists up to ten of those articles, updates a comment count from bus events, opens the detail
 * screen, and loads again when its fragment's view is recreated. Every step that depends on a load
 * waits through waitUntil.
 */
package cn.elrotia.student.worldtopic;

import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.worldtopic.api.bean.RefreshCommentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorldTopicActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void typeTabsListCommentEventsAndDetail() throws Exception {
        AppRunner.startServer();
        JSONObject seed = AppRunner.seed();
        // Topics of type 2 count as world-topic types; the first id is expected to belong to the
        // first tab and fragment.
        List<String> typeIds = new ArrayList<>();
        for (Object o : seed.getJSONArray("topics")) {
            if (((JSONObject) o).getIntValue("type") == 2) {
                typeIds.add(((JSONObject) o).getString("id"));
            }
        }
        List<JSONObject> articles = new ArrayList<>();
        for (Object o : seed.getJSONArray("articles")) {
            // The isEmpty guard avoids get(0) on an empty list; in that case articles stays empty
            // and the assertion below fails with its message.
            if (!typeIds.isEmpty() && typeIds.get(0).equals(((JSONObject) o).getString("topicId"))) {
                articles.add((JSONObject) o);
            }
        }
        assertTrue("the seed has world-topic types with articles", !articles.isEmpty());

        WorldTopicActivity activity = Robolectric.buildActivity(WorldTopicActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.world_topic_tab);
        waitUntil(() -> tabs.getTabCount() == typeIds.size());
        assertEquals("教育新事", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());

        WorldTopicFragment first = (WorldTopicFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = first.getView().findViewById(R.id.info_more_recycler);
        LoadMoreAdapter<Info> adapter = (LoadMoreAdapter<Info>) list.getAdapter();
        // The first page holds at most ten items: with 14 matching articles it waits for 10, with
        // 3 it waits for 3.
        waitUntil(() -> adapter.getItems().size() == Math.min(10, articles.size()));
        Info top = adapter.getItems().get(0);
        assertEquals(articles.get(0).getString("id"), top.articleId);

        int comments = top.commentCount;
        // With first number 0, the event adds one comment to the matching article; the same event
        // with 1 must leave the count as it is.
        RxBus.getInstance().post(new RefreshCommentEvent("refresh_world_topic_comment", 0, 0, top.articleId, false));
        waitUntil(() -> adapter.getItems().get(0).commentCount == comments + 1);
        RxBus.getInstance().post(new RefreshCommentEvent("refresh_world_topic_comment", 1, 0, top.articleId, false));
        waitUntil(() -> true);
        assertEquals(comments + 1, adapter.getItems().get(0).commentCount);

        // The holder exists only once the list has laid out, so the test waits for it before
        // clicking.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorldTopicDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Built from the intent the click produced, so the detail screen gets the extras the list
        // put on it.
        WorldTopicDetailActivity detail = Robolectric.buildActivity(WorldTopicDetailActivity.class, detailIntent).setup().get();
        TextView excerpt = detail.findViewById(R.id.excerpt);
        waitUntil(() -> excerpt.getText().length() > 0);
        assertEquals(articles.get(0).getString("title"), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(articles.get(0).getString("excerpt"), excerpt.getText().toString());

        // a view created again (as a ViewPager detaches and attaches its pages) loads its new list
        activity.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        // The adapter is fetched again because the recreated view has a new list, which must fill
        // up to the same size.
        LoadMoreAdapter<Info> again = (LoadMoreAdapter<Info>) ((RecyclerView) first.getView().findViewById(R.id.info_more_recycler)).getAdapter();
        waitUntil(() -> again.getItems().size() == Math.min(10, articles.size()));
    }
}
