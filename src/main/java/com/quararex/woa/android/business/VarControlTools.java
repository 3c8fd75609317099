/*
 * Holds process-wide static state for the SDK: login timing, init flags and the config-load
 * status, plus helpers that classify result codes and check stored credentials for auto-login.
 * Every caller shares these fields, and no synchronization is used around them.
 */
package com.quararex.woa.android.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.business.datacollection.SubmitDataCollectionTask;
import com.quararex.woa.android.business.explogin.ExpLoginService;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;

import java.util.Date;

public class VarControlTools {
    
    public static int dataCollectionType = 0;

    public static String extParamOut = null;
    
    /**
     * Created at class load and bound to the main looper, so runnables posted to it run on the UI
     * thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public static Date sdkLoginOkTime = null;

    /**
     * Set at class load and reset by initInputVars at the start of each login.
     */
    public static Date beginLoginTime = new Date();

    public static final int LOAD_CONFIG_STATUS_NOT_BEGIN = 0;
    public static final int LOAD_CONFIG_STATUS_RUNNING = 10;
    public static final int LOAD_CONFIG_STATUS_COMPLETE = 100;
    public static final int LOAD_CONFIG_STATUS_ERROR = -1;

    private static boolean isInit = false;

    private static boolean isInitTaskRunning = false;

    private static int loadConfStatus = LOAD_CONFIG_STATUS_NOT_BEGIN;

    public static boolean canAutoLoginWithPwd(Context context) {
        // Password auto-login counts as possible whenever a non-blank PT token string is stored.
        if (!StringUtils.isBlank(StorageUtil.getPtTokenStr(context))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canAutoLoginWithMobile(Context context) {
        // Either a stored session key or a non-null mobile token is enough.
        if (StorageUtil.hasSessionKey(context)
                || StorageUtil.getMobileToken(context) != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canAutoLoginWithExp(Context context) {
        if (ExpLoginService.getToken(context) != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void initInputVars() {
        beginLoginTime = new Date();
        SubmitDataCollectionTask.genSeq();
    }

    public static boolean chkSdkInit() {
        return isInit;
    }

    /**
     * isInit is never cleared here, while isInitTaskRunning stays true until initTaskFinished is
     * called.
     */
    public static void initSdk() {
        isInit = true;
        isInitTaskRunning = true;
    }

    public static boolean chkInitTask() {
        return isInitTaskRunning;
    }

    public static void initTaskFinished() {
        isInitTaskRunning = false;
    }

    public static boolean isSmsErrCode(final int code) {
        if (code == -10801603) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * -10801303 is the code SetFCMTask returns when offline without airplane mode, so it counts as
     * a network error, but -10801309 does not.
     */
    public static boolean isNetErrCode(final int code) {
        if (code == -10801303 || code == -10801304
                || code == -10801305
                || code == -10801306
                || code == -10801308
                || code == -10801307) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignores context and always returns the same code.
     */
    public static int getNoAutoLoginCode(Context context) {
            return -10801005;
    }

    public static boolean isTokenInvalidateCode(final int code) {
        // Linear scan of the configured codes; an empty array means no code matches.
        final int[] codes = CfgConstant.CODE_APP_VALIDATE_TOKEN_FAIL;
        for (final int t : codes) {
            if (code == t) {
                return true;
            }
        }
        return false;
    }
    
    public static int getLoadConfStatus() {
        return loadConfStatus;
    }
    
    /**
     * From NOT_BEGIN any status is accepted, even COMPLETE directly. From RUNNING only COMPLETE is
     * taken, and COMPLETE and ERROR never change again. For example, NOT_BEGIN, then RUNNING, then
     * ERROR leaves the status at RUNNING.
     */
    public static void chgLoadConfStatus(final int nStatus) {
        switch (loadConfStatus) {
        case LOAD_CONFIG_STATUS_NOT_BEGIN:
            loadConfStatus = nStatus;
            break;
            
        case LOAD_CONFIG_STATUS_RUNNING:
            if (nStatus == LOAD_CONFIG_STATUS_COMPLETE) {
                loadConfStatus = nStatus;
            }
            break;
        
        default:
            break;
        }
    }
    
}
