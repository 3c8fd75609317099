package com.mirovik.box.business.log;

/**
 * 定义日志收集到服务器利用的一些常量
 */
public class CollectLogConstants {
	
	/** 日志内容分隔符 */
	public static final String LOG_CONTENT_SPLIT = "|";
	
	/** 程序异常业务类型 */
	public static final int BUSINESS_TYPE_EXCEPTION = 900;
	
}
