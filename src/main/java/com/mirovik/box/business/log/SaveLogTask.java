/*
 * Writes one tag and content pair through TblLogHandler.saveOneLog on the AsyncTask background
 * thread. Both values come from the constructor; execute parameters are ignored and nothing is
 * passed back to the UI thread.
 */
package com.mirovik.box.business.log;

import android.os.AsyncTask;

import com.mirovik.box.business.db.TblLogHandler;

/**
 * 保存日志任务
 */
public class SaveLogTask extends AsyncTask<String, Integer, String> {
	
	private String logTag;
	private String logContent;
	
	public SaveLogTask(String logTag, String logContent) {
		this.logTag = logTag;
		this.logContent = logContent;
	}

	@Override
	protected String doInBackground(String... params) {
		
		TblLogHandler.saveOneLog(logTag, logContent);
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
