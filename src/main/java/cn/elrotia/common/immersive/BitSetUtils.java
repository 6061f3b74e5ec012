/*
 * Converts BitSets to binary strings and to byte or long arrays and back, using BitSet's own
 * methods on API 19+ and manual loops below that. In the loops, bit i maps to byte i/8 at bit i%8,
 * or to long i/64 at bit i%64, so both paths use the same little-endian layout.
 */
package cn.elrotia.common.immersive;

import android.os.Build;

import java.util.BitSet;

public class BitSetUtils {

    public static String toBinaryString(BitSet bs) {
		StringBuilder sb = new StringBuilder();
        // Index 0 comes first, and output stops at the highest set bit. Example: bits {0, 2} give
        // "101", and an empty set gives "".
        for (int i = 0; i < bs.length(); i++) {
            if (bs.get(i)) {
                sb.append("1");
			} else {
                sb.append("0");
			}
		}
        return sb.toString();
	}

    // toByteArray() and fromByteArray()
    // are not available until API 19, so they are being implemented here.
    public static byte[] toByteArray(BitSet bs) {
		if (Build.VERSION.SDK_INT >= 19) {
            return bs.toByteArray();
		}
        // Rounds up to whole bytes: length 9 gives 2 bytes, with bit 8 landing in bytes[1] as
        // value 1; an empty set gives a zero-length array.
        byte[] bytes = new byte[(bs.length() + 7) / 8];
        for (int i = 0; i < bs.length(); i++) {
            if (bs.get(i)) {
                bytes[i / 8] |= 1 << (i % 8);
			}
		}
        return bytes;
	}

    // toLongArray() and fromLongArray()
    // are not available until API 19, so they are being implemented here.
    public static long[] toLongArray(BitSet bs) {
		if (Build.VERSION.SDK_INT >= 19) {
            return bs.toLongArray();
		}
        // Same rounding per 64 bits: length 65 gives 2 longs, with bit 64 landing in longs[1] as
        // 1L.
        long[] longs = new long[(bs.length() + 64 - 1) / 64];
        for (int i = 0; i < bs.length(); i++) {
            if (bs.get(i)) {
                longs[i / 64] |= 1L << (i % 64);
			}
		}
        return longs;
	}

    public static BitSet fromByteArray(byte[] bytes) {
		if (Build.VERSION.SDK_INT >= 19) {
            return BitSet.valueOf(bytes);
		}
		BitSet bs = new BitSet();
        // Every bit of every byte is scanned; trailing zero bytes add no set bits.
        for (int i = 0; i < bytes.length * 8; i++) {
            if ((bytes[i / 8] & (1 << (i % 8))) != 0) {
                bs.set(i);
			}
		}
        return bs;
	}

    public static BitSet fromLongArray(long[] longs) {
		if (Build.VERSION.SDK_INT >= 19) {
            return BitSet.valueOf(longs);
		}
		BitSet bs = new BitSet();
        for (int i = 0; i < longs.length * 64; i++) {
            if ((longs[i / 64] & (1L << (i % 64))) != 0) {
                bs.set(i);
			}
		}
        return bs;
	}

}
