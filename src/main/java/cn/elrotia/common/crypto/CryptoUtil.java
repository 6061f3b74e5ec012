/*
 * Provides static helpers for MD5 and SHA-1 digests of byte arrays, strings, streams and files,
 * for URL-safe Base64 encoding, and for AES/CBC/PKCS5Padding encryption and decryption of byte
 * arrays, plus instance methods that stream whole files through the same cipher setup. Strings
 * become UTF-8 bytes before hashing, and file digests open the file, hand the stream to the
 * streaming digest and close it afterwards. The digest and byte-array cipher helpers report
 * failure by logging or printing the exception and returning null, so callers must check for null,
 * while the two file-cipher methods let exceptions propagate.
 */
package cn.elrotia.common.crypto;

import android.util.Base64;

import cn.elrotia.common.util.LogUtils;

import e.a.a.j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final boolean debug = false;

    /**
     * Reads the stream to its end in 32 KB chunks and returns the 16-byte MD5 digest. It never
     * closes the stream, so the caller keeps ownership, and a read failure is logged and yields
     * null.
     */
    public static byte[] streamMd5(InputStream is) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[32 * 1024];
            int byteCount;
            // read returns -1 only at end of stream, and a partial read fills only the first
            // byteCount bytes, which is why update is bounded to that count.
            while ((byteCount = is.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            return digester.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logWarnException("Should never happen!", e);
        } catch (IOException e) {
            LogUtils.logWarnException("Unexpected exception happened", e);
        }
        return null;
    }

    /**
     * Encodes explicitly as UTF-8 so the same text hashes the same way whatever the platform
     * default charset is; an encoding failure is logged and gives null.
     */
    public static byte[] md5Utf8(String s) {
        try {
            return md5(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logErrorException("Encoding#2 not found.", e);
            return null;
        }
    }

    /**
     * One-shot MD5 of the whole array; null comes back only when the algorithm is unavailable.
     */
    public static byte[] md5(byte[] b) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(b);
            return digester.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logWarnException("Should never happen!", e);
        }
        return null;
    }

    /**
     * Passes the MD5 digest and 0x20 to j.q, so a null digest is what j.q receives.
     */
    public static String md5Hex(byte[] b) {
        return j.q(md5(b), 0x20);
    }

    /**
     * Returns the 20-byte SHA-1 digest; a missing algorithm is swallowed without logging and gives
     * null.
     */
    public static byte[] sha1(byte[] b) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            digester.update(b);
            return digester.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public static byte[] sha1Utf8(String s) {
        try {
            return sha1(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logErrorException("Encoding#2 not found.", e);
            return null;
        }
    }

    /**
     * Mode 2 is the value of Cipher.DECRYPT_MODE.
     */
    public static byte[] aesDecrypt(byte[] srcBytes, String key) {
        return aesCrypt(srcBytes, key, 2);
    }

    /**
     * Mode 1 is the value of Cipher.ENCRYPT_MODE.
     */
    public static byte[] aesEncrypt(byte[] srcBytes, String key) {
        return aesCrypt(srcBytes, key, 1);
    }

    /**
     * 先检查文件是否存在
     *
     * @param path file path
     * @return file md5
     */
    public static byte[] readFileBytes(String path) {
        // A missing path returns null before any stream is opened; otherwise the result is the
        // file's MD5 digest, not its content.
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        return fileMd5(file);
    }

    public static String readFileHex(String path) {
        return j.q(readFileBytes(path), 0x20);
    }

    /**
     * The existence check is repeated here because callers can reach fileMd5 directly with a File.
     */
    public static byte[] fileMd5(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] digest = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            digest = streamMd5(fis);
        } catch (FileNotFoundException e) {
            LogUtils.logWarnException("Should not happen", e);
        } finally {
            // Closing in finally releases the file even when streamMd5 returned null; a close
            // failure is only printed and the digest is still returned.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return digest;
    }

    public static String base64Encode(byte[] b) {
        // Output uses '-' and '_' with no line breaks and no '=' padding, so a 16-byte MD5 digest
        // becomes 22 characters instead of 24.
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * The key's UTF-8 bytes are the AES key itself, so their length must be 16, 24 or 32 bytes: a
     * 16-character ASCII key gives AES-128, while a 10-character key makes init throw, which is
     * caught and turned into null. Decrypting with the wrong key usually fails the padding check
     * in doFinal and also yields null.
     */
    public static byte[] aesCrypt(byte[] data, String key, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKey keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            // The IV is 16 bytes, matching the AES block size, and encryption and decryption must
            // use the same IV, which is why every cipher method here builds it identically.
            IvParameterSpec iv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            //初始化密码器，第一个参数为加密(ENCRYPT_MODE)或者解密(DECRYPT_MODE)操作，第二个参数为使用的KEY
            cipher.init(mode, keySpec, iv);

            //根据密码器生成加密或解密后的结果
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, whether a bad key, a bad mode or bad padding, ends here and yields
            // null.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Unlike the helpers above this is an instance method. The cipher is initialised before the
     * source is checked, so a bad key throws even when the source is missing, and a missing source
     * returns without creating the destination.
     */
    public void decryptFile(File dataSource, File dataDest, String strKey) throws Exception {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKey keySpec = new SecretKeySpec(strKey.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

        if (!dataSource.exists()) {
            return;
        }

        // An existing destination is deleted first; otherwise its parent directories are created
        // so FileOutputStream can open it.
        if (dataDest.exists()) {
            dataDest.delete();
        } else {
            if (!dataDest.getParentFile().exists()) {
                dataDest.getParentFile().mkdirs();
            }
        }
        // try-with-resources closes the cipher stream, then the output, then the input, even when
        // decryption throws midway.
        try (FileInputStream in = new FileInputStream(dataSource);
             FileOutputStream out = new FileOutputStream(dataDest);
             CipherInputStream cipherInputStream = new CipherInputStream(in, cipher)) {

            int count;
            byte[] buffer = new byte[2048];

            // CipherInputStream decrypts as it reads and delivers the final block, with its
            // padding removed, once the underlying file reaches its end.
            while ((count = cipherInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                out.flush();
            }
        }
    }

    /**
     * Same flow as decryptFile in encrypt mode; PKCS5 padding always adds 1 to 16 bytes, so a
     * 100-byte source gives 112 bytes and a 2000-byte source gives 2016.
     */
    public void encryptFile(File dataSource, File dataDest, String strKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKey keySpec = new SecretKeySpec(strKey.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        if (!dataSource.exists()) {
            return;
        }
        if (dataDest.exists()) {
            dataDest.delete();
        } else {
            if (!dataDest.getParentFile().exists()) {
                dataDest.getParentFile().mkdirs();
            }
        }
        try (FileInputStream in = new FileInputStream(dataSource);
             FileOutputStream out = new FileOutputStream(dataDest);
             CipherInputStream cipherInputStream = new CipherInputStream(in, cipher)) {

            int count;
            byte[] buffer = new byte[2048];

            while ((count = cipherInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                out.flush();
            }
        }
    }
}
