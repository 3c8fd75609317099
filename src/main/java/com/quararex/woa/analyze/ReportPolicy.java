package com.quararex.woa.analyze;

/**
 * 数据上报策略类。
 */

public class ReportPolicy {
	/** 启动时批量上报 */
	static public final int BATCH_AT_LAUNCH = 1;
	/** 结束时批量上报 */
	static public final int BATCH_AT_TERMINATE = 2;
	/** 启动时与结束时结合上报 */
	static public final int BATCH_AT_MIXEDMODE = 3;

	/** 实时上报 */
	static public final int REALTIME = 0;
	/**
	 * 推送模式上报：服务器主动请求上报时，调用SDOAnalyzeAgent.flush()
	 */
	static public final int PUSH = 4;
}
