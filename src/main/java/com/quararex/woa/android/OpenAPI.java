/*
 * Static facade of a login SDK. The setters store ids through InitVar, and init must run before
 * the login calls, since those check VarControlTools.chkSdkInit first. Each login entry point
 * wraps the caller's callback and answers at once with an error code when the SDK is not
 * initialised or there is no network; otherwise it starts a task that delivers the result later.
 * The shared static VarControlTools.dataCollectionType picks the kind of data-collection record:
 * fastLogin sets it to 15, and most other entry points leave it alone while it is 15. Auto and
 * fast login choose between stored credentials on a new background thread.
 */
package com.quararex.woa.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.quararex.woa.android.business.LoginFeedBackTask;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.config.ConfigVar;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.init.InitTask;
import com.quararex.woa.android.business.mobilelogin.AutoLoginTask;
import com.quararex.woa.android.business.mobilelogin.ClearAutoLoginTask;
import com.quararex.woa.android.business.mobilelogin.CustomMobileLoginTask;
import com.quararex.woa.android.business.mobilelogin.CustomMobileValidateCodeTask;
import com.quararex.woa.android.business.mobilelogin.MobileLoginTask;
import com.quararex.woa.android.business.pwdlogin.PtLoginService;
import com.quararex.woa.android.business.pwdlogin.PtLoginTask;
import com.quararex.woa.android.business.token.Token;
import com.quararex.woa.android.business.var.InitVar;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.quararex.woa.android.callback.impl.WoaFastLoginCallBack;
import com.quararex.woa.android.callback.wrapper.AutoLoginCallBackWrapper;
import com.quararex.woa.android.callback.wrapper.CustomMobileLoginCallBackWrapper;
import com.quararex.woa.android.callback.wrapper.FastLoginCallBackWrapper;
import com.quararex.woa.android.callback.wrapper.MobileLoginCallBackWrapper;
import com.quararex.woa.android.callback.wrapper.PwdLoginCallBackWrapper;
import com.quararex.woa.android.util.AutoTestSender;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.android.util.SimUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds no instance state; every member is static and the shared state lives in VarControlTools,
 * InitVar and StorageUtil.
 */
public class OpenAPI {
    private static final String TAG = "OpenAPI";

    /**
     * Passes the flag straight to MobileNetworkUtil, which the no-network checks in the login
     * entry points below rely on.
     */
    public static void setGetIsNetworkAvailable(boolean flag) {
        MobileNetworkUtil.setGetIsNetworkAvailable(flag);
    }

    /**
     * 返回是否为双卡生产商的机器
     */
    public static boolean isDualCard(Context ctx) {
        // Answers from StorageUtil alone; the context is only forwarded.
        return StorageUtil.isDualCard(ctx);
    }

    /**
     * 设置快速登录接口的回调方式，true时保存"1"，false时保存"0"。
     * 
     * @param ctx
     * @param flag
     *            回调方式标志
     */
    public static void setFastCallBack(Context ctx, boolean flag) {
        // The choice is stored as the string "1" or "0" rather than a boolean, so it persists
        // through StorageUtil's string storage.
        if (flag) {
            StorageUtil.saveFastCallBack(ctx, "1");
        } else {
            StorageUtil.saveFastCallBack(ctx, "0");
        }
    }

    /**
     * 设置APPID
     * 
     * @param appId
     */
    public static void setAppId(String appId) {
        InitVar.setAppId(appId);
    }

    /**
     * 设置区域ID
     * 
     * @param areaId
     */
    public static void setAreaId(String areaId) {
        InitVar.setAreaId(areaId);
    }

    /**
     * 设置渠道ID
     * 
     * @param channelId
     */
    public static void setChannelId(String channelId) {
        InitVar.setChannelId(channelId);
    }

    /**
     * 设置产品ID
     * 
     * @param productId
     */
    public static void setProductId(String productId) {
        InitVar.setProductId(productId);
    }

    /**
     * 判断是否可以发送短信
     * 
     * @return true 可以发送
     */
    public static boolean canSendSms(Context ctx) {
        // Stays false unless every condition below holds, but any exception turns it into true.
        boolean result = false;
        try {
            // chkSimCardChg is called for its returned id; a blank id alone makes the result
            // false. For example, with a valid SIM, a network operator in China and a SIM country
            // of CN but a blank id, the result is false.
            String uuid = StorageUtil.chkSimCardChg(ctx);
            if (!StringUtils.isBlank(uuid) && SimUtil.isSimCardValid(ctx) && SimUtil.networkOperatorIsInCn(ctx)
                    && (SimUtil.simOperatorIsInCn(ctx) || SimUtil.simCountryIsCn(ctx))) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "e", e);
            // A failure while probing the SIM or storage is treated as permission to send.
            result = true;
        }
        return result;
    }

    /**
     * 判断是否需要发送短信
     * 
     * @return true 需要
     */
    public static boolean needSendSms(Context ctx) {
        // True only when there is no mobile auto-login credential, the stored mobile or token2_2
        // is blank, and no id is stored in the DB. All three must hold.
        boolean result = false;
        try {
            // 判断是否有自动登录凭据
            if (!VarControlTools.canAutoLoginWithMobile(ctx)) {
                // Either a blank mobile or a blank token2_2 is enough to go on to the DB id check.
                if (StringUtils.isBlank(StorageUtil.getLocalMobileOriginal(ctx)) || StringUtils.isBlank(StorageUtil.getToken2_2(ctx))) {
                    // A stored DB id means an SMS is not needed, even without a mobile or token.
                    if (StringUtils.isBlank(StorageUtil.getUUIDFromDB(ctx))) {
                        result = true;
                    }
                }
            }

        } catch (Exception e) {
            // On any exception, falls back to the in-memory StorageUtil.uuid: it returns true only
            // when that is blank too.
            if (StringUtils.isBlank(StorageUtil.uuid)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 初始化SDK
     * 
     * @param ctx
     */

    public static void init(Context ctx) {
        // Order matters: SDK state and the per-login input vars are set up before the init task
        // runs, and the type-10 init record is submitted afterwards. Type 10 is also one of the
        // types loginFeedBack skips.
        VarControlTools.initSdk();
        VarControlTools.initInputVars();
        InitVar.setShowLog(ctx);
        (new InitTask(ctx)).execute();

        // 提交初始化的数据搜集记录
        DataCollectionTools.submitOneRecord(ctx,
                new DataCollectionRecord(ctx, 10, "0", 0L, 0, 0L, 1));
    }

    /**
     * Does nothing before init. Otherwise it logs, reports to AutoTestSender, and unless the
     * current record type is 10, 70, 80 or 90, submits a timing record and starts
     * LoginFeedBackTask.
     */
    public static void loginFeedBack(Context ctx, boolean bLoginOk, int loginType, String uuid) {
        // 判断是否已经初始化
        if (VarControlTools.chkSdkInit()) {
            LogUtil.i(TAG, "loginFeedBack " + bLoginOk + " " + loginType + " " + uuid);
            AutoTestSender.send(AutoTestSender.INTERFACE_NULL, AutoTestSender.OPT_FEEDBACK, false, new String[] { "ctx",
                    AutoTestSender.VALUE_LOGINOK, AutoTestSender.VALUE_RESULTCODE, AutoTestSender.VALUE_TOKEN }, new Object[] { ctx,
                    bLoginOk, loginType, uuid });
            // 以下数据搜集类型不传反馈
            switch (VarControlTools.dataCollectionType) {
                // These four data-collection types fall through to the break, so no record and no
                // feedback task are produced for them.
                case 10:
                case 70:
                case 80:
                case 90:
                    break;
                default:
                    // The consumed time is the wall-clock milliseconds since
                    // VarControlTools.beginLoginTime; for example, a begin of 1000 and an end of
                    // 4500 give 3500.
                    long endLoginTime = (new Date()).getTime();
                    long consumetime = endLoginTime - VarControlTools.beginLoginTime.getTime();
                    // The record carries result "199", the begin time, the caller's loginType as
                    // its code, the elapsed time and the uuid.
                    DataCollectionTools.submitOneRecord(ctx, new DataCollectionRecord(ctx, VarControlTools.dataCollectionType,
                            "199", VarControlTools.beginLoginTime.getTime(), loginType, consumetime, uuid));
                    (new LoginFeedBackTask(ctx, bLoginOk, loginType, uuid, VarControlTools.dataCollectionType)).execute();
            }

        }
    }

    /**
     * 获取SID、MOBILE
     * 
     * @param callBack
     *            callBack回调
     * @param ctx
     * @param attributes
     *            一般为null(透传作用)
     */
    public static void simLogin(MobileLoginCallBack callBack, boolean needUI, Context ctx, String attributes) {
        // A null callback makes the whole call a no-op, including the AutoTestSender report.
        if (callBack != null) {
            AutoTestSender.send(AutoTestSender.INTERFACE_GETMOBILESESSION, AutoTestSender.OPT_INIT, needUI, new String[] { "callBack",
                    "needUI", "ctx", "attributes" }, new Object[] { callBack, needUI, ctx, attributes });
            // All results, including the early errors below, go through the wrapper rather than
            // the raw callback.
            MobileLoginCallBack callBack1 = new MobileLoginCallBackWrapper(callBack);
            // -10801099 is the code returned when the SDK is not initialised. The method returns
            // so no task starts.
            if (!VarControlTools.chkSdkInit()) {
                callBack1.callBack(-10801099, getStatusText(-10801099), null);
                return;
            }

            String network = MobileNetworkUtil.getNetworkType(ctx);
            // A blank network type means no connection: -10801309 is sent when airplane mode is
            // on, -10801303 otherwise.
            if (StringUtils.isBlank(network)) {
                if (MobileNetworkUtil.isAirplaneModeOn(ctx)) {
                    callBack1.callBack(-10801309, getStatusText(-10801309), null);
                } else {
                    callBack1.callBack(-10801303, getStatusText(-10801303), null);
                }
            } else {
                // Unlike mobileLogin, this always overwrites the record type, even during a fast
                // login (type 15). The fourth MobileLoginTask argument is true here and false in
                // mobileLogin.
                VarControlTools.dataCollectionType = DataCollectionRecord.TABLE_SIGN_GET_MOBILE_SESSION;
                VarControlTools.initInputVars();
                (new MobileLoginTask(ctx, callBack1, needUI, true, false, attributes)).execute();
            }
        }

    }

    /**
     * 获取SID、MOBILELOGINTOKEN
     * 
     * @param callBack
     *            callBack回调
     * @param ctx
     * @param attributes
     *            一般为null(透传作用)
     */
    public static void mobileLogin(MobileLoginCallBack callBack, boolean needUI, Context ctx, String attributes) {
        // Same precondition checks as simLogin; differs only in the record type and the false
        // fourth task argument.
        if (callBack != null) {
            AutoTestSender.send(AutoTestSender.INTERFACE_MOBILELOGIN, AutoTestSender.OPT_INIT, needUI, new String[] { "callBack",
                    "needUI", "ctx", "attributes" }, new Object[] { callBack, needUI, ctx, attributes });
            MobileLoginCallBack callBack1 = new MobileLoginCallBackWrapper(callBack);
            if (!VarControlTools.chkSdkInit()) {
                callBack1.callBack(-10801099, getStatusText(-10801099), null);
                return;
            }
            String network = MobileNetworkUtil.getNetworkType(ctx);
            if (StringUtils.isBlank(network)) {
                if (MobileNetworkUtil.isAirplaneModeOn(ctx)) {
                    callBack1.callBack(-10801309, getStatusText(-10801309), null);
                } else {
                    callBack1.callBack(-10801303, getStatusText(-10801303), null);
                }
            } else {
                // Leaves type 15 and the current input vars untouched, so a call made inside a
                // fast login keeps its fast-login record type.
                if (VarControlTools.dataCollectionType != 15) {
                    VarControlTools.dataCollectionType = DataCollectionRecord.TABLE_SIGN_MOBILE_LOGIN_AUTOLOGIN;
                    VarControlTools.initInputVars();

                }
                (new MobileLoginTask(ctx, callBack1, needUI, false, false, attributes)).execute();
            }
        }

    }

    /**
     * 手机号绑定
     * 
     * @param callBack
     *            callBack回调
     * @param mobile
     *            手机号
     * @param ctx
     * @param attributes
     *            一般为null(透传作用)
     */
    public static void customMobileBind(CustomMobileLoginCallBack callBack, String mobile, Context ctx, String attributes) {
        // Binding path: passes hasUI false and flag true to the shared private implementation.
        customMobileLogin(callBack, mobile, false, ctx, true, attributes);
    }

    /**
     * 其他手机号效验(自己专门用来处理其他手机号的登录)
     * 
     * @param callBack
     *            回调
     * @param mobile
     *            手机号
     * @param hasUI
     *            是否带有UI
     * @param ctx
     * @param attributes
     *            一般为null(透传作用)
     */
    public static void customMobileLogin(CustomMobileLoginCallBack callBack, String mobile, boolean hasUI, Context ctx, String attributes) {
        // Login path: the same implementation with flag false.
        customMobileLogin(callBack, mobile, hasUI, ctx, false, attributes);
    }

    /**
     * 手机号效验(自己专门用来处理其他手机号的登录)
     * 
     * @param callBack
     *            回调
     * @param mobile
     *            手机号
     * @param hasUI
     *            是否带有UI
     * @param ctx
     * @param flag
     *            对于绑定与登录的不同标志
     * @param attributes
     *            一般为null(透传作用)
     */

    private static void customMobileLogin(CustomMobileLoginCallBack callBack, String mobile, boolean hasUI, Context ctx, boolean flag,
            String attributes) {
        // The report happens before the null check, so it is sent even for a null callback.
        AutoTestSender.send(AutoTestSender.INTERFACE_CUSTOMMOBILELOGIN, AutoTestSender.OPT_INIT, hasUI, new String[] { "callBack",
                "mobileNum", "needUI", "ctx", "attributes" }, new Object[] { callBack, mobile, hasUI, ctx, attributes });
        // Unlike simLogin and mobileLogin, there is no network check here; only SDK init is
        // checked before the task starts.
        if (callBack != null) {
            CustomMobileLoginCallBack callBack1 = new CustomMobileLoginCallBackWrapper(callBack);
            if (!VarControlTools.chkSdkInit()) {
                callBack1.callBack(-10801099, getStatusText(-10801099), null, null);
                return;
            }

            // flag true selects the bind-mobile record type, false selects type 60. Both are
            // skipped while a fast login (type 15) is running.
            if (VarControlTools.dataCollectionType != 15) {
                if (flag) {
                    VarControlTools.dataCollectionType = DataCollectionRecord.TABLE_SIGN_EXP_BIND_MOBILE;
                } else {
                    VarControlTools.dataCollectionType = 60;
                }
                // Input vars are reset only when the type was changed. The SIM-change check that
                // follows runs before the task for its side effect; its returned id is ignored.
                VarControlTools.initInputVars();
            }

            // 检查SIM卡是否更换
            StorageUtil.chkSimCardChg(ctx);
            (new CustomMobileLoginTask(callBack1, ctx, hasUI, mobile, flag, attributes)).execute();
        }

    }

    /**
     * 获取支持的国家列表
     * 
     * @param ctx
     */

    public static Map<String, Country> getCountryCodes(Context ctx) {
        // Each row of ConfigVar.countryCodeList becomes one entry keyed by its column 0. A
        // LinkedHashMap keeps the rows' order, and a repeated key replaces the value but keeps the
        // first position.
        Map<String, Country> mc = new LinkedHashMap<String, Country>(0);
        for (int i = 0; i < ConfigVar.countryCodeList.length; i++) {
            // The Country constructor receives column 1 first, then column 0, then columns 2 to 4.
            mc.put(ConfigVar.countryCodeList[i][0], new Country(ConfigVar.countryCodeList[i][1], ConfigVar.countryCodeList[i][0],
                    ConfigVar.countryCodeList[i][2], ConfigVar.countryCodeList[i][3], ConfigVar.countryCodeList[i][4]));
        }
        return mc;

    }

    /**
     * 其他手机号验证码绑定
     * 
     * @param callBack
     *            回调
     * @param uuid
     *            UUID
     * @param validateCode
     *            验证码
     * @param ctx
     */
    public static void validateCodeBind(CustomMobileLoginCallBack callBack, String uuid, String validateCode, Context ctx) {
        // Binding by code never shows UI: needUI false, flag true.
        validateCodeLogin(callBack, uuid, validateCode, ctx, false, true);
    }

    /**
     * 手机号验证码登录
     */

    public static void validateCodeLogin(CustomMobileLoginCallBack callBack, String uuid, String validateCode, Context ctx, boolean needUI) {
        // Login by code with the caller's UI choice and flag false.
        validateCodeLogin(callBack, uuid, validateCode, ctx, needUI, false);
    }

    /**
     * 手机号验证码登录
     * 
     * @param callBack
     *            回调
     * @param uuid
     *            UUID
     * @param validateCode
     *            验证码
     * @param ctx
     * @param needUI
     *            是否带有UI
     * @param flag
     *            对于绑定与登录的不同标志
     */

    private static void validateCodeLogin(CustomMobileLoginCallBack callBack, String uuid, String validateCode, Context ctx, boolean needUI,
            boolean flag) {
        // Reports before the null check, like customMobileLogin.
        AutoTestSender.send(AutoTestSender.INTERFACE_VALIDATECODELOGIN, AutoTestSender.OPT_INIT, needUI, new String[] { "callBack", "ctx",
                "uuid", "validateCode", "needUI" }, new Object[] { callBack, ctx, uuid, validateCode, needUI });
        if (callBack != null) {
            CustomMobileLoginCallBack callBack1 = new CustomMobileLoginCallBackWrapper(callBack);
            if (!VarControlTools.chkSdkInit()) {
                callBack1.callBack(-10801099, getStatusText(-10801099), null, null);
                return;
            }

            // Picks the same two record types as customMobileLogin, but initInputVars is not
            // called here, so the input vars from the earlier step stay as they were.
            if (VarControlTools.dataCollectionType != 15) {
                if (flag) {
                    VarControlTools.dataCollectionType = DataCollectionRecord.TABLE_SIGN_EXP_BIND_MOBILE;
                } else {
                    VarControlTools.dataCollectionType = 60;
                }
            }
            (new CustomMobileValidateCodeTask(ctx, needUI, validateCode, uuid, callBack1, flag)).execute();
        }

    }

    /**
     * 自动登录接口,处理执行autoLogin请求接口(先看账号，再看手机方式)
     * 
     * @param callBack
     *            回调函数
     * @param needUI
     *            自动登录是否需要UI
     * @param ctx
     * @param attributes
     *            一般为null（透传作用）
     */
    public static void autoLogin(AutoLoginCallBack callBack, boolean needUI, Context ctx, String attributes) {
        // Account credentials are tried first and mobile ones second; both kinds are enabled.
        AutoTestSender.send(AutoTestSender.INTERFACE_AUTOLOGIN, AutoTestSender.OPT_INIT, needUI, new String[] { "callBack", "needUI",
                "ctx", "attributes" }, new Object[] { callBack, needUI, ctx, attributes });

        // The null-callback and init checks all happen in doAutoLogin.
        doAutoLogin(callBack, needUI, ctx, attributes, true, true);
    }

    /**
     * 自动登录接口,处理执行autoLogin请求接口,自动登录到别家产品<br>
     * 
     * @param callBack
     *            回调函数
     * @param needUI
     *            自动登录是否需要UI
     * @param ctx
     * @param shareToAppid
     *            产品ID
     * @param attributes
     *            一般为null(透传作用)
     */
    public static void autoLogin(AutoLoginCallBack callBack, boolean needUI, String shareToAppid, Context ctx, String attributes) {
        AutoTestSender.send(AutoTestSender.INTERFACE_AUTOLOGIN, AutoTestSender.OPT_INIT, needUI, new String[] { "callBack", "needUI",
                "ctx", "attributes" }, new Object[] { callBack, needUI, ctx, attributes });

        // The current app id is saved with setOriAppId before it is replaced by the target
        // product's id. From then on, InitVar reports the target id to whatever reads it.
        InitVar.setOriAppId(InitVar.getAppId(ctx));
        InitVar.setAppId(shareToAppid);
        doAutoLogin(callBack, needUI, ctx, attributes, true, true);
    }

    /**
     * 自动登录接口,处理执行autoLogin请求接口(仅看手机方式)
     * 
     * @param callBack
     *            回调函数
     * @param needUI
     *            自动登录是否需要UI
     * @param ctx
     * @param attributes
     *            一般为null(透传作用)
     */
    public static void mobileAutoLogin(AutoLoginCallBack callBack, boolean needUI, Context ctx, String attributes) {
        AutoTestSender.send(AutoTestSender.INTERFACE_MOBILEAUTOLOGIN, AutoTestSender.OPT_INIT, needUI, new String[] { "callBack",
                "needUI", "ctx", "attributes" }, new Object[] { callBack, needUI, ctx, attributes });
        // needPwdAutoLogin is false, so saved account tokens are ignored and only mobile
        // credentials are checked.
        doAutoLogin(callBack, needUI, ctx, attributes, false, true);
    }

    /**
     * 自动登录接口,处理执行autoLogin请求接口
     * 
     * @param callBack
     *            回调函数
     * @param needUI
     *            自动登录是否需要UI
     * @param ctx
     * @param needPwdAutoLogin
     *            是否包含账号自动登录方式
     * @param needMobileAutoLogin
     *            是否包含手机号自动登录方式
     * @param attributes
     *            一般为null(透传作用)
     */
    private static void doAutoLogin(AutoLoginCallBack callBack, boolean needUI, Context ctx, String attributes, boolean needPwdAutoLogin,
            boolean needMobileAutoLogin) {

        // A null callback skips everything; the caller has already reported to AutoTestSender.
        if (callBack != null) {
            // The wrapper is shared by all three outcomes below and by the PwdAutoLoginCallBack
            // adapter.
            AutoLoginCallBack callBack1 = new AutoLoginCallBackWrapper(callBack);
            if (!VarControlTools.chkSdkInit()) {
                callBack1.callBack(-10801099, getStatusText(-10801099), null);
            } else {
                // The generic auto-login type is set up front; the thread below then replaces it
                // with the account or mobile type once a credential is found.
                if (VarControlTools.dataCollectionType != 15) {
                    VarControlTools.dataCollectionType = DataCollectionRecord.TABLE_SIGN_AUTO_LOGIN;
                    VarControlTools.initInputVars();
                }
                // The SIM check and the credential lookups run on a new thread, so the method
                // returns before any callback is made.
                new Thread(new Runnable() {
                    public void run() {
                        // 检查SIM卡是否更换
                        StorageUtil.chkSimCardChg(ctx);
                        // 首先判断是否有帐号自动登录信息
                        if (needPwdAutoLogin && VarControlTools.canAutoLoginWithPwd(ctx)) {
                            // The account branch wins whenever it is enabled and a saved token
                            // exists, even if mobile credentials also exist.
                            LogUtil.d(TAG, "pwdauto");
                            AutoTestSender.setPwdAutoLogin();
                            // This overwrite does not check for type 15, unlike the assignment
                            // before the thread started.
                            VarControlTools.dataCollectionType = DataCollectionRecord.TABLE_SIGN_AUTO_PWD_LOGIN;
                            // 用保存的通行证会话token登录(没有账号和密码时请求码为205)
                            startPtLogin(new PwdAutoLoginCallBack(callBack1), new PtLoginService(null, null, false, ctx,
                                    attributes, true, false, false), ctx, false, false);
                        } else if (needMobileAutoLogin && VarControlTools.canAutoLoginWithMobile(ctx)) {
                            // Reached only when no usable account token exists or account login is
                            // disabled.
                            LogUtil.d(TAG, "mobileauto");
                            VarControlTools.dataCollectionType = DataCollectionRecord.TABLE_SIGN_AUTO_MOBILE_LOGIN;
                            // 再执行手机号自动登录
                            (new AutoLoginTask(ctx, needUI, callBack1, attributes)).execute();
                        } else {
                            LogUtil.d(TAG, "noauto");
                            // 需要返回无自动登录的错误码
                            int errorcode = VarControlTools.getNoAutoLoginCode(ctx);
                            // With no credential, the code from getNoAutoLoginCode is sent
                            // directly on this background thread, with a null session.
                            callBack1.callBack(errorcode, getStatusText(errorcode), null);
                            // Outside a fast login, the failure is also recorded under the generic
                            // auto-login type, with that error code.
                            if (VarControlTools.dataCollectionType != 15) {
                                DataCollectionTools.submitOneRecord(ctx, new DataCollectionRecord(ctx, DataCollectionRecord.TABLE_SIGN_AUTO_LOGIN,
                                        "0", System.currentTimeMillis(), errorcode, 0L, 0));
                            }
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * 快速登录接口,处理整套流程
     * 
     * @param callBack
     *            回调方法
     * @param needLogInAutoMsg
     *            是否需要UI
     * @param needLogInMobileMsg
     *            尝试手机号登录的次数
     * @param forbidChoose
     *            是否尝试其他手机号登录
     * @param isIdsp
     *            是否显示国家列表
     * @param ctx
     * @param attributes
     *            一般为null (透传作用)
     */

    public static void fastLogin(FastLoginCallBack callBack, boolean needLogInAutoMsg, int needLogInMobileMsg, boolean forbidChoose,
            boolean isIdsp, Context ctx, String attributes) {
        // The parameters are copied into finals with clearer names for the anonymous Runnable. The
        // javadoc's parameter descriptions belong to these new names: needLogInAutoMsg is needUI,
        // needLogInMobileMsg is the number of tries, and so on.
        final boolean needUI = needLogInAutoMsg;
        final int tryMobileLoginTimes = needLogInMobileMsg;
        final boolean tryCustomMobileLogin = forbidChoose;
        final boolean showCountryList = isIdsp;
        final Context ctx1 = ctx;
        final String attributes1 = attributes;
        AutoTestSender.send(AutoTestSender.INTERFACE_FASTLOGIN, AutoTestSender.OPT_INIT, needUI, new String[] { "callBack", "needUI",
                "tryMobileLoginTimes", "tryCustomMobileLogin", "showCountryList", "ctx", "attributes" }, new Object[] { callBack, needUI,
                tryMobileLoginTimes, tryCustomMobileLogin, showCountryList, ctx, attributes });
        if (callBack != null) {
            final FastLoginCallBackWrapper callBack1 = new FastLoginCallBackWrapper(callBack);
            // All three early errors are delivered with two null extras, matching the
            // four-argument FastLoginCallBack signature.
            if (!VarControlTools.chkSdkInit()) {
                callBack1.callBack(-10801099, getStatusText(-10801099), null, null);
            } else {
                String network = MobileNetworkUtil.getNetworkType(ctx1);
                if (StringUtils.isBlank(network)) {
                    if (MobileNetworkUtil.isAirplaneModeOn(ctx1)) {
                        callBack1.callBack(-10801309, getStatusText(-10801309), null, null);
                    } else {
                        callBack1.callBack(-10801303, getStatusText(-10801303), null, null);
                    }
                } else {
                    // Input vars are reset first and then the type is set to 15. Type 15 is the
                    // marker that makes the other entry points keep this record type during the
                    // flow.
                    VarControlTools.initInputVars();
                    VarControlTools.dataCollectionType = 15;

                    // The credential check runs on a new thread; WoaFastLoginCallBack continues
                    // the flow from the result.
                    new Thread(new Runnable() {
                        public void run() {
                            // 检查SIM卡是否更换
                            StorageUtil.chkSimCardChg(ctx1);
                            // Mode 1: stored mobile credentials exist, so an AutoLoginTask runs
                            // with WoaFastLoginCallBack as its AutoLoginCallBack.
                            if (VarControlTools.canAutoLoginWithMobile(ctx1)) {
                                AutoLoginCallBack callBack2 = new WoaFastLoginCallBack(tryMobileLoginTimes,
                                        tryCustomMobileLogin, callBack1, 1, ctx1, needUI, showCountryList, attributes1);
                                (new AutoLoginTask(ctx1, needUI, callBack2, attributes1)).execute();

                            } else {

                                // Mode 2: there is no credential, so WoaFastLoginCallBack, used
                                // here as a FastLoginCallBack, is fed the no-auto-login code
                                // directly. WoaFastLoginCallBack must implement both callback
                                // interfaces.
                                int errorcode = VarControlTools.getNoAutoLoginCode(ctx1);
                                FastLoginCallBack callBack2 = new WoaFastLoginCallBack(tryMobileLoginTimes,
                                        tryCustomMobileLogin, callBack1, 2, ctx1, needUI, showCountryList, attributes1);
                                callBack2.callBack(errorcode, getStatusText(errorcode), null, null);
                            }
                        }
                    }).start();

                }
            }
        }
    }

    /**
     * Does nothing before init. Otherwise it starts ClearAutoLoginTask and records which
     * credential kind is present, as record type 65.
     */
    public static void clearAutoLoginData(Context ctx) {
        if (VarControlTools.chkSdkInit()) {
            (new ClearAutoLoginTask(ctx)).execute();
            // The type is computed right after the task is started. The checks run in order
            // (account 1, mobile 2, exp 3), so the first match wins, and -1 means none was found.
            int type = 0;
            if (VarControlTools.canAutoLoginWithPwd(ctx)) {
                type = 1;
            } else if (VarControlTools.canAutoLoginWithMobile(ctx)) {
                type = 2;
            } else if (VarControlTools.canAutoLoginWithExp(ctx)) {
                type = 3;
            } else {
                type = -1;
            }
            // 数据搜集
            DataCollectionTools.submitOneRecord(ctx, new DataCollectionRecord(ctx, 65,
                    "0", System.currentTimeMillis(), type, 0L, 0));
        }
    }

    /**
     * 清理sdk中手机号登录的信息
     * 
     * @param ctx
     *            上下文
     */
    public static void clearMobileLoginData(Context ctx) {
        // Clears the mobile token, invalidates the mobile login token and removes the DB id. There
        // is no init check, so this can run before init.
        StorageUtil.removeMobileToken(ctx);
        StorageUtil.invalidateMobileLoginToken(ctx);
        StorageUtil.removeUUIDFromDB(ctx);
    }

    /**
     * Looks the code up in CfgConstant.MAP_ERROR_CODE; an unknown code gives an empty string, not
     * null.
     */
    public static String getStatusText(int errorCode) {
        return CfgConstant.MAP_ERROR_CODE.containsKey(errorCode) ? CfgConstant.MAP_ERROR_CODE.get(errorCode) : "";
    }

    /**
     * 得到当前版本号
     */
    public static String getVersion() {
        // A fixed literal, not read from the package.
        return "2.5.1";
    }

    /**
     * 根据SIM卡，获取当前国家代码
     * 
     * @return String
     */
    public static String getCountryCode(Context ctx) {
        // Depends only on the SIM; the network or locale is not consulted.
        return SimUtil.getSimCountryCode(ctx);
    }

    /**
     * 通行证账号密码登录
     * 
     * @param callBack
     *            回调
     * @param userName
     *            通行证账号
     * @param pwd
     *            密码
     * @param nextAutoPwdLogin
     *            成功后是否保存会话token，用于下次自动登录
     * @param offLineSupport
     *            是否支持离线登录
     * @param ctx
     * @param extParamIn
     *            一般为null(透传作用)
     */
    public static void pwdLogin(PwdLoginCallBack callBack, String userName, String pwd, boolean nextAutoPwdLogin,
            boolean offLineSupport, Context ctx, String extParamIn) {
        // The password is not reported.
        AutoTestSender.send(AutoTestSender.INTERFACE_PWDLOGIN, AutoTestSender.OPT_INIT, false, new String[] { "callBack",
                "userName", "nextAutoPwdLogin", "ctx", "extParamIn" }, new Object[] { callBack, userName,
                nextAutoPwdLogin, ctx, extParamIn });
        // Password logins share chkPwdLoginCanStart, which reports init and network errors through
        // the wrapper and stops the call.
        if (callBack != null) {
            PwdLoginCallBack callBack1 = new PwdLoginCallBackWrapper(callBack);
            if (!chkPwdLoginCanStart(callBack1, ctx)) {
                return;
            }
            // Type 50 is the record type for password logins, unless a fast login (type 15) is in
            // progress.
            if (VarControlTools.dataCollectionType != 15) {
                VarControlTools.dataCollectionType = 50;
                VarControlTools.initInputVars();
            }
            // The service gets the account, password, offline flag, extra params and the
            // save-token flag. Neither the eCard nor the eKey step is requested for a first
            // attempt.
            startPtLogin(callBack1, new PtLoginService(userName, pwd, offLineSupport, ctx, extParamIn,
                    nextAutoPwdLogin, false, false), ctx, false, false);
        }
    }

    /**
     * 通行证登录要求安全卡时，提交安全卡各位置的数字
     * 
     * @param guid
     *            eCardCallBack返回的guid
     * @param eCard
     *            依次输入的各位置数字(至少三项)
     */
    public static void eCardLogin(PwdLoginCallBack callBack, String guid, String[] eCard, Context ctx,
            boolean offLineSupport, boolean nextAutoPwdLogin) {
        // eCard and eKey follow-ups keep the current record type unchanged and report only the
        // guid, not the entered values.
        AutoTestSender.send(AutoTestSender.INTERFACE_ECARDLOGIN, AutoTestSender.OPT_INIT, false, new String[] {
                "callBack", "guid", "ctx" }, new Object[] { callBack, guid, ctx });
        if (callBack != null) {
            PwdLoginCallBack callBack1 = new PwdLoginCallBackWrapper(callBack);
            if (!chkPwdLoginCanStart(callBack1, ctx)) {
                return;
            }
            // The guid from eCardCallBack ties this call to the pending login. needECard is set to
            // true so PtLoginTask sends the card digits.
            startPtLogin(callBack1, new PtLoginService(guid, eCard, offLineSupport, ctx, null, nextAutoPwdLogin),
                    ctx, true, false);
        }
    }

    /**
     * 通行证登录要求密宝时，提交动态密码
     * 
     * @param guid
     *            eKeyCallBack返回的guid
     * @param eKey
     *            动态密码
     */
    public static void eKeyLogin(PwdLoginCallBack callBack, String guid, String eKey, Context ctx,
            boolean offLineSupport, boolean nextAutoPwdLogin) {
        AutoTestSender.send(AutoTestSender.INTERFACE_EKEYLOGIN, AutoTestSender.OPT_INIT, false, new String[] {
                "callBack", "guid", "ctx" }, new Object[] { callBack, guid, ctx });
        if (callBack != null) {
            PwdLoginCallBack callBack1 = new PwdLoginCallBackWrapper(callBack);
            if (!chkPwdLoginCanStart(callBack1, ctx)) {
                return;
            }
            // The same flow with needEkey set to true; the dynamic password goes in the service.
            startPtLogin(callBack1, new PtLoginService(guid, eKey, offLineSupport, ctx, null, nextAutoPwdLogin),
                    ctx, false, true);
        }
    }

    /**
     * 通行证登录要求图片验证码时，提交验证码
     * 
     * @param guid
     *            verifyCodeCallBack返回的guid
     * @param verifyCode
     *            验证码
     */
    public static void pwdVerifyCodeLogin(PwdLoginCallBack callBack, String guid, String verifyCode, Context ctx,
            boolean offLineSupport, boolean nextAutoPwdLogin) {
        AutoTestSender.send(AutoTestSender.INTERFACE_PTVERIFYCODELOGIN, AutoTestSender.OPT_INIT, false, new String[] {
                "callBack", "guid", "verifyCode", "ctx" }, new Object[] { callBack, guid, verifyCode, ctx });
        if (callBack != null) {
            PwdLoginCallBack callBack1 = new PwdLoginCallBackWrapper(callBack);
            if (!chkPwdLoginCanStart(callBack1, ctx)) {
                return;
            }
            // The trailing true in the service constructor marks this as an image-code submission;
            // both task flags stay false.
            startPtLogin(callBack1, new PtLoginService(guid, verifyCode, offLineSupport, ctx, null, nextAutoPwdLogin,
                    true), ctx, false, false);
        }
    }

    /**
     * 清除通行证登录状态(会话token等)
     */
    public static void clearPwdLoginData(Context ctx) {
        // Only the password-login state is cleared; mobile data is left alone (see
        // clearMobileLoginData).
        StorageUtil.clearPwdLoginStat(ctx);
    }

    /**
     * 上次通行证登录的账号，没有时返回null
     */
    public static String getUserName(Context ctx) {
        // The "pt" entry is read first and "tempt" is the fallback. The result is whatever
        // StorageUtil returns for "tempt" when both are blank.
        String pt = StorageUtil.getData(ctx, "pt");
        if (StringUtils.isBlank(pt)) {
            pt = StorageUtil.getData(ctx, "tempt");
        }
        return pt;
    }

    /**
     * 当前登录用户的标识：手机登录凭据的号码、体验登录凭据的账号或本机号码，都没有时返回null
     */
    public static String getUserId(Context ctx) {
        // The mobile token takes priority over the exp token. The exp token is only read when no
        // mobile token exists.
        Token token = StorageUtil.getMobileToken(ctx);
        if (token == null) {
            token = StorageUtil.getExpToken(ctx);
        }
        // A mobile token with a blank user does not fall back to the exp token; it goes straight
        // to the local mobile number.
        if (token != null && StringUtils.isNotBlank(token.getUser())) {
            return token.getUser();
        }
        return StorageUtil.getLocalMobileOriginal(ctx);
    }

    /**
     * 调用通行证客户端的功能
     * 
     * @param functionName
     *            功能名，作为extra "function"传给客户端
     * @return 0 已打开客户端，-10801810 没有安装客户端，-10801820 客户端版本过低
     */
    public static int appFunction(Context ctx, String functionName) {
        // The outcome code is decided first, then always recorded as type 12 before it is
        // returned.
        int code;
        try {
            // getPackageInfo throws NameNotFoundException when the client is absent, which the
            // first catch turns into -10801810.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(CfgConstant.APP_PACKAGE_NAME, 0);
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(CfgConstant.APP_PACKAGE_NAME);
            // The version is checked before the launch intent. An installed but old client returns
            // -10801820, for example versionCode 5 against a minimum of 7.
            if (pi.versionCode < CfgConstant.APP_MIN_VERSION_CODE) {
                code = -10801820;
            } else if (intent == null) {
                code = -10801810;
            } else {
                intent.putExtra("function", functionName);
                intent.putExtra("appId", InitVar.getAppId(ctx));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                code = 0;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // An absent package gives the same code as a package with no launch intent.
            code = -10801810;
        } catch (Exception e) {
            LogUtil.e(TAG, "appFunction", e);
            // Any other failure, such as startActivity throwing, gives -10801002.
            code = -10801002;
        }
        DataCollectionTools.submitOneRecord(ctx, new DataCollectionRecord(ctx, 12, "0", System.currentTimeMillis(),
                code, 0L, 1));
        return code;
    }

    /**
     * 用浏览器打开通行证客户端的下载地址
     */
    public static void downloadApp(Context ctx) {
        // Stays 0 unless starting the view activity throws.
        int code = 0;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CfgConstant.APP_DOWNLOAD_URL));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "downloadApp", e);
            code = -10801002;
        }
        // Recorded as type 11 with code 0 or -10801002; nothing is returned to the caller.
        DataCollectionTools.submitOneRecord(ctx, new DataCollectionRecord(ctx, 11, "0", System.currentTimeMillis(),
                code, 0L, 1));
    }

    /**
     * SDK未初始化或没有网络时直接回调错误码并返回false
     */
    private static boolean chkPwdLoginCanStart(PwdLoginCallBack callBack, Context ctx) {
        // 0 means the login may start; any other value is the error already sent to the callback.
        int code = 0;
        if (!VarControlTools.chkSdkInit()) {
            code = -10801099;
        } else if (StringUtils.isBlank(MobileNetworkUtil.getNetworkType(ctx))) {
            // The init check comes first. The network check only runs after init has passed, and
            // picks the airplane-mode or no-network code.
            code = MobileNetworkUtil.isAirplaneModeOn(ctx) ? -10801309 : -10801303;
        }
        // On failure the callback gets a null session and the caller must stop; every password
        // entry point returns when this is false.
        if (code != 0) {
            callBack.callBack(code, getStatusText(code), null);
            return false;
        }
        return true;
    }

    /**
     * Every password-based flow goes through here, with the UI flag and the final task flag fixed
     * at false; only the eCard and eKey flags vary.
     */
    private static void startPtLogin(PwdLoginCallBack callBack, PtLoginService service, Context ctx,
            boolean needECard, boolean needEkey) {
        (new PtLoginTask(ctx, false, callBack, needECard, needEkey, false, service)).execute();
    }

    /**
     * 通行证会话token自动登录的回调：自动登录无法输入安全卡、密宝或验证码，这些情况按失败回调
     */
    private static class PwdAutoLoginCallBack implements PwdLoginCallBack {
        /**
         * The auto-login callback wrapped by doAutoLogin; every PwdLoginCallBack event is folded
         * into its single three-argument callBack.
         */
        private AutoLoginCallBack callBack;

        PwdAutoLoginCallBack(AutoLoginCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * Only this path forwards a session id; the other three pass null with the error code and
         * message.
         */
        @Override
        public void callBack(int errCode, String errMessage, String sessionId) {
            callBack.callBack(errCode, errMessage, sessionId);
        }

        @Override
        public void eCardCallBack(int errCode, String errMessage, String guid, String[] eCardContent) {
            // The guid and the requested card positions are dropped, since an auto-login cannot
            // continue the step.
            callBack.callBack(errCode, errMessage, null);
        }

        @Override
        public void eKeyCallBack(int errCode, String errMessage, String guid, String eKeyContent) {
            callBack.callBack(errCode, errMessage, null);
        }

        @Override
        public void verifyCodeCallBack(int errCode, String errMessage, String guid, String verifyCodeContent) {
            callBack.callBack(errCode, errMessage, null);
        }
    }

}
