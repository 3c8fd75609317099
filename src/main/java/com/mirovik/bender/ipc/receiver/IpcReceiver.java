/*
 * Decodes the extras of an IPC broadcast and routes it either as a request to requestHandle or as
 * a response to ResponseProcesser. requestHandle does nothing here and is overridden by the host
 * and plugin receivers. The extra key constants are public so senders can build matching intents.
 * requestHandle and responseHandle are package-private, so any override must sit in this package.
 */
package com.mirovik.bender.ipc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirovik.bender.ipc.processer.ResponseProcesser;

/**
 * ipc通信接收器
 */
public  class IpcReceiver extends BroadcastReceiver{
	private static final String TAG = IpcReceiver.class.getSimpleName();

	public  static final String Extra_Data_Type = "Extra_Data_Type";
	public  static final String Extra_Request_Id = "Extra_Request_Id";
	public  static final String Extra_Sequence_Id ="Extra_Sequence_Id";
	public  static final String Extra_From_Package_Name = "Extra_From_Package_Name";
	public  static final String Extra_Data = "Extra_Data";
	public  static final String Extra_Response_Code = "Extra_Response_Code";
	public  static final String Extra_Response_Msg = "Extra_Response_Msg";

	/**
	 * 从广播信息中判断是请求还是响应，再分别处理.
	 *
	 * @param context 上下文
	 * @param intent  意图（数据）
	 */
	public void onReceive( Context context, Intent intent ) {
		if(intent == null || intent.getExtras() == null){
			Log.w(TAG, "is empty intent or extras");
			return;
		}

		Bundle bundle = intent.getExtras();
		// 1：请求，2：响应
		int dataType = bundle.getInt(Extra_Data_Type, 1);
		// Absent ids read as 0, so a broadcast without them still dispatches with requestId 0 and
		// sequenceId 0.
		int requestId =bundle.getInt(Extra_Request_Id, 0);
		long sequenceId =bundle.getLong(Extra_Sequence_Id, 0);
		String data =bundle.getString(Extra_Data);

		if(1 == dataType){
			String fromPackageName =bundle.getString(Extra_From_Package_Name);
			requestHandle(context, requestId, sequenceId, fromPackageName, data);
		}else if(2 == dataType){
			int responseCode = bundle.getInt(Extra_Response_Code, 0);
			String responseMsg  =bundle.getString(Extra_Response_Msg);
			responseHandle(requestId, sequenceId, responseCode, responseMsg, data);
		}
	}

	/** 请求处理（子类处理）
	 *
	 * @param context       上下文
	 * @param requestId     请求ID
	 * @param sequenceId    序列ID
	 * @param fromPackageName       来源包名
	 * @param data          数据
	 */
	void requestHandle(Context context, int requestId, long sequenceId, String fromPackageName, String data){
	}

	/** 响应处理.
	 *
	 * @param requestId     请求ID
	 * @param sequenceId    序列ID
	 * @param responseCode  响应代码
	 * @param responseMsg   响应消息
	 * @param data          数据
	 */
	void responseHandle(int requestId, long sequenceId, int responseCode, String responseMsg, String data){
		Log.d(TAG, "responseHandle(" + requestId + "," + sequenceId + "," + responseCode + "," + responseMsg + ")");
		// Every response goes here, whichever subclass received the broadcast.
		ResponseProcesser.process(requestId, sequenceId, responseCode, responseMsg, data);
	}

}
