/*
 * Follows the same pipeline as DesEcbUtil, but in CBC mode, with the first 8 key bytes doubling as
 * the IV. One key therefore always yields the same IV, and the same input always gives the same
 * output. Note the argument order here is key first, data second, the reverse of encryptDES.
 */
package com.quararex.whq.android.util.code.des;

import com.quararex.whq.android.util.code.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密（CBC 模式，PKCS5 填充，密钥的前 8 个字节同时作为 IV），结果为 Base64 文本。
 */
public class DesUtil {
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	/**
	 * 用 key 加密 data 的 UTF-8 字节。key 的 UTF-8 字节少于 8 个时抛出异常。
	 */
	public static String encode(String key, String data) throws Exception {
		if (data == null) {
			return null;
		}
		byte[] keyBytes = key.getBytes(CHARSET);
		Key secretKey = SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(new DESKeySpec(keyBytes));
		// IvParameterSpec copies exactly bytes 0 to 7; a key shorter than 8 bytes has already
		// failed at DESKeySpec above.
		IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 8);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)));
	}
}
