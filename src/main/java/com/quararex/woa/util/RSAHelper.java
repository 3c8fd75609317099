package com.quararex.woa.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密。公钥及其版本由配置接口(config/obtain.shtm)下发，
 * 服务端用对应私钥解密。
 */
public class RSAHelper {

	/** 还没有公钥时上报的版本 */
	private static final String NO_KEY_VERSION = "0";

	private static PublicKey publicKey = null;

	private static String publicKeyVersion = NO_KEY_VERSION;

	/**
	 * 设置公钥
	 * @param pubKey Base64编码的X.509公钥
	 * @param version 公钥版本
	 */
	public static synchronized void setPublicKey(String pubKey, String version) {
		try {
			byte[] der = Base64.decode(pubKey, Base64.DEFAULT);
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			publicKeyVersion = version;
		} catch (Exception e) {
			throw new IllegalArgumentException("bad public key", e);
		}
	}

	public static synchronized String getPublicKeyVersion() {
		return publicKeyVersion;
	}

	/**
	 * RSA/ECB/PKCS1Padding加密，结果为十六进制字符串(可直接放入请求参数)
	 * @throws Exception 没有公钥或加密失败
	 */
	public static String encrypt(String data) throws Exception {
		PublicKey key;
		synchronized (RSAHelper.class) {
			key = publicKey;
		}
		if (key == null) {
			throw new IllegalStateException("no public key");
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return HexUtil.toHex(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
