/*
 * Runs the SMS verification step needed when the account being bound is already tied to another
 * phone. The phone number and verify session arrive as intent extras. One button asks the server
 * to send a code and starts a one-second timer; each tick is posted to a Handler that drives a
 * 60-second resend countdown. The confirm button submits the typed code under the same session. On
 * success, bindCommit merges the account and reports the outcome through the static callback,
 * which must be installed with setCallbak beforehand or the merge is skipped.
 */
package com.mirovik.box.activity.accountManage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.quararex.whq.android.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 账号已被绑定 验证界面
 */
public class AccountBindedVerifyActivity extends BaseActivity {
    /** 验证码有效时间（单位：s） */
    private static final int VERIFY_CODE_VALID_MAX_SECOND = 60;
    /** 回调接口 */
    private static TXZAccountBaseActivity.BindAccountCallback mCallback;
    /**验证码倒计时定时器*/
    private Timer progressTimer = null;
    /**验证码倒计时任务*/
    private ChgRemainTimeTask progressTask = null;
    /**秒标识*/
    private final String SECOND_SIGN = "\"";

    protected Button ack_btn;
    protected TextView verify_code_btn;
    protected EditText verify_code_input;
    protected TextView verify_code_dis;
    protected TextView tvVerifyCodeRemainTime;
    /** 当前剩余的验证码有效时间（单位：s） */
    private int mNowVerifyCodeRemainSecond = VERIFY_CODE_VALID_MAX_SECOND;
    /**验证会话标识*/
    private String verifySession;
    /** 刷新验证码剩余时间 */
    private final int HANDLE_CODE_REFRESH_REMAIN_SECOND = 10;

    private AkMuiltAccountHttpQuery mAccountQuery;

    /**
     * Dereferences verify_code_dis, verify_code_btn and ack_btn directly, so those views must
     * already be assigned when this runs.
     */
    protected void init() {
        initBackOfActionBar();
        initTitleOfActionBar("安全验证");

        mAccountQuery = new AkMuiltAccountHttpQuery(this);

        String phoneNumber = getIntent().getStringExtra("phone");
        // This session id ties the send, check and merge requests together; all three calls below
        // pass it unchanged.
        verifySession = getIntent().getStringExtra("verifySession");
        String disStr = "您的账号已绑定到手机" + phoneNumber + "，系统将向手机" + phoneNumber + "发送验证码，验证通过后才能绑定到本手机";
        verify_code_dis.setText(disStr);

        verify_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialogLoading(getResources().getString(R.string.ak_wait));
                mAccountQuery.sendMsm(verifySession, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback(){
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String msg,JSONObject json) {
                        hideProgressDialog();
                        if (resultCode != 0) {
                            Toast.makeText(AccountBindedVerifyActivity.this, "请求发送验证码失败，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AccountBindedVerifyActivity.this, "请求发送验证码成功", Toast.LENGTH_SHORT).show();
                            // Disabling the button keeps a second send from starting another timer
                            // while the countdown runs; doDisplayRemainSecond re-enables it when
                            // the count reaches zero.
                            verify_code_btn.setClickable(false);
                            // 开启定时器
                            progressTask = new ChgRemainTimeTask();
                            progressTimer = new Timer();
                            // The first tick fires immediately and then every 1000 ms on the
                            // Timer's own thread, so each tick only posts a message and the UI is
                            // updated in the Handler.
                            progressTimer.schedule(progressTask, 0,1000);
                        }
                    }
                });
            }
        });

        ack_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String verifyCode = verify_code_input.getEditableText().toString();
                // A blank entry is rejected locally without a request; clearing also drops any
                // whitespace the user typed.
                if (StringUtil.isBlank(verifyCode)) {
                    Toast.makeText(AccountBindedVerifyActivity.this, "输入的验证码不正确", Toast.LENGTH_SHORT).show();
                    verify_code_input.getEditableText().clear();
                    return;
                }
                showDialogLoading(getResources().getString(R.string.ak_wait));
                mAccountQuery.sendCode(verifySession, verifyCode, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String msg,JSONObject json) {
                        hideProgressDialog();
                        if (resultCode != 0) {
                            // The server's text is preferred; the fixed message is used only when
                            // the server sends none.
                            String errMsg = "";
                            if (StringUtil.isBlank(msg)) {
                                errMsg = "验证码错误，请重新输入";
                            } else {
                                errMsg = msg;
                            }
                            Toast.makeText(AccountBindedVerifyActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The merge request is started before finish, and its result is
                            // delivered through mCallback rather than this screen.
                            hideDialog();
                            bindCommit();
                            AccountBindedVerifyActivity.this.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置接口回调
     */
    public static void setCallbak(TXZAccountBaseActivity.BindAccountCallback callback){
        // Kept in a static field so it outlives this instance; bindCommit reads it later.
        mCallback = callback;
    }

    private void bindCommit() {
        // Without a callback there is nobody to report to, so the merge request is not sent at
        // all.
        if(mCallback == null){
            return;
        }
        showDialogLoading(getResources().getString(R.string.ak_wait));
        mAccountQuery.mergeChildAccountCommit(verifySession,new BaseHttpQuery.BaseJsonObjectHttpQueryCallback(){
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int resultCode,String msg,JSONObject json) {

                // These defaults stay empty when the request fails, so the callback receives empty
                // ids alongside the failure code and message.
                String subSndaId = "";
                String subDisplayAccount = "";
                String subPt = "";
                if (resultCode == 0) {
                    try {
                        subSndaId = json.getString("SubSndaId");
                        subDisplayAccount = json.getString("SubDisplayAccount");
                        subPt = json.getString("SubPt");
                        TXZAccountBaseActivity.updateQueryInfo(subSndaId, subDisplayAccount,subPt, "0");
                        // Leaving the new account id here lets AccountConsumeProtectFragment move
                        // that account to the end of its list and scroll to it on its next
                        // refresh.
                        TXZAccountBaseActivity.mBindCompleteAccountSndaId = subSndaId;
                        PreferenceUtil.removeData("crm_vip_level");
                        AkApplication.getMyAnalytics().sendEvent("账号详情", "绑定账号", "绑定账号成功");
                        // Cleared so a success report carries no message text.
                        msg = "";
                    } catch (Exception e) {
                        // A missing key turns the success into a JSON error, but any fields read
                        // before the failure are still passed to the callback.
                        resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                        msg = "";
                        Log.e(TAG, "parse json[" + json + "] exception:", e);
                    }
                }
                hideProgressDialog();
                mCallback.handleBindAccountResult(resultCode, msg,subSndaId,subDisplayAccount,subPt);
            }
        });
    }

    /**
     * 刷新验证码时间任务
     */
    private class ChgRemainTimeTask extends TimerTask {
        @Override
        public void run() {
        // Runs off the UI thread, so it only posts a message for the Handler.
        handler.sendEmptyMessage(HANDLE_CODE_REFRESH_REMAIN_SECOND);
        }
    }

    /**
     * Created when the activity is constructed, so handleMessage runs on that thread's looper,
     * here the UI thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == HANDLE_CODE_REFRESH_REMAIN_SECOND){
                doDisplayRemainSecond();
            }
        }
    };

    /**
     * 显示验证码剩下的时间
     */
    private void doDisplayRemainSecond() {
        // Example: the count starts at 60. The immediate first tick shows 59", the 59th tick shows
        // 1", and the 60th reaches 0. At that point the send button is shown and clickable again,
        // the count resets to 60 for the next send, and the timer stops.
        mNowVerifyCodeRemainSecond--;
        if(mNowVerifyCodeRemainSecond <= 0){
            verify_code_btn.setVisibility(View.VISIBLE);
            // 倒计时结束后允许重新发送
            verify_code_btn.setClickable(true);
            mNowVerifyCodeRemainSecond = VERIFY_CODE_VALID_MAX_SECOND;
            tvVerifyCodeRemainTime.setVisibility(View.GONE);
            doStopChgRemainTimeTask();
        }else{
            verify_code_btn.setVisibility(View.GONE);
            tvVerifyCodeRemainTime.setVisibility(View.VISIBLE);
            tvVerifyCodeRemainTime.setText(mNowVerifyCodeRemainSecond + SECOND_SIGN);
        }
    }

    private void doStopChgRemainTimeTask(){
        // 结束定时器
        if (progressTimer != null){
        // Cancel stops future ticks and purge drops cancelled tasks from the queue. Nulling both
        // lets the next send create a fresh Timer and task, since a cancelled Timer cannot be
        // scheduled again.
        progressTimer.cancel();
        progressTimer.purge();
        progressTimer = null;
        }
        if (progressTask != null) {
        progressTask.cancel();
        progressTask = null;
        }
    }

}
