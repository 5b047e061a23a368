/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and returns single-line Base64.
 */
package cn.zalvovo.carcarer.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    /** DES 加密(密钥取前8字节), 结果为 Base64 文本 */
    public static String encrypt(String data, String key) throws Exception {
        // DESKeySpec reads the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
        // fewer are given.
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
