package cn.elrotia.student.dreamland;

import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DreamLandActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void companiesOfTheLabelLoadFiftyAPage() throws Exception {
        AppRunner.startServer();
        List<String> names = new ArrayList<>();
        for (Object o : AppRunner.seed().getJSONArray("companies")) {
            if ("1244905385299664897".equals(((JSONObject) o).getString("lableId"))) {
                names.add(((JSONObject) o).getString("companyName"));
            }
        }
        assertTrue("the seed has more than a page of the label's companies", names.size() > 50);

        DreamLandActivity activity = Robolectric.buildActivity(DreamLandActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.info_more_recycler);
        LoadMoreAdapter<CategoryCompany> adapter = (LoadMoreAdapter<CategoryCompany>) list.getAdapter();
        waitUntil(() -> adapter.getItems().size() == 50);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(names.get(0), ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_dream_tv)).getText().toString());

        list.scrollToPosition(0);
        waitUntil(() -> list.canScrollVertically(1));
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getItems().size() == names.size());
    }
}
