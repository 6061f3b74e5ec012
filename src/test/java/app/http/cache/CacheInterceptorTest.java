/*
 * Sends real requests through the interceptor and counts the server's hits to tell cache answers
 * from network answers. The first test checks a fresh entry, a stale refresh and the stale
 * fallback after the server stops. The second checks that POST bodies get separate cache entries
 * and that a negative offline value turns the fallback off. JUnit builds a new instance for each
 * test, so every test has its own server, port, cache folder and a hit count that starts at 0.
 */
package app.http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * CacheInterceptor on a CacheStore, against a tiny in-test HTTP server that answers "v<n>:<body>"
 * where n counts the requests that reached it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheInterceptorTest {
    /**
     * Gives each test an empty cache directory, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private OkHttpClient client;
    private String url;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; the URL below is built from the bound port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The first request gets "v1:", the second "v2:", and so on. The request body is
            // echoed after the colon, so a POST answer shows which body was sent.
            byte[] answer = ("v" + hits.incrementAndGet() + ":" + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/list";
        client = new OkHttpClient.Builder()
                .addInterceptor(new CacheInterceptor(new CacheStore(tmp.newFolder(), 1 << 20)))
                .build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String call(String cacheHeader, String postBody) throws IOException {
        // The cache policy travels in the Cache-Header request header. A null postBody makes the
        // call a GET.
        Request.Builder builder = new Request.Builder().url(url).header("Cache-Header", cacheHeader);
        if (postBody != null) {
            builder.post(RequestBody.create(MediaType.parse("text/plain"), postBody));
        }
        // try-with-resources closes the response after its body has been read.
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void freshEntryComesFromDiskAndStaleOneServesOnlyWhenServerIsGone() throws IOException {
        assertEquals("v1:", call("max-stale=60", null));
        // Served from disk: the same v1 body comes back, and the hit count below stays at 1.
        assertEquals("v1:", call("max-stale=60", null));
        assertEquals(1, hits.get());

        // max-stale=0: the entry is stale, so the network answers and replaces it.
        assertEquals("v2:", call("max-stale=0", null));
        // From here on, any request that reaches the network fails.
        server.stop(0);
        // Offline window unset = forever: the stale entry answers while the server is gone.
        assertEquals("v2:", call("max-stale=0", null));
    }

    @Test
    public void postBodiesAreKeyedApartAndDisabledOfflineCacheLetsTheFailureThrough() throws IOException {
        assertEquals("v1:a", call("max-stale=60", "a"));
        assertEquals("v2:b", call("max-stale=60", "b"));
        // Body "a" again returns v1:a, not v3, so it matched the entry stored under its own body.
        assertEquals("v1:a", call("max-stale=60", "a"));

        server.stop(0);
        try {
            // Body "a" has a cached entry, yet the call still throws once the offline value is
            // negative.
            call("max-stale=0, offline=-3", "a");
            fail("offline=-3 must not fall back to the cached entry");
        } catch (IOException expected) {
            // the network failure reaches the caller
        }
    }
}
