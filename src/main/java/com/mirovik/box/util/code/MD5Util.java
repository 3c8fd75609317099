/*
 * Hashes a string with MD5 and writes the 16-byte digest as lowercase hex, two digits per byte.
 */
package com.mirovik.box.util.code;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits. A null input is digested as "".
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(md.length * 2);
            for (byte b : md) {
                // The mask after the shift removes Java's sign extension. Byte 0xA5 is -91, -91 >>
                // 4 is -6, and -6 & 0xF is 10, written 'a'. The low nibble 5 gives '5', so that
                // byte becomes "a5".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
