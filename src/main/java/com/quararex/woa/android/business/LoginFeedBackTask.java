/*
 * Handles a finished login in the background, first updating the in-progress flags of
 * ExpLoginService. On failure it invalidates or removes stored tokens, choosing how by the
 * collection type. It clears the guid for one result code. When a token string is given, it
 * decrypts it with the stored guid key and saves it as an exp token or a mobile token.
 */
package com.quararex.woa.android.business;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.explogin.ExpLoginService;
import com.quararex.woa.android.business.mobilelogin.Guid;
import com.quararex.woa.android.business.token.Token;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.encrypt1.DesSdkUtil;

/**
 * 收到登录结果之后的回调处理，用于记录
 */
public class LoginFeedBackTask extends AsyncTask<String, String, String> {

    private static final String TAG = "LoginFeedBackTask";

    private String token;


    private boolean loginOk;

    private int resultCode;


    private Context ctx;

    private int collectionType;



    public LoginFeedBackTask(Context ctx, boolean loginOk, int resultCode, String token, int collectionType) {
        this.token = token;
        this.loginOk = loginOk;
        this.resultCode = resultCode;
        this.ctx = ctx;
        this.collectionType = collectionType;
    }

    @Override
    protected String doInBackground(String... params) {
        // 记录是否真在进行登录
        if (resultCode != 0) {
            if (ExpLoginService.isDoingWeek()) {
                ExpLoginService.setWeek();// 标记一下
            }
            if (ExpLoginService.isDoingStrong()) {
                ExpLoginService.setStrong();
            }
        }
        ExpLoginService.doingWeek(false);
        ExpLoginService.doingStrong(false, null, null);

        // 使再次登陆或访问接口时的token无效化
        if (collectionType == DataCollectionRecord.TABLE_SIGN_AUTO_LOGIN || collectionType == DataCollectionRecord.TABLE_SIGN_AUTO_MOBILE_LOGIN) {
            if (resultCode != 0) {
                // 如果不成功，使token无效
                invalidateToken();
            }
        } else if (collectionType == 15) {
            if (resultCode != 0) {
                // For type 15 the full invalidation is used only when automatic mobile login is
                // allowed; otherwise only the mobile login token is expired.
                if (VarControlTools.canAutoLoginWithMobile(ctx)) {
                    invalidateToken();
                } else {
                    StorageUtil.invalidateMobileLoginToken(ctx);
                }
            }
        } else if (collectionType == DataCollectionRecord.TABLE_SIGN_MOBILE_LOGIN_AUTOLOGIN) {
            if (resultCode != 0) {
                // 如果不成功，使token无效
                StorageUtil.invalidateMobileLoginToken(ctx);
            }
        } else if (collectionType == DataCollectionRecord.TABLE_SIGN_AUTO_EXP_LOGIN) {
            if (resultCode != 0) {
                // 如果不成功，使token无效
                StorageUtil.removeToken(ctx);
            }
        }


        if (resultCode == -10256103) {
            // 清空guid
            StorageUtil.saveGuid(null);
        }

        // The decrypted text is read as "token|mobile|timestamp". Fewer than three fields throws
        // and is caught and logged, so nothing is saved.
        if (!StringUtils.isBlank(token)) {
            try {
                String newToken = parseToken(token);
                if (!StringUtils.isBlank(newToken)) {
                    // 将token保存
                    String[] str = newToken.split("\\|");
                    String token = str[0];
                    String mobile = str[1];
                    String tokentimestamp = str[2];


                    Token t;

                    LogUtil.v(TAG, "mobile " + mobile + " tokentimestamp " + tokentimestamp);
                    // A mobile value starting with "s" is saved as an exp token. Any other is
                    // treated as a phone number and also stored as the local mobile.
                    if (mobile.startsWith("s")) {
                        // 盛大通行证token
                        t = Token.makeExpToken(mobile, token, StorageUtil.parseString2long(tokentimestamp, 0l));
                    } else {
                        // 已绑定手机号码用户的token
                        t = Token.makeMobileToken(mobile, token, StorageUtil.parseString2long(tokentimestamp, 0l));
                        StorageUtil.saveLocalMobile2Db(ctx, mobile);
                    }
                    StorageUtil.saveToken(ctx, mobile, t);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "LoginFeedBackTask error token", e);
            }
        }

        return null;
    }

    private void invalidateToken() {
        // Stored tokens are invalidated only for result codes that VarControlTools treats as
        // token-invalidating.
        if (VarControlTools.isTokenInvalidateCode(resultCode)) {
            StorageUtil.invalidateToken(ctx, true);
        }
    }

    private String parseToken(String token) {
        Guid key = null;
        String guidStr = null;
        // Input "cipher|guid" needs the guid to equal the stored one or yields null. E.g. "ABC|g1"
        // with stored guid g1 decrypts "ABC" with that key. A string without "|", or starting with
        // it, is decrypted whole with a null key.
        if (token.indexOf("|") > 0) {
            String keyGuid = token.substring(token.indexOf("|") + 1);
            if (!StringUtils.isBlank(keyGuid)) {
                // 有guid，寻找对应的guid
                key = StorageUtil.getGuid();
                if (key == null || !keyGuid.equals(key.getGuid())) {
                    // 根据guid寻找不到对应的key
                    LogUtil.e(TAG, "not found guid " + keyGuid);
                    return null;
                }
            }

            // Reached also when the guid part is blank, in which case key stays null.
            guidStr = token.substring(0, token.indexOf("|"));
        } else {
            guidStr = token;
        }

        return DesSdkUtil.decrypt(guidStr, key, ctx);
    }
}
