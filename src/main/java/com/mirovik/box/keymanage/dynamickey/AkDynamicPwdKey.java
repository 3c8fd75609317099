/*
 * Plain holder for dynamic password state (seed, sn, type, time and flags) that the controller
 * fills from preferences and reads back.
 */
package com.mirovik.box.keymanage.dynamickey;

/**
 * 动态口令的key 数据
 * 
 */
public class AkDynamicPwdKey {

	public String mSeed;

	public String mSn;

	public int mType;

	public long mTime;

	

	public final String seed_key = "";

	public final String time_key = "";

	public final String type_key = "";

	public boolean bPrefixSetted;

	// true : 打开 false: 关闭
	public boolean benable = false;

	public String encrykey;

}
