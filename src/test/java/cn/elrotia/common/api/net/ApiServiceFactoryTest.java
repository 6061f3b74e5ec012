/*
 * A private Retrofit interface, SecureService, is built through the factory with a HeaderProvider
 * and optional upload and download listeners, then called against the local test server. Requests
 * with encrypted parameters get encrypted answers decoded into the declared type. A plain answer
 * that does not fit the declared type fails the call with IOException. Both listener kinds write
 * into the shared progress array through record. Tests poll that array with AppRunner.waitUntil
 * instead of assuming the last callback came before the call returned. Encrypted POSTs succeed
 * only when the provider reports a login.
 */
package cn.elrotia.common.api.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.elrotia.common.api.LibServer;
import cn.elrotia.common.api.PageResult;
import cn.elrotia.common.api.book.Book;
import cn.elrotia.common.api.book.Chapter;
import cn.elrotia.common.api.comment.Comment;
import cn.elrotia.common.net.TokenSync;
import cn.elrotia.student.AppRunner;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.HttpException;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The encrypted stack as a caller builds it: its own service interface on ApiServiceFactory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiServiceFactoryTest {
    /**
     * TemporaryFolder gives each test a fresh directory for the downloaded file and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * books sends a PageRequest as a query value and comment sends a JsonRequest body; chapters
     * has neither. page names its download directory through the ResponseFileConverter.SAVE_PATH
     * header.
     */
    interface SecureService {
        @GET("base/v1/book/books")
        Observable<PageResult<Book>> books(@Query("type") int type, @Query("data") PageRequest page);

        @POST("base/v1/comment/")
        Observable<Comment> comment(@Body NewComment comment);

        @GET("base/v1/book/{bookId}/chapters")
        Observable<List<Chapter>> chapters(@Path("bookId") int bookId);

        @GET("pages/{name}")
        Observable<File> page(@Path("name") String name, @Header(ResponseFileConverter.SAVE_PATH) String dir);
    }

    /**
     * Adds only the JsonRequest marker to Comment, so the same fields go out as the encrypted JSON
     * body.
     */
    static class NewComment extends Comment implements JsonRequest {
    }

    private Application app;
    /**
     * Last progress callback: [0] bytes so far, [1] total bytes, [2] set to 1 once done.
     */
    private final long[] progress = new long[3];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The token is set for every test; whether a call counts as logged in comes from the
        // provider built in service(), as the 401 test shows.
        TokenSync.setToken(LibServer.token());
    }

    /**
     * Builds a new factory for each call, so each service gets its own listeners; loggedIn is
     * captured by the anonymous provider.
     */
    private SecureService service(boolean loggedIn, UploadProgressListener upload, DownloadProgressListener download) {
        return new ApiServiceFactory(app, "http://api.example/", new HeaderInterceptor.HeaderProvider() {
            @Override
            public boolean isLoggedIn() {
                return loggedIn;
            }

            @Override
            public String getDeviceId() {
                return "device-1";
            }

            @Override
            public String getUserId() {
                return "user-1";
            }
        }, upload, download).createService(SecureService.class);
    }

    /**
     * Its (current, total, done) shape lets one method reference serve as both upload and download
     * listener.
     */
    private void record(long current, long total, boolean done) {
        progress[0] = current;
        progress[1] = total;
        progress[2] = done ? 1 : 0;
    }

    @Test
    public void encryptedParametersGiveAnEncryptedPage() {
        PageRequest request = new PageRequest();
        request.cursor = 2;
        request.limit = 2;

        // The decoded page reports current 2 and holds one book, id 3, matching the cursor and
        // limit sent in the encrypted query.
        PageResult<Book> page = service(false, null, null).books(1, request).blockingFirst();

        assertEquals(Integer.valueOf(2), page.current);
        assertEquals(1, page.records.size());
        assertEquals(3, page.records.get(0).id);

        // an upload listener leaves a GET, which has no body, as it is
        service(false, this::record, null).books(1, request).test().awaitDone(10, TimeUnit.SECONDS)
                .assertNoErrors().assertValue(again -> again.records.get(0).id == 3);
    }

    @Test
    public void anAnswerThatIsNotTheDeclaredTypeFailsTheCall() {
        // with no encrypted parameter the server answers in its plain envelope, an object, not the declared list
        service(false, null, null).chapters(1).test().awaitDone(10, TimeUnit.SECONDS).assertNoValues().assertError(IOException.class);
    }

    @Test
    public void encryptedUploadReportsItsProgress() throws IOException {
        NewComment comment = new NewComment();
        comment.sourceId = "book-1";
        comment.content = "加密评论";

        // Needs a logged-in provider; the same call with false is refused with 401 in the last
        // test.
        Comment saved = service(true, this::record, null).comment(comment).blockingFirst();

        assertEquals("加密评论", saved.content);
        // Waits for the done flag. The last count then equals the total, so every byte of the
        // encrypted body was counted.
        AppRunner.waitUntil(() -> progress[2] == 1);
        assertTrue(progress[1] > 0);
        assertEquals(progress[1], progress[0]);

        // written a second time (a retry, a logging interceptor), the body goes whole to the new sink
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.get("text/plain"), "abc"), this::record);
        // Two separate sinks: each writeTo must write the full "abc", not only the first.
        Buffer first = new Buffer();
        Buffer second = new Buffer();
        body.writeTo(first);
        body.writeTo(second);
        assertEquals("abc", first.readUtf8());
        assertEquals("abc", second.readUtf8());
    }

    @Test
    public void downloadIsSavedUnderTheSavePathWithProgress() throws Exception {
        File dir = tmp.newFolder("pages");

        // The SAVE_PATH header gives the directory; the file is saved there under the path's last
        // segment, book.html.
        File file = service(false, null, this::record).page("book.html", dir.getPath()).blockingFirst();

        assertEquals(new File(dir, "book.html"), file);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<h1>book</h1>"));
        AppRunner.waitUntil(() -> progress[2] == 1);
        // The final reported count equals the saved file's length.
        assertEquals(file.length(), progress[0]);
    }

    @Test
    public void encryptedCallWithoutLoginIsRefused() {
        NewComment comment = new NewComment();
        comment.sourceId = "book-1";
        comment.content = "未登录";

        Throwable error = service(false, null, null).comment(comment).test().awaitDone(10, TimeUnit.SECONDS).errors().get(0);

        // Without a login the encrypted POST fails with HTTP 401.
        assertEquals(401, ((HttpException) error).code());
    }
}
