/*
 * Loads the akdkpwd native library when the class initializes and exposes its password call.
 */
package com.mirovik.box.keymanage.dynamickey;

/**
 * 加密算法库原生接口对应该的数据结构
 * 
 */

public class AkDkpwdNative {

	static {
		System.loadLibrary("akdkpwd");
	}

	public native AkDkPwdSwapData GetPassword(int type, long clocktime,
			byte[] seed);

}
