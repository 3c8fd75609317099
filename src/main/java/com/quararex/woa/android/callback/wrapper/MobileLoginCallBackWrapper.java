/*
 * Wraps a MobileLoginCallBack so that each result is first sent to AutoTestSender with its code,
 * message and session id, then handed unchanged to the wrapped callback.
 */
package com.quararex.woa.android.callback.wrapper;

import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.util.AutoTestSender;

public class MobileLoginCallBackWrapper implements MobileLoginCallBack {

    private MobileLoginCallBack delegate;

    /**
     * Unwrapping an existing wrapper keeps the delegate one level deep, so each result is reported
     * once.
     */
    public MobileLoginCallBackWrapper(MobileLoginCallBack callback) {
	if (callback instanceof MobileLoginCallBackWrapper) {
	    delegate = ((MobileLoginCallBackWrapper) callback).delegate;
	} else {
	    delegate = callback;
	}
    }

    @Override
    public void callBack(int errCode, String errMessage, String sessionId) {
	AutoTestSender.send(AutoTestSender.INTERFACE_NULL, AutoTestSender.OPT_CALLBACK, false,
		new String[] { AutoTestSender.VALUE_CODE, "message", "sessionId" },
		new Object[] { errCode, errMessage, sessionId });
	delegate.callBack(errCode, errMessage, sessionId);
    }

}
