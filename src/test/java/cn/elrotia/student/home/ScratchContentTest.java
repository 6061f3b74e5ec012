package cn.elrotia.student.home;

import cn.elrotia.student.info.api.InfoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchContentTest {
    @Test
    public void scratch() throws Exception {
        ContentSupport.startServer();
        try {
            System.out.println("ITEMS " + InfoRepository.getInstance().loadTopicArticles(1, 8, null).blockingFirst().size());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
