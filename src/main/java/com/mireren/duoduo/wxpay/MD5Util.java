/*
 * MD5 hash as lowercase hex; any failure, such as an unknown charset or a null input, returns "".
 */
package com.mireren.duoduo.wxpay;

import java.security.MessageDigest;

public class MD5Util {

    /** 小写十六进制 MD5; charsetName 为空时用默认编码 */
    public static String MD5Encode(String origin, String charsetName) {
        try {
            byte[] bytes = charsetName == null || charsetName.isEmpty()
                    ? origin.getBytes() : origin.getBytes(charsetName);
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Each nibble is masked to 0–15, so byte -1 gives "ff" and 0x0a gives "0a",
                // keeping the length at 32.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
