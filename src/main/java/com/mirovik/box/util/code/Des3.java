/*
 * Encrypt-only helper: each DESEncode call builds a new Cipher and derives the key again from the
 * stored text, so an instance holds nothing but that text and can be reused.
 */
package com.mirovik.box.util.code;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding). The 24-byte key is made from the UTF-8 bytes of the key
 * text: a longer text is cut to 24 bytes, a shorter one is repeated until 24 bytes are filled (so
 * a 16-byte key becomes the usual two-key form K1 K2 K1).
 */
public class Des3 {

    private final String key;

    public Des3(String key) {
        this.key = key;
    }

    public byte[] DESEncode(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
        return cipher.doFinal(data);
    }

    private SecretKey secretKey() throws Exception {
        byte[] keyText = key.getBytes("UTF-8");
        // An empty key cannot fill the 24 bytes (i % 0 would throw), so it is rejected before the
        // loop.
        if (keyText.length == 0) {
            throw new IllegalArgumentException("empty des3 key");
        }
        byte[] keyBytes = new byte[24];
        for (int i = 0; i < keyBytes.length; i++) {
            // Example: a 10-byte text t0..t9 gives t0..t9 t0..t9 t0..t3.
            keyBytes[i] = keyText[i % keyText.length];
        }
        return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
    }
}
