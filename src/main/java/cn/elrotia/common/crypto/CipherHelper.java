/*
 * Process-wide AES helper, reached through getInstance, that encrypts and decrypts strings and
 * transforms files by delegating the cipher work to AesCipher instances. Two ciphers built with no
 * key serve encrypt and decrypt. The methods that take a key build an AesCipher for that key and
 * keep it in one of two five-entry LRU caches, keyed by the j.j result for the key text. Every
 * string method returns its input unchanged when anything throws, while transformFile rethrows as
 * IllegalStateException.
 */
package cn.elrotia.common.crypto;

import androidx.collection.LruCache;

import e.a.a.j;

import java.io.File;

import javax.crypto.spec.IvParameterSpec;

/**
 * 加解密辅助工具
 */
public class CipherHelper {

    /**
     * Each cache holds at most five ciphers; adding a sixth distinct key evicts the least recently
     * used one, which is rebuilt on its next use.
     */
    private static final int CACHE_SIZE = 5;

    private final AesCipher textCipher;
    private final AesCipher fileCipher;

    /**
     * 避免每次都生成密匙
     */
    private final LruCache<String, AesCipher> keyCache;
    /**
     * 避免每次都生成iv参数以及密钥
     */
    private final LruCache<String, AesCipher> ivKeyCache;

    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private CipherHelper(){

        textCipher = new AesCipher();
        fileCipher = new AesCipher();

        keyCache = new LruCache<>(CACHE_SIZE);

        ivKeyCache = new LruCache<>(CACHE_SIZE);
    }

    public static CipherHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 加密
     * @param plainText 要加密的内容
     * @return 加密后的密文
     */
    public String encrypt(String plainText) {
        try {
            return textCipher.encrypt(plainText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a failure, so the caller gets the plaintext back with no error
        // signal.
        return plainText;
    }

    /**
     * 解密
     * @param cipherText 密文
     * @return 解密后的文本内容
     */
    public String decrypt(String cipherText) {
        try {
            return fileCipher.decrypt(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherText;
    }

    /**
     * 使用指定key加密明文。
     *
     * @param key 数据密匙
     * @param plainText 明文
     * @return 本次加密结果
     */
    public String encryptWithKey(String key, String plainText) {
        // encryptWithKey is the only user of keyCache; the other three key-taking methods all
        // share ivKeyCache.
        final String keyHash = j.j(key);
        // 从缓存取出可复用项
        AesCipher temp = keyCache.get(keyHash);

        try {
            // 生成密匙
            if (temp == null) {
                temp = new AesCipher(key);

                // 放入缓存，复用
                keyCache.put(keyHash, temp);
            }
            return temp.encrypt(plainText);
        } catch (Exception e) {

            e.printStackTrace();

        }

        return plainText;
    }

    /**
     * 解密
     * @param key 数据密匙
     * @param cipherText 密文
     * @return 解密后的明文
     */
    public String decryptWithKey(String key, String cipherText) {
        String keyHash = j.j(key);

        try {
            // 从缓存取出可复用项
            AesCipher temp = ivKeyCache.get(keyHash);

            // 生成密匙
            if (temp == null) {
                temp = new AesCipher(key);


                // 放入缓存，复用
                ivKeyCache.put(keyHash, temp);
            }

            return temp.decrypt(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherText;
    }

    /**
     * @param key 数据密匙
     * @param cipherText 密文
     * @return 解密后的明文
     */
    public String decryptWithIv(String key, String cipherText) {
        // The _iv suffix keeps these entries apart from decryptWithKey's entries in the same
        // ivKeyCache, which store a cipher built without an IV under j.j(key); here the IV is the
        // key's bytes in the platform default charset.
        String keyHash = j.j(key + "_iv");

        try {
            // 从缓存取出可复用项
            AesCipher temp = ivKeyCache.get(keyHash);

            // 生成密匙
            if (temp == null) {
                temp = new AesCipher(key, new IvParameterSpec(key.getBytes()));


                // 放入缓存，复用
                ivKeyCache.put(keyHash, temp);
            }

            return temp.decrypt(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherText;
    }

    public void transformFile(String key, File plainFile, File encFile) {
        // Builds new AesCipher(key) under j.j(key) exactly as decryptWithKey does, so for the same
        // key both methods share one cached cipher.
        final String keyHash = j.j(key);

        try {
            // 从缓存取出可复用项
            AesCipher temp = ivKeyCache.get(keyHash);

            // 生成密匙
            if (temp == null) {
                temp = new AesCipher(key);

                // 放入缓存，复用
                ivKeyCache.put(keyHash, temp);
            }

            temp.transform(plainFile, encFile);

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the string methods, a failure here is rethrown unchecked, so callers see it
            // instead of getting an untouched output file.
            throw new IllegalStateException(e);
        }
    }

    /**
     * JVM class initialization runs this holder once, on the first getInstance call, so the
     * instance is created lazily and only once.
     */
    private static class InstanceHolder {
            final static CipherHelper INSTANCE = new CipherHelper();
    }
}
