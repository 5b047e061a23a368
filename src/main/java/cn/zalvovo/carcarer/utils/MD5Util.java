/*
 * Hashes text with MD5 into lowercase hexadecimal.
 */
package cn.zalvovo.carcarer.utils;

import java.security.MessageDigest;

public class MD5Util {

    /** UTF-8 文本的 MD5, 32位小写十六进制 */
    public static String MD5(String str) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
                // Masking with 0xff turns a signed byte into 0 to 255 so each byte prints as two
                // digits; for example, -1 prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
