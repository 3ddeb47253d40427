/*
 * Turns hex text into bytes, decrypts them with DES using a key taken from the static defaultKey,
 * and caches each non-empty result by its input string.
 */
package unnamed;

import android.text.TextUtils;

import java.security.Key;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用DES解密十六进制字符串, 并缓存结果
 */
public class StringDecryptor {
    /**
     * Static and shared, so every instance decrypts with the most recently set key.
     */
    public static String defaultKey = "!@#$%^&*(QWERT(*&^%$#";
    public Map<String, String> map = new LinkedHashMap<>();

    public StringDecryptor() {
        this(defaultKey);
    }

    public StringDecryptor(String key) {
        // The key is written to the static field, which changes it for all instances.
        defaultKey = key;
    }



    /**
     * Each pair of hex digits becomes one byte, e.g. "0aff" gives 0x0a and (byte)0xff = -1;
     * odd-length input throws.
     */
    public static byte[] hexToBytes(String str) throws Exception {
        byte[] bytes = str.getBytes();
        int i = bytes.length / 2;
        byte[] resultBytes = new byte[i];
        for (int j = 0; j < bytes.length; j += 2) {
            String item = new String(bytes, j, 2);
            resultBytes[j / 2] = (byte) Integer.parseInt(item, 16);
        }
        return resultBytes;
    }

    /**
     * Empty results are not cached, and any failure, including bad hex, returns an empty string.
     */
    public String decrypt(String str) {
        if (this.map.get(str) != null) {
            return this.map.get(str);
        }

        try {
            System.currentTimeMillis();
            String result = new String(desDecrypt(hexToBytes(str)));
            if (!TextUtils.isEmpty(result)) {
                this.map.put(str, result);
            }
            return result;
        } catch (Exception ex) {
            return "";
        }
    }


    public byte[] desDecrypt(byte[] data) throws Exception {
        System.currentTimeMillis();
        Key key = this.buildKey(defaultKey.getBytes());
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }


    /**
     * Copies at most the first 8 key bytes; shorter keys are padded with zero bytes.
     */
    public final Key buildKey(byte[] keyData) throws Exception {
        byte[] keyBytes = new byte[8];
        for (int i = 0; i < keyData.length && i < keyBytes.length; i++) {
            keyBytes[i] = keyData[i];
        }
        return new SecretKeySpec(keyBytes, "DES");
    }

}
