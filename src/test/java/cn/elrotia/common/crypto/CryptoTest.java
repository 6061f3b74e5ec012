/*
 * Covers the crypto helpers. CipherHelper round-trips text with its default key, a caller key and
 * a caller IV, and leaves text it cannot decrypt unchanged. Files it encrypts can be decrypted by
 * CryptoUtil, which also computes MD5 hex digests. EmulatorDetector checks build and telephony
 * values. It runs under a plain Application rather than the library's base application.
 */
package cn.elrotia.common.crypto;

import static cn.elrotia.student.AppRunner.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoTest {

    /**
     * Sixteen ASCII characters, so getBytes yields 16 bytes and the same string can also serve as
     * the IV in the first test.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void cipherHelperRoundTripsTextAndLeavesUndecryptableTextAsIs() throws Exception {
        CipherHelper cipher = CipherHelper.getInstance();
        String secret = cipher.encrypt("学生 token");
        assertNotEquals("学生 token", secret);
        assertEquals("学生 token", cipher.decrypt(secret));

        String withKey = cipher.encryptWithKey(KEY, "pwd");
        // The cipher text made with KEY differs from the one made with the default key, and
        // decryptWithKey recovers it only when given KEY.
        assertNotEquals(cipher.encrypt("pwd"), withKey);
        assertEquals("pwd", cipher.decryptWithKey(KEY, withKey));
        // The IV is built from the key's own bytes. decryptWithIv is given only the key, yet it
        // recovers the text.
        String withIv = new AesCipher(KEY, new IvParameterSpec(KEY.getBytes())).encrypt("pwd");
        assertEquals("pwd", cipher.decryptWithIv(KEY, withIv));
        // a value stored before encryption (not Base64 cipher text) comes back unchanged
        assertEquals("plain", cipher.decryptWithKey(KEY, "plain"));
    }

    @Test
    public void filesEncryptedByCipherHelperDecryptWithCryptoUtil() throws Exception {
        File plain = new File(app().getCacheDir(), "plain.txt");
        File enc = new File(app().getCacheDir(), "enc.bin");
        File back = new File(app().getCacheDir(), "out/back.txt");
        Files.write(plain.toPath(), "hello file".getBytes(StandardCharsets.UTF_8));

        CipherHelper.getInstance().transformFile(KEY, plain, enc);
        // ISO-8859-1 maps every byte to one character, so arbitrary cipher bytes can be searched
        // for the ASCII plaintext without decoding errors.
        assertFalse(new String(Files.readAllBytes(enc.toPath()), StandardCharsets.ISO_8859_1).contains("hello"));
        // The test never creates the out directory under the cache dir before decryptFile writes
        // back.txt into it.
        new CryptoUtil().decryptFile(enc, back, KEY);
        assertEquals("hello file", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.md5Hex("abc".getBytes(StandardCharsets.UTF_8)));
        // readFileHex on the plain file equals the MD5 hex of its contents, so it hashes the
        // file's bytes.
        assertEquals(CryptoUtil.md5Hex("hello file".getBytes(StandardCharsets.UTF_8)), CryptoUtil.readFileHex(plain.getPath()));
        assertArrayEquals("abc".getBytes(), CryptoUtil.aesDecrypt(CryptoUtil.aesEncrypt("abc".getBytes(), KEY), KEY));
    }

    @Test
    public void emulatorDetectorReadsBuildAndTelephonySignals() {
        EmulatorDetector detector = new EmulatorDetector();
        // With Robolectric's stock build and telephony values, neither check reports an emulator.
        assertFalse(detector.hasEmulatorBuildInfo());
        assertFalse(detector.isEmulatorImsi(app()));

        // The brand and the telephony values are replaced through Robolectric shadows. The
        // phone-state permissions are granted so the subscriber ID, line number and SIM serial can
        // be read.
        ShadowBuild.setBrand("generic");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, "android.permission.READ_PHONE_NUMBERS");
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("310260000000000");
        shadowOf(tm).setLine1Number("15555215554");
        shadowOf(tm).setSimSerialNumber("89014103211118510720");
        shadowOf(tm).setNetworkOperatorName("Android");

        // A new detector is created after the shadow changes, and every check on it reports an
        // emulator.
        detector = new EmulatorDetector();
        assertTrue(detector.hasEmulatorBuildInfo());
        assertTrue(detector.isEmulatorImsi(app()));
        assertTrue(detector.isEmulatorPhoneNumber(app()));
        assertTrue(detector.isEmulatorSimSerial(app()));
        assertTrue(detector.isOperatorAndroid(app()));
    }
}
