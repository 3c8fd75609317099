/*
 * Runnable that hands one JSON analytics message to the agent according to its type field: update
 * requests, error messages, or anything else through tryToSendMessage. A static lock shared by all
 * instances makes these sends run one at a time across threads.
 */
package com.quararex.woa.analyze;

import android.content.Context;

import com.quararex.woa.android.util.LogUtil;

import org.json.JSONObject;

final public class ReportMessageThread implements Runnable {
	private static final String LOG_TAG = "ReportMessageHandler";
	private SDOAnalyzeAgent _agent;
	private static final Object mutex = new Object();
	private Context _context;
	private JSONObject _json;

	ReportMessageThread(SDOAnalyzeAgent agent, Context context, JSONObject json) {
		// The agent used is the static SDOAnalyzeAgent.agent; the agent argument is not stored.
		_agent = SDOAnalyzeAgent.agent;
		_context = context;
		_json = json;
	}

	@Override
	public void run() {
		// A null or empty JSON object sends nothing; a missing type key throws and is only logged.
		if (_json != null && _json.length() > 0) {
			try {
				if (Def.str_update.equals(_json.getString(Def.str_type))) {
					synchronized (mutex) {
						_agent.sendUpdateRequest(_context, _json);
					}
				} else if (Def.str_error.equals(_json.getString(Def.str_type))) {
					synchronized (mutex) {
						_agent.sendErrorMessage(_context, _json);
					}
				} else {
					synchronized (mutex) {
						_agent.tryToSendMessage(_context, _json);
					}
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, e.getMessage());
			}
		}
	}
}
