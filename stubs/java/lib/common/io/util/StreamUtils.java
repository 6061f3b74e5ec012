// Stand-in for lib.common.io.util.StreamUtils from an in-house IO library that is not in this
// tree nor served by any registry. Only the members AssetUtils calls: copy (all bytes of in to
// out), closeInput/closeOutput (close, ignoring null and errors), readBytes (all remaining bytes).
package lib.common.io.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        out.flush();
        return total;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static void closeInput(InputStream in) {
        CloseableUtils.closeQuietly(in);
    }

    public static void closeOutput(OutputStream out) {
        CloseableUtils.closeQuietly(out);
    }
}
