/*
 * Checks SearchCollegeSubjectActivity for each search type it is opened with: a highlighted school
 * match returned as the result, postgraduate subjects shown under two headers, the empty view, and
 * loading the next page. open builds the activity from an intent carrying the type extra. rows
 * lays out the list tall enough to create every row and collects each row's content TextView.
 * texts joins those rows into one string, so a whole list can be compared at once.
 */
package cn.elrotia.student.user;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.layout;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.student.AppRunner;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchCollegeSubjectActivityTest {

    @Before
    public void signIn() throws Exception {
        AppRunner.login();
    }

    /**
     * Builds and sets up the activity with EXTRA_TYPE; the type decides what is searched.
     */
    private static SearchCollegeSubjectActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCollegeSubjectActivity.class)
                .putExtra(SearchCollegeSubjectActivity.EXTRA_TYPE, type);
        return Robolectric.buildActivity(SearchCollegeSubjectActivity.class, intent).setup().get();
    }

    /**
     * A RecyclerView only creates children for its laid-out area, so the list is laid out 10000 px
     * tall to make every row a child. Rows without a content TextView, such as the empty view, are
     * skipped.
     */
    private static List<TextView> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        layout(list, 1080, 10000);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.content);
            if (row instanceof TextView) {
                rows.add((TextView) row);
            }
        }
        return rows;
    }

    /**
     * Joins row texts with a trailing '|' after each, so rows "a" and "b" give "a|b|".
     */
    private static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (TextView row : rows(activity)) {
            out.append(row.getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void schoolSearchHighlightsTheKeywordAndReturnsTheChosenRow() throws Exception {
        SearchCollegeSubjectActivity activity = open(SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL);
        ((EditText) activity.findViewById(R.id.content)).setText("浙江");
        // Typing starts the search; the rows are polled until the expected match appears.
        waitUntil(() -> texts(activity).contains("浙江大学"));
        TextView row = rows(activity).get(0);
        // toString drops the spans of a Spanned, so this compares only the plain text "浙江大学", not
        // the highlight colour.
        assertEquals(Html.fromHtml("<font color='#207dd4'>浙江</font>大学").toString(), row.getText().toString());

        click(row);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("浙江大学", result.getStringExtra(SearchCollegeSubjectActivity.EXTRA_NAME));
        // The result carries the id as the String "4" and the type as the int 1.
        assertEquals("4", result.getStringExtra(SearchCollegeSubjectActivity.EXTRA_ID));
        assertEquals(1, result.getIntExtra(SearchCollegeSubjectActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void postgraduateSubjectsMergeTwoRequestsUnderTwoHeadersThatCannotBePicked() throws Exception {
        SearchCollegeSubjectActivity activity = open(SearchCollegeSubjectActivity.POSTGRADUATE_SUBJECT);
        ((EditText) activity.findViewById(R.id.content)).setText("计");
        waitUntil(() -> texts(activity).contains("应用统计"));
        // The headers are rows too; each comes before its own matches, and the two groups come
        // from separate requests merged into one list.
        assertEquals("学术硕士|计算机技术|专业硕士|应用统计|", texts(activity));

        TextView header = rows(activity).get(0);
        // Tapping a header must not pick it, so the activity stays open.
        click(header);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        SearchCollegeSubjectActivity activity = open(SearchCollegeSubjectActivity.UNDERGRADUATE_SUBJECT);
        ((EditText) activity.findViewById(R.id.content)).setText("不存在的专业");
        String empty = activity.getString(R.string.company_search_empty);
        // The empty view is found by its hint text; rows is called only for its layout, so the
        // empty row exists as a child before the loop looks.
        waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            rows(activity);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView hint = list.getChildAt(i).findViewById(R.id.hint);
                if (hint != null && empty.contentEquals(hint.getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void schoolSearchLoadsTheNextPageAtTheEnd() throws Exception {
        SearchCollegeSubjectActivity activity = open(SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL);
        ((EditText) activity.findViewById(R.id.content)).setText("大学");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        LoadMoreAdapter<?> adapter = (LoadMoreAdapter<?>) list.getAdapter();
        // The first page holds 20 schools; scrolling to the last position loads the next page, for
        // 24 in total.
        waitUntil(() -> adapter.getItems().size() == 20);
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getItems().size() == 24);
    }
}
