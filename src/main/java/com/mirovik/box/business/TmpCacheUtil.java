/*
 * Holds in-memory static flags and counters shared across the process; fields without an
 * initializer start as false or 0, and all of them reset when the process restarts.
 */
package com.mirovik.box.business;

public class TmpCacheUtil {
	
	public static boolean IS_OPERATIONED_USERS = false;
	
	public static boolean ALL_ACCOUNT_LOGIN_AND_DIANQUAN_UNLOCK;
	
	/** 是否锁定安全中心 */
	public static boolean SECURITY_LOCKED = false;
	
	/** 账户安全天数 */
	public static int SECURITY_DAYS;
	
	/** 安全账户总分*/
	public static int SECURITY_SCORE = 100;
}
