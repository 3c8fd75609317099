package com.quararex.woa.android.business.datacollection;

import android.content.Context;

/**
 * 数据收集工具类
 * 
 */
public class DataCollectionTools {
	public static final String TAG = "DataCollectionTools";


	/**
	 * 添加记录到缓存列表
	 * 
	 * @param context
	 * @param dcRcd
	 */
	public static void addRecord2CacheList(Context context,
			DataCollectionRecord dcRcd) {
		if (context == null) {
		} else if (dcRcd == null) {
		} else {
			new SubmitDataCollectionTask(context, false).execute(dcRcd);
		}
	}

	/**
	 * 上传数据收集的记录
	 * 
	 * @param context
	 * @param dcRcd
	 */
	public static void submitOneRecord(Context context, DataCollectionRecord dcRcd) {
		new SubmitDataCollectionTask(context, true).execute(dcRcd);
	}
}
