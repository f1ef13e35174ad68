/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters. Null input or any failure gives null.
 */
package jiguang.chat.pickerimage.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text (the chat socket's sign).
 */
public class MD5 {

    public static String getStringMD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a byte such as -1 print as ff, not as a sign-extended
                // value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
