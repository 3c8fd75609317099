/*
 * Turns Base64 ciphertext back into raw bytes; any failure is logged and reported as null, so
 * callers must check the result before use.
 */
package com.mirovik.box.util.code;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String TAG = AESUtil.class.getSimpleName();

    /**
     * Decrypts Base64 text that was encrypted with AES/ECB/PKCS5Padding under the UTF-8 bytes of
     * key (16 bytes for AES-128). Returns null when the input or key is missing or the text does
     * not decrypt.
     */
    public static byte[] decrypt(String content, String key) {
        if (content == null || key == null) {
            return null;
        }
        try {
            // A malformed Base64 string throws here and ends in the catch, giving null.
            byte[] encrypted = Base64.decode(content, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A key whose UTF-8 form is not 16, 24 or 32 bytes makes init fail, which also gives
            // null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            Log.e(TAG, "aes decrypt failed: ", e);
            return null;
        }
    }
}
