/*
 * Checks ApiSingleObserver and the Net Single, Maybe and Completable observers on a Robolectric
 * activity. Each subscription must put the progress dialog up at once and take it down when the
 * answer arrives. The error test subscribes one failing Observable four times, and the success
 * test adds comments and compares counts. The last test uses the Completable observer with no
 * activity. The subscribe helper clears toasts first, so each toast check sees only its own call.
 */
package cn.elrotia.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.common.api.account.AccountPreferences;
import cn.elrotia.common.api.comment.Comment;
import cn.elrotia.common.api.comment.CommentRepository;
import cn.elrotia.common.base.BaseActivity;
import cn.elrotia.common.base.LibTestApplication;
import cn.elrotia.student.AppRunner;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The Single, Maybe and Completable observers a screen subscribes to the repositories' calls: the progress dialog
 * of a BaseActivity held from subscribe to the answer, and the toast of the server's error body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class NetObserversTest {
    /**
     * An empty subclass that gives Robolectric an activity class to build; it adds nothing to
     * BaseActivity.
     */
    public static class Screen extends BaseActivity {
    }

    private BaseActivity activity;
    private CommentRepository repository;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every call in these tests is made as LibServer's account.
        AccountPreferences.getInstance(app).setToken(LibServer.token());
        repository = new CommentRepository(app, "http://api.example/");
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // add the dialog.
        activity = Robolectric.buildActivity(Screen.class).setup().get();
    }

    private boolean progressShowing() {
        // The dialog is found by its "progress" tag. A fragment that exists but is not showing
        // counts as hidden.
        BaseActivity.ProgressDialogFragment progress = (BaseActivity.ProgressDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("progress");
        return progress != null && progress.isShowing();
    }

    /** Subscribes: the dialog is up while the answer is on its way, and gone once the answer is in. */
    private void subscribe(Runnable subscription) {
        ShadowToast.reset();
        subscription.run();
        // Commits the dialog fragment at once; otherwise it is added later and the check below
        // fails.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(progressShowing());
        // The dialog closing marks the point where the observer got its answer.
        AppRunner.waitUntil(() -> !progressShowing());
    }

    @Test
    public void eachObserverHoldsTheDialogUntilTheErrorAndToastsTheServerMessage() {
        // A Retrofit Observable is cold, so each of the four subscriptions below sends its own
        // request and gets its own error.
        Observable<Object> missing = repository.deleteReply("missing").observeOn(AndroidSchedulers.mainThread());
        Runnable[] subscriptions = {
                () -> missing.singleOrError().subscribe(new ApiSingleObserver<Object>(activity) { }),
                () -> missing.singleOrError().subscribe(new NetSingleObserver<>(activity)),
                () -> missing.firstElement().subscribe(new NetMaybeObserver<>(activity)),
                () -> missing.ignoreElements().subscribe(new NetCompletableObserver(activity)),
        };
        for (Runnable subscription : subscriptions) {
            subscribe(subscription);
            // Every observer kind must end with the same toast of the server's code and message.
            assertEquals("x50012：回复不存在", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void successEndsTheDialogWithoutAToast() {
        Comment comment = new Comment();
        comment.sourceId = "article-observers";
        comment.content = "好";
        // The total before any comment is added; blockingFirst waits for the answer.
        int before = repository.fetchComments("article-observers", 1, 10, true).blockingFirst().total;
        Observable<Comment> add = repository.addComment(comment).observeOn(AndroidSchedulers.mainThread());
        // Each subscription to add posts one more comment, because the Observable is subscribed
        // afresh each time.
        subscribe(() -> add.singleOrError().subscribe(new ApiSingleObserver<Comment>(activity) { }));
        subscribe(() -> add.singleOrError().subscribe(new NetSingleObserver<>(activity)));
        subscribe(() -> add.ignoreElements().subscribe(new NetCompletableObserver(activity)));
        // No toast after the three successes; subscribe cleared toasts before each one.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Three adds raise the total by exactly 3, for example from 5 to 8. The Maybe subscription
        // below adds one more after this check.
        assertEquals(before + 3, (int) repository.fetchComments("article-observers", 1, 10, true).blockingFirst().total);
        // a Maybe that emits its value ends the dialog as well
        subscribe(() -> add.firstElement().subscribe(new NetMaybeObserver<>(activity)));
    }

    @Test
    public void anErrorTheServerWillNotDetailShowsOnlyItsCode() {
        // a page of no items is a request the server can't serve; without an activity no dialog is involved
        repository.fetchComments("article-observers", 1, 0, true).observeOn(AndroidSchedulers.mainThread())
                .ignoreElements().subscribe(new NetCompletableObserver());
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server gave no detailed message, so the toast carries only the error code.
        assertEquals("请求失败（bad_request）", ShadowToast.getTextOfLatestToast());
        // No progress fragment was ever added: null, not merely hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
    }
}
