/*
 * Static helpers over StorageUtil that save a mobile number with its token, and report whether a
 * mobile login or a stored SMS uuid exists. They also supply the number used for sending SMS. The
 * checks run the SIM-change check before reading, and errors are logged instead of thrown.
 */
package com.quararex.woa.android;

import android.content.Context;

import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;

public class OpenToken {


    /**
     * 保存token
     */
    public static boolean saveToken(Context ctx, String mobile, String token, long timestamp) {
        // Becomes true only when both saves finish without throwing.
        boolean hasSendSmsSucc = false;

        try {
            StorageUtil.saveLocalMobile2Db(ctx, mobile);
            StorageUtil.saveToken2_2(ctx, token, timestamp);

            hasSendSmsSucc = true;
        } catch (Exception e) {
            LogUtil.e("OpenToken", "e", e);
        }

        return hasSendSmsSucc;
    }

    /**
     * 是否获取到2.2版token
     */
    public static boolean hasMobileLoginToken(Context ctx) {
        boolean result = false;
        try {
            StorageUtil.chkSimCardChg(ctx);
            String mobile2_2 = StorageUtil.getLocalMobileOriginal(ctx);

            // The result rests on a non-blank stored mobile number, not on the token value itself.
            if (!StringUtils.isBlank(mobile2_2)) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e("OpenToken", "e", e);
        }

        return result;

    }

    public static boolean hasLocalSms(Context ctx) {
        return !StringUtils.isBlank(StorageUtil.getUUIDFromDB(ctx));
    }

    /**
     * 获取用来发送短信的号码
     */
    public static String getSsn(Context ctx) {

        /**
         * 获取存储的目标号码
         */
        String ssn = "";
        try {
            StorageUtil.chkSimCardChg(ctx);
            ssn = StorageUtil.getSendTargetNumberFromDB(ctx);
        } catch (Exception e) {
            LogUtil.e("OpenToken", "e", e);
            // This fixed number is used only when reading throws. A blank stored value is returned
            // unchanged.
            ssn = "10690882";
        }
        return ssn;
    }
}
