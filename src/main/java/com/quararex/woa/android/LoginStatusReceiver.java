/*
 * Answers command broadcasts about the device's local mobile number, a login token and an SMS
 * uuid. onReceive reads an integer command and a string payload from the intent, checks for a SIM
 * change, then reads, saves or clears the matching stored value through StorageUtil. It always
 * sends back a reply broadcast with the same command and any value read, restricted by a
 * permission, and submits one data-collection record for the command.
 */
package com.quararex.woa.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;

public class LoginStatusReceiver extends BroadcastReceiver {

    private static final String LOGIN_RECEIVER_NAME = "woa_login_status";

    private static final String APP_RECEIVER_NAME = "woa_app_status";

    private static final String KEY_COMMAND = "key_command";

    private static final String KEY_DATA = "key_data";

    /** Signature permission: only apps signed like this one get the status answer. */
    private static final String STATUS_PERMISSION = "com.quararex.woa.permission.STATUS";


    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Shared static flag, set before any other work on every broadcast.
        StorageUtil.receiverRunning = true;

        // A missing command gives -1, which reaches default: nothing stored changes and the reply
        // data stays empty.
        int command = intent.getIntExtra(KEY_COMMAND, -1);
        String data = intent.getStringExtra(KEY_DATA);

        String sData = "";
        StorageUtil.chkSimCardChg(ctx);

        switch (command) {
        case 1:// 获取本机号码
            sData = StorageUtil.getLocalMobileOriginal(ctx);
            break;
        case 2:// 保存本机号码
            StorageUtil.saveLocalMobile2Db(ctx, data);
            break;
        case 3:// 获取token2.2
            sData = StorageUtil.getToken2_2(ctx);
            break;
        case 4: {// 保存token2.2，之后继续执行 case 5
            try {
                // Payload is "token|number": "abc|3600" gives "abc" and 3600. No '|', null data or
                // a non-numeric tail throws, and the save is silently skipped.
                int i = data.indexOf("|");
                String[] t = {"", ""};
                t[0] = data.substring(0, i);
                t[1] = data.substring(i + 1);

                StorageUtil.saveToken2_2(ctx, t[0], Long.parseLong(t[1]));
            } catch (Exception e) {
            }

        }
        // Case 4 falls through to here, so its reply carries the stored uuid rather than the
        // token.
        case 5:// 获取sms uuid
            sData = StorageUtil.getUUIDFromDB(ctx);
            break;
        case 6:// 保存sms uuid
            StorageUtil.saveUUIDtoDB(ctx, data);
            break;
        case 7:// 将token2.2过期
            StorageUtil.invalidateMobileLoginToken(ctx);
            break;
        case 8:// 删除uuid
            StorageUtil.removeUUIDFromDB(ctx);
            break;
        case 9: // 清除本机号码
            // 旧版的2.2 token
            StorageUtil.removeData(ctx, "locMobile", true);

            // 新版的2.2 token
            StorageUtil.removeData(ctx, "locMobile", true, true);
            break;
        default:
            break;
        }

        LogUtil.d(LOGIN_RECEIVER_NAME, ctx.getPackageName() + " command : " + command);
        Intent sIntent = new Intent();
        sIntent.putExtra(KEY_COMMAND, command);
        sIntent.putExtra(KEY_DATA, sData);
        sIntent.setAction(APP_RECEIVER_NAME);
        // Save and clear commands still get a reply, with empty data.
        ctx.sendBroadcast(sIntent, STATUS_PERMISSION);
        // The command is recorded as its decimal string.
        DataCollectionTools.submitOneRecord(ctx, new DataCollectionRecord(ctx, 13,
                command + "", 0L, 0, 0L, 1));
    }
}
