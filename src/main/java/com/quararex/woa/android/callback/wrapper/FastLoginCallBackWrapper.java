/*
 * Wraps a FastLoginCallBack, sending each result's code, message and session id to AutoTestSender
 * before calling the wrapped callback.
 */
package com.quararex.woa.android.callback.wrapper;

import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.util.AutoTestSender;

public class FastLoginCallBackWrapper implements FastLoginCallBack {

    private FastLoginCallBack delegate;

    /**
     * Unwrapping an existing wrapper keeps each result to a single report.
     */
    public FastLoginCallBackWrapper(FastLoginCallBack callback) {
	if (callback instanceof FastLoginCallBackWrapper) {
	    delegate = ((FastLoginCallBackWrapper) callback).delegate;
	} else {
	    delegate = callback;
	}
    }

    @Override
    public void callBack(int errCode, String errMessage, String uuid, String sessionId) {
	// The uuid is left out of the report but is still passed on to the delegate.
	AutoTestSender.send(AutoTestSender.INTERFACE_NULL, AutoTestSender.OPT_CALLBACK, false,
		new String[] { AutoTestSender.VALUE_CODE, "message", "sessionId"},
		new Object[] { errCode, errMessage, sessionId });
	delegate.callBack(errCode, errMessage, uuid, sessionId);
    }

}
