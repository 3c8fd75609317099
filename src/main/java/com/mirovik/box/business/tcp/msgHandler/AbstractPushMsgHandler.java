/*
 * Base type for push-message handlers. Each subclass parses a message in onReceivePsg, and
 * sendResponseMsg queues its acknowledgement on a two-thread pool, where AkPushMsgQueueManager
 * sends it. The pool is static, so every handler instance shares it. init or the setters store an
 * app id and name, which start as 0 and null.
 */
package com.mirovik.box.business.tcp.msgHandler;

import android.content.Context;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.tcp.AkPushMsgQueueManager;
import com.mirovik.box.business.tcp.model.AkPushMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class AbstractPushMsgHandler {

	/**
	 * Body of the latest message; subclasses set it in onReceivePsg and read it later, including
	 * from callbacks and pool threads.
	 */
	protected JSONObject notifyjson;
	protected Context ctx = AkApplication.getApplication();

	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
	
	private int appid = 0;
	private String app_name = null;
	
	public abstract void onReceivePsg(AkPushMessage psg ,Context ctx);
	
	public void init(int appid , String app_name)
	{
		this.appid = appid;
		this.app_name = app_name;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	
	public void sendResponseMsg(final AkPushMessage psg ,final String responsebody)
	{
		// Returns at once; the send runs on a pool thread, so the caller does not wait for it.
		fixedThreadPool.execute(new Runnable() {
			public void run() {
				AkPushMsgQueueManager.sendResponseMsg(psg, responsebody);
			}
		});
	}
}
