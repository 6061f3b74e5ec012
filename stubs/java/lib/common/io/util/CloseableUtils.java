// Stand-in for lib.common.io.util.CloseableUtils from an in-house IO library that is not in this
// tree nor served by any registry. Only the member BitmapSaver calls: closeQuietly (close,
// ignoring null and IOException).
package lib.common.io.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
