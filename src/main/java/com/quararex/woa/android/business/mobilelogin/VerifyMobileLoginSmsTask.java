/*
 * Runs one mobile SMS login check off the main thread. doInBackground first takes the service slot
 * from ServiceTaskTools. mobileRegisterLogin then waits a configured delay and polls
 * MobileService.validateCodeLogin until one of three things happens: it returns 0, it returns a
 * code outside the configured poll set, or the configured timeout passes. publishSessionCallBack
 * turns a success into a session id request, posts the result to the MobileLoginCallBack on the
 * main looper, and builds the overall statistics record. The DataCollectionRecord fields are
 * filled during the background work but are only queued and submitted in onPostExecute, so they
 * must be set before the task finishes.
 */
package com.quararex.woa.android.business.mobilelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.config.ConfigVar;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.business.explogin.ExpLoginService;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 验证手机短信登录任务
 */
public class VerifyMobileLoginSmsTask extends BaseAsyncTask<String, String, Integer> {

    public static final String DC_ACT_AUTOLOGIN_GEN_SESSIONID = "120";
    public static final String DC_ACT_DOWNSMS_CHECK_SMS = "130";
    public static final String DC_ACT_DOWNSMS_GEN_UUID = "105";
    public static final String DC_ACT_DOWNSMS_REQUEST_SMS = "110";
    public static final String DC_ACT_DOWNSMS_SEND_SMSCODE = "120";
    public static final String DC_ACT_UPSMS_GEN_UUID = "110";
    public static final String DC_ACT_UPSMS_SEND_SMS = "120";
    public static final String DC_ACT_UPSMS_SEND_SMS_TIMEOUT = "121";
    public static final String DC_ACT_UPSMS_VALIDATE = "150";

    private static final String TAG = "MobileLoginTask";
    private Context ctx;
    /**
     * Set only after chkTaskCanExec passes; onPostExecute and publishSessionCallBack read it to
     * decide whether resetNoServiceRunning must be called.
     */
    private boolean serviceAcquired = false;
    private MobileLoginCallBack callBack;
    private String uuid;
    private boolean noLogin;
    private String attributes;
    private String loginedPhone;
    private Handler mHandler;

    // 上行短信认证接入统计
    private DataCollectionRecord dcUpSmsTotal = null;
    // 上行短信认证生成UUID接口统计
    private DataCollectionRecord dcUpSmsGenUUID = null;
    // 上行短信认证发送短信接口统计
    private DataCollectionRecord dcUpSmsSendSms = null;
    // 上行短信认证验证短信接口统计
    private DataCollectionRecord dcUpSmsValidate = null;

    // 下行短信认证接入统计
    private DataCollectionRecord dcDownSmsTotal = null;
    // 下行短信认证生成UUID接口统计
    private DataCollectionRecord dcDownSmsGenUUID = null;
    // 下行短信认证请求下行短信接口统计
    private DataCollectionRecord dcDownSmsRequestSms = null;
    // 下行短信认证检测下行短信接口统计
    private DataCollectionRecord dcDownSmsCheckSms = null;
    // 下行短信认证发送短信验证码接口统计
    private DataCollectionRecord dcDownSmsSendSmsCode = null;

    /**
     * Chooses which total record publishSessionCallBack fills: the type 35 down-SMS record or the
     * type 30 up-SMS record. Nothing in this class assigns it, so the up-SMS branch is the one
     * taken.
     */
    private boolean isDownSms;

    public VerifyMobileLoginSmsTask(Context ctx, MobileLoginCallBack callBack, String uuid, boolean noLogin,
            String attributes, String loginedPhone) {
        LogUtil.i(TAG, "public MobileLoginTask");
        this.ctx = ctx;
        this.callBack = callBack;
        this.uuid = uuid;
        this.noLogin = noLogin;
        this.attributes = attributes;
        this.loginedPhone = loginedPhone;

        // Bound to the main looper so callbacks posted from the background thread run on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogUtil.i(TAG, "onPreExecute");
    }

    @Override
    protected Integer doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");

        // When the task may not run, the caller is told -10801019 at once and serviceAcquired
        // stays false, so the slot is never reset by this task.
        if (!ServiceTaskTools.chkTaskCanExec()) {
            publishSessionCallBack(ctx, -10801019, null, null, null);
            return -10801019;
        }
        serviceAcquired = true;

        int code = mobileRegisterLogin();

        // These calls run after the callback has already been published: a nonzero result calls
        // setWeek, while 0 calls doingWeek(true).
        if (code != 0) {
            ExpLoginService.setWeek();
        } else {
            ExpLoginService.doingWeek(true);
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // Release the slot only if this task took it.
        if (serviceAcquired) {
            ServiceTaskTools.resetNoServiceRunning();
        }
        LogUtil.i(TAG, "mobilelogin onPostExecute code " + code);
        // Each record is null unless the background work created it, and addDcRecord skips nulls.
        // In the shown code only the validate record and a total record are ever created.
        addDcRecord(dcUpSmsTotal);
        addDcRecord(dcUpSmsGenUUID);
        addDcRecord(dcUpSmsSendSms);
        addDcRecord(dcUpSmsValidate);
        addDcRecord(dcDownSmsTotal);
        addDcRecord(dcDownSmsGenUUID);
        addDcRecord(dcDownSmsRequestSms);
        addDcRecord(dcDownSmsCheckSms);
        addDcRecord(dcDownSmsSendSmsCode);
        // Submitted only after every record has been placed in the cache list.
        DataCollectionTools.submitOneRecord(ctx, null);
    }

    private int mobileRegisterLogin() {
        int code = 0;
        // With fast callback, publishSessionCallBack runs with code 0 and the uuid before polling,
        // so a session id is requested right away. The final result is then not published again,
        // but polling still runs for the statistics and the return code.
        boolean needFastCallBack = StorageUtil.needFastCallBack(ctx);
        if (needFastCallBack) {
            // 本次是快速回调，不等待，直接返回
            publishSessionCallBack(ctx, code, uuid, null, null);
        }

        // Starts nonzero so the loop always makes at least one call.
        code = -10801001;
        DcTime dc = DcTime.get().begin();
        final boolean readSmsCode = false; // 是否读短信
        long startLoginTime = System.currentTimeMillis();
        LogUtil.i(TAG, "准备登录");

        // Counts validate calls, the first included, for the statistics record.
        int callTimes = 1;
        long timeout = ConfigVar.getTimeoutMobileLoginWithoutReadSms(ctx);
        long tryInterval = ConfigVar.getIntervalMobileLoginNextTryLogin(ctx);
        long interval;
        List<Long> preCallTimeList = new ArrayList<Long>(0);
        long preCalStartTime;
        long preCallEndTime;

        preCalStartTime = System.currentTimeMillis();
        preCallEndTime = System.currentTimeMillis();

        // Interrupts are swallowed here and in the retry sleep, so an interrupt only cuts the wait
        // short.
        try {
            Thread.sleep(ConfigVar.getIntevalMobileLoginFirstTryLogin(ctx));
        } catch (InterruptedException e) {

        }

        MobileService.ValidateClientResult validateResult;
        String httpMsg = "";
        String returnMsg = "";
        while (code != 0) {
            preCalStartTime = System.currentTimeMillis();
            // readSmsCode is always false here, and empty strings are passed for the two middle
            // arguments.
            validateResult = MobileService.validateCodeLogin(ctx, uuid, "", "", readSmsCode, noLogin, loginedPhone);
            preCallEndTime = System.currentTimeMillis();
            interval = preCallEndTime - preCalStartTime;
            preCallTimeList.add(interval);

            // Every attempt's message is appended with a trailing comma, so two attempts returning
            // a and b give "a,b,".
            httpMsg += validateResult.message + ",";
            code = validateResult.code;
            returnMsg = validateResult.errMsg; // 返回的错误信息

            if (code == 0) {
                break;
            }
            // Codes in SET_MOBILE_LOGIN_POLL_ERR_CODE mean try again. Any other nonzero code ends
            // polling and is returned unchanged.
            boolean isCountinue = CfgConstant.SET_MOBILE_LOGIN_POLL_ERR_CODE.contains(validateResult.code);
            if (isCountinue) {
                // 检查是否超时
                if (System.currentTimeMillis() - startLoginTime > timeout) {
                    // 本次会话加入黑名单
                    StorageUtil.addSsnToBacklist(ctx, StorageUtil.getSsn(ctx));
                    // Elapsed time counts from startLoginTime, so the first delay and every call
                    // count against the timeout. For example, timeout 60000 with tryInterval 3000
                    // allows at most about 20 polls, fewer if the calls are slow. The code keeps
                    // the last poll's value.
                    returnMsg = "超时";
                    break;
                }
                callTimes++;
                try {
                    Thread.sleep(tryInterval);
                } catch (InterruptedException e) {

                }
            } else {
                // 返回错误，不再尝试登录
                break;
            }
        }
        // 验证短信认证接入接口
        dc.end();
        // Typed 30 with action 150. It carries the total time, the call count, the per-call
        // durations and the joined messages.
        dcUpSmsValidate = new DataCollectionRecord(ctx, 30, DC_ACT_UPSMS_VALIDATE, dc
                .beginTime(), code, dc.consumeTime(), callTimes, preCallTimeList, StringUtils
                .converString2log(httpMsg));
        if (!needFastCallBack) {
            publishSessionCallBack(ctx, code, uuid, null, returnMsg);
        }

        return code;
    }

    private void publishSessionCallBack(final Context ctx, final int code, final String uuid,
            final String smsCode, String returnMsg) {
        // A blank message falls back to the status text for the code.
        if (StringUtils.isBlank(returnMsg)) {
            returnMsg = OpenAPI.getStatusText(code);
        }

        String sessionId = null;
        if (serviceAcquired) {
            ServiceTaskTools.resetNoServiceRunning();
        }
        // On success, uuid and attributes are joined with "|" for the session request. The
        // callback then gets that request's code and status text rather than code or returnMsg,
        // and sessionId stays null if the request fails.
        if (code == 0) {
            MobileService.ValidateClientResult res =
                    MobileService.generateMobileLoginSessionId(ctx, uuid + "|" + attributes, smsCode, true);
            final int codeSession = res.code;
            final String sessionMsg = OpenAPI.getStatusText(codeSession);
            if (codeSession == 0) {
                sessionId = res.message;
            }
            
            final String sessionIdForCallBack = sessionId;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.callBack(codeSession, sessionMsg, sessionIdForCallBack);

                }
            });
        } else {
        	// Copied into a final local so the posted Runnable can use it.
        	final String errMsg = returnMsg;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.callBack(code, errMsg, null);
                }
            });
        }

        // 整个短信认证的接入统计
        if (VarControlTools.dataCollectionType != 15) {
            // Skipped when dataCollectionType is 15. Timing is measured from
            // VarControlTools.beginLoginTime, which must be non-null here or getTime throws.
            long consumeTime = new Date().getTime() - VarControlTools.beginLoginTime.getTime();
            String actionId = "0";
            if (isDownSms) {
                dcDownSmsTotal =
                        new DataCollectionRecord(this.ctx, 35, actionId,
                                VarControlTools.beginLoginTime.getTime(), code, consumeTime, 0, StringUtils
                                        .converString2log(sessionId));
            } else {
                dcUpSmsTotal =
                        new DataCollectionRecord(this.ctx, 30, actionId,
                                VarControlTools.beginLoginTime.getTime(), code, consumeTime, 0, StringUtils
                                        .converString2log(sessionId));
            }
        }

    }

    /**
     * 将原有的类型转化为短信认证数据收集类型
     */
    private void chgDataCollectionTypeSignActionId(DataCollectionRecord record) {
        // Only applies when dataCollectionType is 15. A type 30 record gets "03" appended to its
        // action id and any other type gets "05", then the type becomes 15. For example, type 30
        // with action "150" becomes type 15 with action "15003".
        if (record != null && VarControlTools.dataCollectionType == 15) {
            if (record.getTypeSign() == 30) {
                record.setActionId(record.getActionId() + "03"); // 调用接口序号03
            } else {
                record.setActionId(record.getActionId() + "05"); // 调用接口序号05
            }
            // 加上平台号，即手机接入
            record.setTypeSign(15);
        }
    }

    private void addDcRecord(DataCollectionRecord record) {
        if (record != null) {
            // Converted before caching so the cached record already has its final type and action
            // id.
            chgDataCollectionTypeSignActionId(record);
            DataCollectionTools.addRecord2CacheList(ctx, record);
        }
    }

}
