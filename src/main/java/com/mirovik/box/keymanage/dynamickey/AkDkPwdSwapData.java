/*
 * Result record that the native GetPassword call fills and returns.
 */
package com.mirovik.box.keymanage.dynamickey;

/**
 * 加密算法库原生接口对应该的数据结构
 * 
 */
public class AkDkPwdSwapData {

	public int pwdlen;
	public byte[] danamicpwd;
	public int danamicpwdType;

}
