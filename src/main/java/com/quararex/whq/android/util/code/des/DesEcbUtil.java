/*
 * Turns a string and a key into Base64 ciphertext in one pass. The key's UTF-8 bytes become a DES
 * key, the data's UTF-8 bytes are encrypted, and the result is Base64-encoded on a single line.
 */
package com.quararex.whq.android.util.code.des;

import com.quararex.whq.android.util.code.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（ECB 模式，PKCS5 填充），结果为 Base64 文本。
 */
public class DesEcbUtil {
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	/**
	 * 用 key 加密 data 的 UTF-8 字节。key 的 UTF-8 字节少于 8 个时抛出异常，只用前 8 个字节。
	 */
	public static String encryptDES(String data, String key) throws Exception {
		if (data == null) {
			return null;
		}
		// DESKeySpec reads only the first 8 bytes, so keys that share those bytes give the same
		// output.
		Key secretKey = SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(new DESKeySpec(key.getBytes(CHARSET)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)));
	}
}
