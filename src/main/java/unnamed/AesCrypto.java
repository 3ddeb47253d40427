package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密解密
 */
public class AesCrypto {

    public static Cipher cipher;
    public static SecretKeySpec keySpec;

    public static String decrypt(String content){
        try {
            return aesProcess(Cipher.DECRYPT_MODE,content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String aesProcess(int operationMode,String content) throws Exception {
        String PASSWORD = "YOUR_AES_PASSWORD";
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(PASSWORD.toCharArray(), PASSWORD.getBytes(), 128, 256);

        SecretKey secretKey = factory.generateSecret(spec);
        byte[] encodeFormat = secretKey.getEncoded();
        keySpec= new SecretKeySpec(encodeFormat, "AES");

        cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(operationMode, keySpec);
        byte[] res=cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return new String(res);
    }

}
