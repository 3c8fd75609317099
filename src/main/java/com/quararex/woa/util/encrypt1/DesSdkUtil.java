package com.quararex.woa.util.encrypt1;

import android.content.Context;

import com.quararex.woa.android.business.mobilelogin.Guid;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.util.HexUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * SDK与服务端之间的DES加解密(DES/ECB/PKCS5Padding, 密文为十六进制)。
 * 当前key由调用方随机生成(RandomUtil.generate(8))，再用RSA公钥加密后作为signature上送；
 * 带Guid的方法使用配置接口下发guid时生成的key。
 */
public class DesSdkUtil {

	private static final String TAG = "DesSdkUtil";

	private static String key = null;

	public static synchronized void setKey(String newKey) {
		key = newKey;
	}

	public static synchronized String getKey() {
		return key;
	}

	/**
	 * 用当前key加密，失败(含没有key)时返回null
	 */
	public static String encrypt(String data) {
		return encrypt(data, getKey());
	}

	/**
	 * 用guid对应的key加密，guid为null时用当前key
	 */
	public static String encrypt(String data, Guid guid, Context ctx) {
		return encrypt(data, guid != null ? guid.getKey() : getKey());
	}

	/**
	 * 用guid对应的key解密，guid为null时用当前key；失败返回null
	 */
	public static String decrypt(String hex, Guid guid, Context ctx) {
		String k = guid != null ? guid.getKey() : getKey();
		if (hex == null || k == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey(k));
			return new String(cipher.doFinal(HexUtil.fromHex(hex)), "UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, "decrypt error", e);
			return null;
		}
	}

	private static String encrypt(String data, String k) {
		if (data == null || k == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(k));
			return HexUtil.toHex(cipher.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			LogUtil.e(TAG, "encrypt error", e);
			return null;
		}
	}

	private static javax.crypto.SecretKey secretKey(String k) throws Exception {
		// DES只用前8个字节，不足8字节时补0
		byte[] raw = new byte[8];
		byte[] src = k.getBytes("UTF-8");
		System.arraycopy(src, 0, raw, 0, Math.min(src.length, raw.length));
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw));
	}
}
