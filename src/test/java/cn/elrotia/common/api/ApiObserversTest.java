/*
 * Runs real repository calls against the server that AppRunner starts and checks the toast each
 * error path shows. ApiObserver handles an error answer from the server, and ApiConsumerError
 * handles a request sent without a token. Both deliver on the main thread, and the tests wait for
 * the toast because the answer arrives asynchronously.
 */
package cn.elrotia.common.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.common.api.account.AccountPreferences;
import cn.elrotia.common.api.comment.Comment;
import cn.elrotia.common.api.comment.CommentRepository;
import cn.elrotia.student.AppRunner;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * ApiServiceManager's stack (ApiInterceptor, JsonConverterFactory) as the repositories use it, with
 * the error observers a screen subscribes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiObserversTest {
    private Application app;
    private CommentRepository repository;

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        app = RuntimeEnvironment.getApplication();
        // A new repository for each test, built after the server is up.
        repository = new CommentRepository(app, "http://api.example/");
    }

    @Test
    public void serverErrorIsToastedWithItsMessage() throws Exception {
        // A fresh token from LibServer's own account. The request is authenticated, so the failure
        // comes from the missing reply id.
        AccountPreferences.getInstance(app).setToken(LibServer.token());

        // Only onNext is overridden; the toast comes from ApiObserver's own error handling.
        repository.deleteReply("missing").observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Object>(app) {
            @Override
            public void onNext(Object o) {
            }
        });

        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins the server's error code and its message with a full-width colon.
        assertEquals("x50012：回复不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestWithoutTokenIsToastedByTheErrorConsumer() {
        // With no token stored, the request goes out unauthenticated and the server's
        // not-logged-in code is toasted.
        AccountPreferences.getInstance(app).setToken(null);
        Comment comment = new Comment();
        comment.sourceId = "article-9";
        comment.content = "你好";

        repository.addComment(comment).observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> { }, new ApiConsumerError(app));

        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("x0100016：未登录", ShadowToast.getTextOfLatestToast());
    }
}
