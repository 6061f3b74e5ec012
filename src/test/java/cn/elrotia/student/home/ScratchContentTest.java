package cn.elrotia.student.home;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.MainActivity;
import cn.elrotia.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchContentTest {
    @Test
    public void scratch() throws Exception {
        ContentSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = main.findViewById(R.id.info_more_recycler);
            System.out.println("LIST " + list + " adapter " + (list == null ? null : list.getAdapter()));
            for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
            LoadMoreAdapter a = (LoadMoreAdapter) list.getAdapter();
            System.out.println("STATE " + a.getFooterState() + " items " + a.getItems().size() + " err " + a.getErrorCode());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
