/*
 * Sits between the login flows and the caller's FastLoginCallBack, receiving auto, SMS and custom
 * SMS login results through one callBack method. Each result is reported to AutoTestSender unless
 * it carries the no-auto-login code. Success and a few codes then go straight to the caller, while
 * auto and SMS failures start another MobileLoginTask that reports back into this same object.
 * Retries are counted in mobileLoginTimes, and once they run out nowCallLogin may switch to the
 * custom SMS mode and the flow ends. Every final result passes through doRealCallBack, which
 * stores a timing record before calling the caller.
 */
package com.quararex.woa.android.callback.impl;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.mobilelogin.MobileLoginTask;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.util.AutoTestSender;
import com.quararex.woa.android.util.LogUtil;

import java.util.Date;

/**
 * 安全登陆回调,用于处理autologin的结果回调<br>
 * 
 */

public class WoaFastLoginCallBack implements
	FastLoginCallBack, AutoLoginCallBack,
	MobileLoginCallBack, CustomMobileLoginCallBack {

    /**
     * Values of nowCallLogin; they pick both the test-report label and the branch callBack takes
     * on a failure code.
     */
    public static final int FLOGIN_CALL_AUTO_LOGIN = 1;
    public static final int FLOGIN_CALL_MOBILE_LOGIN = 2;
    public static final int FLOGIN_CALL_CUSTOM_MOBILE_LOGIN = 3;

    private static final String TAG = "FastLoginCallBack";
    private FastLoginCallBack realCallBack;
    private Context ctx;
    // 当前调用的是哪种login
    private int nowCallLogin;
    // 安全登录时短信登录的重试次数
    private int tryMobileLoginTimes;
    // 安全登陆时是否尝试自定义短信登录
    private boolean tryCustomMobileLogin = false;
    /**
     * Number of MobileLoginTask retries this object has already started; compared against
     * tryMobileLoginTimes before each new one.
     */
    private int mobileLoginTimes = 0;
    private boolean needUI;
    private String extParamIn;

    /**
     * @param tryMobileLoginTimes 安全登录时，短信失败后重试的次数
     * @param tryCustomMobileLogin 安全登录时，如果短信重试失败，是否自定义短信登录
     */
    public WoaFastLoginCallBack(int tryMobileLoginTimes, boolean tryCustomMobileLogin,
	    FastLoginCallBack realCallBack, int nowCallLogin, Context ctx, boolean needUI, boolean showCountryList, String extParamIn) {
	this.tryMobileLoginTimes = tryMobileLoginTimes;
	this.tryCustomMobileLogin = tryCustomMobileLogin;
	this.realCallBack = realCallBack;
	this.nowCallLogin = nowCallLogin;
	this.mobileLoginTimes = 0;
	this.ctx = ctx;
	// needUI and extParamIn are only kept here to be handed to each MobileLoginTask retry.
	this.needUI = needUI;
	this.extParamIn = extParamIn;
    }

    /**
     * 安全登陆流程回调,根据错误码确定是否调用短信登录
     */
    @Override
    public void callBack(final int errCode, String errMessage, String sinToken) {
        // The three-argument form carries no uuid, so null is passed on in its place.
        callBack(errCode, errMessage, null, sinToken);
    }

    @Override
    public void callBack(final int errCode, String errMessage, String uuid, String sinToken) {

        LogUtil.i(TAG, " FastLoginCallBack.doCallBack(), errCode = " + errCode + ", nowCallLogin: " + nowCallLogin);

        // Results with the code from VarControlTools.getNoAutoLoginCode skip the AutoTestSender
        // report; any other code is reported, labelled by the current login mode.
        if (errCode != VarControlTools.getNoAutoLoginCode(ctx)) {
            String option;
            if (nowCallLogin == FLOGIN_CALL_AUTO_LOGIN) {
                option = AutoTestSender.INTERFACE_AUTOLOGIN + "." + AutoTestSender.OPT_CALLBACK;
            } else if (nowCallLogin == FLOGIN_CALL_MOBILE_LOGIN) {
                option = AutoTestSender.INTERFACE_MOBILELOGIN + "." + AutoTestSender.OPT_CALLBACK;
            } else if (nowCallLogin == FLOGIN_CALL_CUSTOM_MOBILE_LOGIN) {
                option = AutoTestSender.INTERFACE_CUSTOMMOBILELOGIN + "." + AutoTestSender.OPT_CALLBACK;
            } else {
                option = "n/a " + AutoTestSender.OPT_CALLBACK;
            }

            AutoTestSender.send(AutoTestSender.INTERFACE_NULL, option, false, new String[] { AutoTestSender.VALUE_CODE },
                    new Object[] { errCode });
        }

        if (errCode == 0) {
            doRealCallBack(errCode, errMessage, uuid, sinToken);// 登陆成功调用回调方法
        } else if (errCode == -10801017) {
            // -10801017 goes to the caller as is, without any SMS retry.
            doRealCallBack(errCode, errMessage, uuid, sinToken);
        } else {
            // 执行对应方式的登录操作
            switch (nowCallLogin) {
            // 如果是自动登录或者短信登录要走短信登录
            case FLOGIN_CALL_AUTO_LOGIN:
            case FLOGIN_CALL_MOBILE_LOGIN:
                // An auto or SMS failure may start another SMS attempt, whose result comes back
                // into this same method.
                doMobileLogin(errCode, errMessage);
                break;
            // 自定义短信登录后调用直接返回即可
            case FLOGIN_CALL_CUSTOM_MOBILE_LOGIN:
                // In custom mode a result is final and is not retried.
                doRealCallBack(errCode, errMessage, uuid, sinToken);
                break;
            default:
                // Any other nowCallLogin value ends the flow with code -10801026, and the caller
                // gets null uuid and token.
                doRealCallBack(-10801026, OpenAPI.getStatusText(-10801027),null,null);
                break;
            }
        }
    }

    /**
     * 调用短信登录
     */
    private void doMobileLogin(final int errCode, String errMessage) {
	LogUtil.i(TAG, " doMobileLogin, mobileLoginTimes = " + mobileLoginTimes);
	// With tryMobileLoginTimes 2, the first two failures start retries 1 and 2 and the third falls
	// through to the else branch; a value of 0 or less never retries.
	if (tryMobileLoginTimes > 0 && tryMobileLoginTimes > mobileLoginTimes) {
	    ++mobileLoginTimes;
	    LogUtil.i(TAG, " new MobileLoginTask, mobileLoginTimes = " + mobileLoginTimes);
	    // The task gets this object as its callback, so its result re-enters callBack with the
	    // counter already raised.
	    new MobileLoginTask(ctx, this, needUI, false, false, extParamIn).execute();
	} else {
	    // 处理短信登录后的登录
	    if (tryCustomMobileLogin) {
		// The mode is switched first, so any later result arriving in callBack takes the custom
		// branch and goes straight to the caller.
		nowCallLogin = FLOGIN_CALL_CUSTOM_MOBILE_LOGIN;
		doCustomMobileLogin();
	    } else {
		// Retries are used up and no custom step is wanted, so the last failure code reaches the
		// caller with empty uuid and token.
		doRealCallBack(errCode, errMessage, "", "");
	    }
	}
    }

    /**
     * 自定义短信登录,回调中拿到code后自行处理<br>
     */
    private void doCustomMobileLogin() {
	// Ends the flow by passing code -10801101 and its status text to the caller, which then
	// handles the code step itself.
	doRealCallBack(-10801101, OpenAPI.getStatusText(-10801101),null,null);
    }

    // 调用用户回调,进行数据分析
    private void doRealCallBack(int errCode, String errMessage, String uuid, String sinToken) {
        // 数据搜集
        doDataCollect(errCode);
        // Data collection has already run, even when no caller callback was given.
        if (realCallBack != null) {
            realCallBack.callBack(errCode, errMessage, uuid, sinToken);
        }
    }

    /**
     * 数据分析
     */
    private void doDataCollect(int errCode) {

        LogUtil.i(TAG, " FastLoginCallBack.doRealCallBack(), errCode = " + errCode);

        // VarControlTools.beginLoginTime must be set before any result arrives, since it is read
        // here; a start at 1000 ms and a current time of 4500 ms give a consumeTime of 3500.
        long consumeTime = new Date().getTime() - VarControlTools.beginLoginTime.getTime();
        DataCollectionRecord dcTotalRecord =
            new DataCollectionRecord(ctx, 15, "0", VarControlTools.beginLoginTime.getTime(), errCode,
                    consumeTime, 0);

        DataCollectionTools.addRecord2CacheList(ctx, dcTotalRecord);
        DataCollectionTools.submitOneRecord(ctx, null);

    }

}
