/*
 * Wraps a CustomMobileLoginCallBack so that each result is sent to AutoTestSender with its code,
 * message, uuid and session id before the same arguments reach the wrapped callback.
 */
package com.quararex.woa.android.callback.wrapper;

import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.util.AutoTestSender;

public class CustomMobileLoginCallBackWrapper implements CustomMobileLoginCallBack {

    private CustomMobileLoginCallBack delegate;

    /**
     * Taking the inner delegate of an existing wrapper avoids a second report per result.
     */
    public CustomMobileLoginCallBackWrapper(CustomMobileLoginCallBack callback) {
	if (callback instanceof CustomMobileLoginCallBackWrapper) {
	    delegate = ((CustomMobileLoginCallBackWrapper) callback).delegate;
	} else {
	    delegate = callback;
	}
    }

    @Override
    public void callBack(int errCode, String errMessage, String uuid, String sessionId) {
	AutoTestSender.send(AutoTestSender.INTERFACE_NULL, AutoTestSender.OPT_CALLBACK, false,
		new String[] { AutoTestSender.VALUE_CODE, "message", "uuid",
			"sessionId" },
		new Object[] { errCode, errMessage, uuid, sessionId });
	// A null delegate fails only here, after the report has been sent.
	delegate.callBack(errCode, errMessage, uuid, sessionId);
    }

}
