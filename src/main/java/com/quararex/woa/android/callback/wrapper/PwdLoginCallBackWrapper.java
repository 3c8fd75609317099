/*
 * Wraps a PwdLoginCallBack across its four callbacks, the plain result and the eCard, eKey and
 * verify-code steps. Each one first sends its code, message and step data to AutoTestSender, then
 * forwards the same arguments to the wrapped callback. Every report is sent before the delegate
 * runs, so it goes out even if the delegate then throws.
 */
package com.quararex.woa.android.callback.wrapper;

import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.quararex.woa.android.util.AutoTestSender;
import com.quararex.woa.util.StringUtils;

public class PwdLoginCallBackWrapper implements PwdLoginCallBack {

    private PwdLoginCallBack delegate;

    /**
     * Taking the inner delegate of an existing wrapper keeps nesting to one level, so each
     * callback is reported once.
     */
    public PwdLoginCallBackWrapper(PwdLoginCallBack callback) {
	if (callback instanceof PwdLoginCallBackWrapper) {
	    delegate = ((PwdLoginCallBackWrapper) callback).delegate;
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

    @Override
	public void eCardCallBack(int errCode, String errMessage, String guid, String[] eCardContent) {
	// The eCard array is turned into one string with StringUtils.arrayToString for the report
	// only, while the delegate gets the original array.
	AutoTestSender.send(AutoTestSender.INTERFACE_NULL, AutoTestSender.OPT_CALLBACK, false,
		new String[] { AutoTestSender.VALUE_CODE, "message", "guid",
			"eCard" },
		new Object[] { errCode, errMessage, guid, StringUtils.arrayToString(eCardContent) });
	delegate.eCardCallBack(errCode, errMessage, guid, eCardContent);
    }

    @Override
	public void eKeyCallBack(int errCode, String errMessage, String guid, String eKeyContent) {
	// The eKey content is already a string, so it is reported under the key "ekey" unchanged.
	AutoTestSender.send(AutoTestSender.INTERFACE_NULL, AutoTestSender.OPT_CALLBACK, false,
		new String[] { AutoTestSender.VALUE_CODE, "message", "guid",
			"ekey" },
		new Object[] { errCode, errMessage, guid, eKeyContent });
	delegate.eKeyCallBack(errCode, errMessage, guid, eKeyContent);

    }

    @Override
	public void verifyCodeCallBack(int errCode, String errMessage, String guid, String verifyCodeContent) {
	// The verify-code content is reported under the key "url", next to the guid that ties it to
	// the login.
	AutoTestSender.send(AutoTestSender.INTERFACE_NULL, AutoTestSender.OPT_CALLBACK, false, new String[] {
		AutoTestSender.VALUE_CODE, "message", "guid", "url" }, new Object[] {
		errCode, errMessage, guid, verifyCodeContent });
	delegate.verifyCodeCallBack(errCode, errMessage, guid, verifyCodeContent);

    }

}
