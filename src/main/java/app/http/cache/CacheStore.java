/*
 * Stores HTTP responses on disk in an OkHttp DiskLruCache and rebuilds them later, using one key
 * per group, method, URL and request body. put reads the whole response body into memory. It
 * writes the metadata entry and then the body entry, then commits both. get reads the metadata
 * lines back in the same order put writes them, so the two methods must change together. It then
 * checks the stored URL and method against the request and returns a response whose body streams
 * from the open snapshot. remove deletes the entry under the same key that get and put use.
 */
package app.http.cache;

import androidx.annotation.Nullable;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

/**
 * 接口缓存的磁盘存储（DiskLruCache）。
 * 每个条目：0 号存响应的状态行、头信息、时间和握手信息，1 号存响应体。
 * 缓存键由分组、请求方法、URL 和请求体（CacheStrategy.encodeBody）生成，所以 POST 请求按请求体区分。
 */
public final class CacheStore {
    /**
     * Stored in the cache journal; DiskLruCache does not reuse a cache directory whose journal
     * holds a different version.
     */
    private static final int VERSION = 1;
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;
    /**
     * Must equal the number of value indexes used per entry: metadata at 0 and body at 1.
     */
    private static final int ENTRY_COUNT = 2;

    private final DiskLruCache cache;

    public CacheStore(File directory, long maxSize) {
        // maxSize is a byte budget over all entries; past it, DiskLruCache evicts the least
        // recently used entries.
        this.cache = DiskLruCache.create(FileSystem.SYSTEM, directory, VERSION, ENTRY_COUNT, maxSize);
    }

    /**
     * 分组 + 请求方法 + URL + 请求体的 MD5
     */
    static String key(Request request) {
        // The group is part of the key, so two requests that differ only in their cache group get
        // separate entries.
        String group = CacheDirectives.parse(request.headers()).getGroup();
        // The newline separators keep fields from running together. The MD5 hex digest gives 32
        // lowercase hex characters, which meets DiskLruCache's key rules whatever the URL or body
        // contains.
        return ByteString.encodeUtf8(group + "\n" + request.method() + "\n" + request.url() + "\n"
                + CacheStrategy.encodeBody(request).utf8()).md5().hex();
    }

    /**
     * 取出缓存的响应，没有时返回 null。响应体读自快照，关闭响应体才释放该条目。
     */
    @Nullable
    Response get(CacheStrategy strategy) {
        Request request = strategy.getRequest();
        DiskLruCache.Snapshot snapshot;
        try {
            // An IOException while reading the cache is treated as a miss, not an error.
            snapshot = cache.get(key(request));
        } catch (IOException e) {
            return null;
        }
        if (snapshot == null) {
            return null;
        }
        try {
            // Lines are read in the exact order put writes them: URL, method, protocol, code,
            // message, header count, headers, two times, then the optional handshake.
            BufferedSource source = Okio.buffer(snapshot.getSource(ENTRY_METADATA));
            String url = source.readUtf8LineStrict();
            String method = source.readUtf8LineStrict();
            // An unknown protocol string makes Protocol.get throw IOException, which ends in a
            // miss below.
            Protocol protocol = Protocol.get(source.readUtf8LineStrict());
            int code = Integer.parseInt(source.readUtf8LineStrict());
            String message = source.readUtf8LineStrict();
            Headers.Builder headers = new Headers.Builder();
            int headerCount = Integer.parseInt(source.readUtf8LineStrict());
            for (int i = 0; i < headerCount; i++) {
                String line = source.readUtf8LineStrict();
                int index = line.indexOf(':');
                // Splits at the first colon, so a value such as "a:b" under name "X" survives as
                // "X" and "a:b". A line without a colon throws inside substring, and the catch
                // below turns that into a miss.
                headers.add(line.substring(0, index), line.substring(index + 1));
            }
            long sentRequestMillis = Long.parseLong(source.readUtf8LineStrict());
            long receivedResponseMillis = Long.parseLong(source.readUtf8LineStrict());
            Handshake handshake = null;
            // A handshake block exists only when put stored one, so for a plain-HTTP response the
            // metadata ends after the received time.
            if (!source.exhausted()) {
                CipherSuite cipherSuite = CipherSuite.forJavaName(source.readUtf8LineStrict());
                List<Certificate> peerCertificates = readCertificates(source);
                List<Certificate> localCertificates = readCertificates(source);
                TlsVersion tlsVersion = TlsVersion.forJavaName(source.readUtf8LineStrict());
                handshake = Handshake.get(tlsVersion, cipherSuite, peerCertificates, localCertificates);
            }
            // Closes only the metadata stream; the snapshot stays open because the body is read
            // from it later.
            source.close();
            // Guards against an entry whose stored URL or method differs from the request. The
            // snapshot is closed here because no body takes ownership of it.
            if (!url.equals(request.url().toString()) || !method.equals(request.method())) {
                snapshot.close();
                return null;
            }
            Headers responseHeaders = headers.build();
            return new Response.Builder()
                    .request(request)
                    .protocol(protocol)
                    .code(code)
                    .message(message)
                    .headers(responseHeaders)
                    .body(new CacheResponseBody(snapshot, responseHeaders.get("Content-Type"),
                            responseHeaders.get("Content-Length")))
                    .handshake(handshake)
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(receivedResponseMillis)
                    .build();
        } catch (IOException | RuntimeException e) {
            // Any parse failure, such as a bad number, a malformed line or a certificate error,
            // closes the snapshot and counts as a miss.
            Util.closeQuietly(snapshot);
            return null;
        }
    }

    /**
     * 读完响应体后写入缓存，返回带有同样内容的响应。写缓存失败时只放弃该条目。
     */
    Response put(Response response) throws IOException {
        ResponseBody body = response.body();
        // Reads the whole body into memory. The returned response gets a new body over the same
        // bytes, so the caller can still read it after caching.
        byte[] bytes = body.bytes();
        Response result = response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();

        Request request = response.request();
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(key(request));
            // edit returns null while another edit of the same key is open; the response is then
            // returned uncached.
            if (editor == null) {
                return result;
            }
            // The write order here is the read order in get.
            BufferedSink sink = Okio.buffer(editor.newSink(ENTRY_METADATA));
            sink.writeUtf8(request.url().toString()).writeByte('\n');
            sink.writeUtf8(request.method()).writeByte('\n');
            sink.writeUtf8(response.protocol().toString()).writeByte('\n');
            sink.writeDecimalLong(response.code()).writeByte('\n');
            sink.writeUtf8(response.message()).writeByte('\n');
            Headers headers = response.headers();
            sink.writeDecimalLong(headers.size()).writeByte('\n');
            for (int i = 0; i < headers.size(); i++) {
                sink.writeUtf8(headers.name(i)).writeUtf8(":").writeUtf8(headers.value(i)).writeByte('\n');
            }
            sink.writeDecimalLong(response.sentRequestAtMillis()).writeByte('\n');
            sink.writeDecimalLong(response.receivedResponseAtMillis()).writeByte('\n');
            Handshake handshake = response.handshake();
            // The handshake is written only when one exists. get learns whether it is present by
            // checking for exhaustion after the times.
            if (handshake != null) {
                sink.writeUtf8(handshake.cipherSuite().javaName()).writeByte('\n');
                writeCertificates(sink, handshake.peerCertificates());
                writeCertificates(sink, handshake.localCertificates());
                sink.writeUtf8(handshake.tlsVersion().javaName()).writeByte('\n');
            }
            sink.close();

            BufferedSink bodySink = Okio.buffer(editor.newSink(ENTRY_BODY));
            bodySink.write(bytes);
            bodySink.close();
            // commit publishes both values together; until then readers still see the previous
            // entry, if any.
            editor.commit();
        } catch (IOException e) {
            if (editor != null) {
                try {
                    // Partial writes are discarded, and an abort failure is ignored. Either way
                    // the response is still returned, so a caching IOException does not fail the
                    // call.
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    void remove(CacheStrategy strategy) throws IOException {
        // Uses the same key as get and put; when no entry exists, nothing is removed.
        cache.remove(key(strategy.getRequest()));
    }

    /**
     * Writes a count line, then one base64 line of each certificate's encoded form;
     * readCertificates reads the same layout.
     */
    private static void writeCertificates(BufferedSink sink, List<Certificate> certificates) throws IOException {
        try {
            sink.writeDecimalLong(certificates.size()).writeByte('\n');
            for (Certificate certificate : certificates) {
                sink.writeUtf8(ByteString.of(certificate.getEncoded()).base64()).writeByte('\n');
            }
        } catch (java.security.cert.CertificateEncodingException e) {
            // Wrapped so that the IOException catch in put aborts the edit.
            throw new IOException(e);
        }
    }

    private static List<Certificate> readCertificates(BufferedSource source) throws IOException {
        int count = Integer.parseInt(source.readUtf8LineStrict());
        // A zero count returns before any CertificateFactory is created.
        if (count == 0) {
            return Collections.emptyList();
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            List<Certificate> result = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ByteString bytes = ByteString.decodeBase64(source.readUtf8LineStrict());
                result.add(factory.generateCertificate(new ByteArrayInputStream(bytes.toByteArray())));
            }
            return result;
        } catch (CertificateException e) {
            // Wrapped so that get treats an unreadable certificate as a cache miss.
            throw new IOException(e);
        }
    }
}
