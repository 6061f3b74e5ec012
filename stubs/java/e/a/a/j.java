// Stand-in for the unidentified ProGuard-shortened class e.a.a.j (a hash/hex helper of an
// unknown utility library). No project class does the same, so this keeps only the members the
// code calls: j(String) = MD5 hex of the UTF-8 text (signatures and cache keys), q(byte[], int) =
// hex text of the bytes left-padded with '0' to the given length, n(Collection) = the values
// joined by "," (query values in the student JsonConverterFactory).
package e.a.a;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class j {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String j(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return q(digest.digest(text.getBytes(StandardCharsets.UTF_8)), 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String q(byte[] bytes, int length) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public static String n(Collection<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
