/*
 * Tests CommentRepository against the local server while logged in with a LibServer token.
 * Comments are added per source id. They are listed in pages with the newest first, and can also
 * be fetched for several sources at once, as a map. Replies hang off a comment. Comments can be
 * deleted one at a time or all at once for a source. Without a token the server refuses a new
 * comment with 401.
 */
package cn.elrotia.common.api.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.elrotia.common.api.LibServer;
import cn.elrotia.common.api.PageResult;
import cn.elrotia.common.api.account.AccountPreferences;
import io.reactivex.Observable;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentRepositoryTest {
    private CommentRepository repository;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountPreferences.getInstance(app).setToken(LibServer.token());
        repository = new CommentRepository(app, "http://api.example/");
    }

    /**
     * Posts a comment and returns the server's copy, which carries the assigned id that replies
     * and deletions need.
     */
    private Comment comment(String sourceId, String content) {
        Comment comment = new Comment();
        comment.sourceId = sourceId;
        comment.content = content;
        return repository.addComment(comment).blockingFirst();
    }

    /**
     * Runs the call, waits up to 10 s and returns the HTTP status of its first error. If the call
     * succeeded, or failed with something other than an HttpException, this throws instead.
     */
    private static int errorCode(Observable<?> call) {
        return ((HttpException) call.test().awaitDone(10, TimeUnit.SECONDS).errors().get(0)).code();
    }

    @Test
    public void commentsAndRepliesAreAddedListedPerSourceAndDeleted() {
        Comment first = comment("article-1", "写得好");
        Comment second = comment("article-1", "很有帮助");
        comment("article-2", "收藏了");

        // second was added after first, so it comes first in the page; total counts only
        // article-1's two comments, not article-2's.
        PageResult<Comment> page = repository.fetchComments("article-1", 1, 1, true).blockingFirst();
        assertEquals(Integer.valueOf(2), page.total);
        assertEquals(second, page.records.get(0));
        assertEquals("很有帮助", page.records.get(0).content);
        // The result is keyed by source id, with one list for each source passed in.
        Map<String, List<Comment>> bySource = repository.fetchCommentsBySources(5, Arrays.asList("article-1", "article-2")).blockingFirst();
        assertEquals(2, bySource.get("article-1").size());
        assertEquals("收藏了", bySource.get("article-2").get(0).content);

        Reply reply = new Reply();
        reply.commentId = first.id;
        reply.content = "谢谢";
        reply = repository.addReply(reply).blockingFirst();
        assertNotNull(reply.id);
        // deleting a comment takes its replies with it
        repository.deleteComment(first.id).blockingFirst();
        // 404 on deleting the reply shows it was removed together with its comment.
        assertEquals(404, errorCode(repository.deleteReply(reply.id)));

        repository.deleteCommentsBySource("article-1").blockingFirst();
        // After deleteCommentsBySource the page has no records, and total is null rather than 0.
        assertTrue(repository.fetchComments("article-1", 1, 10, false).blockingFirst().records.isEmpty());
        assertNull(repository.fetchComments("article-1", 1, 10, false).blockingFirst().total);
    }

    @Test
    public void commentingWithoutLoginIsRefused() {
        // Clearing the token sends addComment without a login.
        AccountPreferences.getInstance(RuntimeEnvironment.getApplication()).setToken(null);
        Comment comment = new Comment();
        comment.sourceId = "article-3";
        comment.content = "匿名";

        assertEquals(401, errorCode(repository.addComment(comment)));
    }
}
