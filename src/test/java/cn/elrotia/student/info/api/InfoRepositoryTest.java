/*
 * Checks that InfoRepository.loadWorldHeadlines with a type of 2 still returns the first seeded
 * article first, meaning paging starts at the first page.
 */
package cn.elrotia.student.info.api;

import static org.junit.Assert.assertEquals;

import cn.elrotia.student.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoRepositoryTest {

    @Test
    public void worldHeadlinesOfAnyTypeStartAtTheFirstPage() throws Exception {
        AppRunner.startServer();
        // blockingFirst waits for the first list the server returns.
        List<Info> headlines = InfoRepository.getInstance().loadWorldHeadlines(2).blockingFirst();
        String firstSeeded = AppRunner.seed().getJSONArray("articles").getJSONObject(0).getString("id");
        assertEquals(firstSeeded, headlines.get(0).articleId);
    }
}
