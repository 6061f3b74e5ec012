/*
 * Encrypts and decrypts strings and files with AES in CBC mode. Each call builds a fresh Cipher
 * from the stored key and IV, so an instance keeps no cipher state between calls. Text goes
 * through UTF-8, the cipher and Base64, and back the same way.
 */
package cn.elrotia.common.crypto;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding，与CryptoUtil的AES方法相同：密匙为key的UTF-8字节（16/24/32字节），
 * 默认iv全为0；文本密文为Base64(NO_WRAP)。
 */
public class AesCipher {

    /**
     * 无参构造使用的固定密匙，保证不同实例之间可以互相解密
     */
    private static final String DEFAULT_KEY = "YOUR_AES_KEY_16_";

    private final SecretKey keySpec;
    private final IvParameterSpec iv;

    public AesCipher() {
        this(DEFAULT_KEY);
    }

    public AesCipher(String key) {
        // CBC needs an IV of exactly 16 bytes, the AES block size.
        this(key, new IvParameterSpec(new byte[16]));
    }

    public AesCipher(String key, IvParameterSpec iv) {
        // A key of the wrong byte length is not rejected here; it fails later in cipher init with
        // InvalidKeyException.
        this.keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = iv;
    }

    private Cipher newCipher(int mode) throws Exception {
        // A new Cipher per call, because a Cipher instance keeps state and is not shared across
        // threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, iv);
        return cipher;
    }

    public String encrypt(String plainText) throws Exception {
        byte[] data = newCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText) throws Exception {
        // A wrong key or damaged ciphertext usually fails the padding check during doFinal with
        // BadPaddingException.
        byte[] data = newCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * 把明文文件加密写入目标文件
     */
    public void transform(File plainFile, File encFile) throws Exception {
        Cipher cipher = newCipher(Cipher.ENCRYPT_MODE);
        // The stream encrypts while it is read and emits the final padded block at end of input;
        // encFile is overwritten.
        try (CipherInputStream in = new CipherInputStream(new FileInputStream(plainFile), cipher);
             FileOutputStream out = new FileOutputStream(encFile)) {
            int count;
            byte[] buffer = new byte[2048];
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
