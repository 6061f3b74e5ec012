/*
 * Runs FileDownloader against a local HTTP server that is started fresh for each test on a free
 * port. It checks the success path, where the file is written and its path is emitted, and a 404,
 * which ends the stream with an IOException. Results are awaited by running the main looper until
 * the observer has either a value or an error.
 */
package cn.elrotia.common.download;

import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.observers.TestObserver;

/**
 * Downloads from a tiny in-test HTTP server that serves /file.txt and answers 404 elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {
    /**
     * Each test writes into its own folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick any free port, which is read back into base below. A backlog
        // of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "file content".getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/file.txt");
            // For a 404, a length of -1 tells HttpServer that no body follows. For a 200, the
            // exact byte count is declared.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            // Closing the body stream completes the exchange, even when nothing was written.
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so the next test starts its own server on a new
        // port.
        server.stop(0);
    }

    /** The result is delivered on the main thread: run its looper until it arrives. */
    private static TestObserver<String> await(TestObserver<String> observer) {
        // Values and errors are counted together, so the success test and the failure test share
        // one wait.
        waitUntil(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    @Test
    public void downloadWritesTheFileAndEmitsItsPath() throws Exception {
        String path = new File(tmp.getRoot(), "file.txt").getPath();

        await(FileDownloader.downloadAsync(base + "/file.txt", path).test()).assertValue(path);

        assertEquals("file content", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFileIsReportedAsAnError() throws Exception {
        String path = new File(tmp.getRoot(), "missing.txt").getPath();

        // Uses the same wait, then asserts that no path was emitted and that the stream failed
        // with an IOException.
        await(FileDownloader.downloadAsync(base + "/missing.txt", path).test())
                .assertNoValues()
                .assertError(IOException.class);
    }
}
