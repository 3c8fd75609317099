/*
 * Runs the phone-side flow for binding a pass account to this device and for confirming an unbind,
 * and keeps the local list of bound accounts in a serialized cache file. A bind starts with
 * beginBindAccount, which checks the bound-account limit and runs a security check.
 * beginBindAccountByWoaSesssion then asks the server for a verify session and flags, and those
 * flags send the flow through a confirm dialog, a forced password change, SMS verification in
 * another activity, or straight to bindCommit. Every server step after the first uses the
 * verifySession field set from that first response, so the steps must run in that order on one
 * instance, after onCreate has created mAccountQuery. The static helpers read and append the
 * cached account list without needing an instance.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.ActivityNavigationUtil;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil.CheckSecurityOperateCallback;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery.BaseJsonObjectHttpQueryCallback;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.mirovik.box.business.http.txz.profile.PhoneChangeTipHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.util.account.AccountUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 通行证账号相关activity
 */
public class TXZAccountBaseActivity extends BaseActivity implements OnClickListener {

    //更新剩余时间
    private final static int HANDLER_WAIT_CODE = 24;
    public Handler mUpdateUIHandler = null;
    /**
     * Network client for every bind step in this class; it is created in onCreate, so a bind
     * method called before onCreate would dereference null.
     */
    public AkMuiltAccountHttpQuery mAccountQuery = null;
    /**
     * Session id from the mergeChildAccount response, passed to changeStaticPwd, sendMsm,
     * sendCode, mergeChildAccountCommit and the verify activity. It is only overwritten when a
     * response carries verifysessionid, otherwise it keeps the value it held before; an empty
     * value stops the flow with a toast.
     */
    public String verifySession = "";

    /**
     * Passed to gotoCallCrmPhone from the CRM link in both confirm dialogs; it is private and only
     * read in this class, so it stays -1.
     */
    private int mCrmVipLevel = -1;
    /**
     * Holds the SubSndaId of the latest successful bindCommit; being public and static, it
     * outlives this activity and any class can read it.
     */
    public static String mBindCompleteAccountSndaId = "";

    /**
     * Countdown timer for the send-code button; replaced on each successful sendMsm, then
     * cancelled and set to null by the handler when the count reaches 0.
     */
    private Timer timer = null;
    /**
     * Countdown value written by TaskBtnEnable on the timer thread; the UI handler only sees the
     * copy passed in msg.arg1. The task constructor resets it to 60 so each countdown starts
     * fresh.
     */
    private int cur_second = 59;
    /**
     * Copied from isShowBindConfirm on each call but read later inside the async response, so the
     * value at response time decides whether the confirm dialog appears; a second call before the
     * first response arrives changes what the first one does.
     */
    private boolean mShowBindConfirmPop = true;

    //判断密码是否为简单密码
    //如果密码为 手机号码子集
    //如果密码为连续或重复的数字、字母
    public static boolean isSimplePwd(String str, String mainAccount) {
        //判断是否为手机号码子集
        if (null != str && str.length() > 0) {
            // Rule 1: a password found inside the main account string counts as simple; a null or
            // empty main account skips this rule. Example: "000012" inside "15500001234" returns
            // true here.
            if (null != mainAccount && mainAccount.length() > 0 && mainAccount.length() >= str.length()) {
                if (mainAccount.contains(str)) {
                    return true;
                }
            }
        }

        if (null != str && str.length() > 0) {
            //优先判断是否为纯数字
            boolean bIsNum = true;
            int len = str.length();

            // Rule 2, for all-digit input: each digit must equal the previous one or be exactly
            // one higher; descending runs do not count.
            for (int i = 0; i < len; i++) {
                char c = str.charAt(i);

                if (c < '0' || c > '9') {
                    bIsNum = false;
                    break;
                }
            }

            //是纯数字
            if (bIsNum) {
                int lastChar = str.charAt(0);
                for (int i = 1; i < len; i++) {
                    char c = str.charAt(i);
                    // Short-circuit matters: ++lastChar runs only when c differs from lastChar,
                    // and lastChar is reset to c afterwards anyway. Trace "1123": 1 equals 1, 2 is
                    // 1+1, 3 is 2+1, so true; "135" fails at 3, which is neither 1 nor 2, so
                    // false.
                    if (c != lastChar && c != ++lastChar) {
                        return false;
                    }
                    lastChar = c;
                }

                return true;
            }

            boolean bIsSame = true;

            // For input that is not all digits, the run test below applies only when no character
            // lies strictly between '0' and '9', that is none of '1' to '8'; a string with any of
            // those ends as false. Example: "abcd" goes on to the run test and returns true, while
            // "abc1" returns false.
            for (int i = 0; i < len; i++) {
                char c = str.charAt(i);

                if (c > '0' && c < '9') {
                    bIsSame = false;
                    break;
                }
            }

            //连续重复的数字或字母
            if (bIsSame) {
                int lastChar = str.charAt(0);
                for (int i = 1; i < len; i++) {
                    char c = str.charAt(i);
                    // Same rule as the digit branch, applied to raw char codes, so "aaab" and
                    // "abcd" count as simple while "abd" and "zyx" do not.
                    if (c != lastChar && c != ++lastChar) {
                        return false;
                    }
                    lastChar = c;
                }

                return true;
            }

            return false;
        }

        // Null or empty input is never simple here; the minimum length is enforced by the caller.
        return false;
    }

    /**
     * Creates the query client that every later bind request uses; subclasses must let this run
     * before starting a bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mAccountQuery = new AkMuiltAccountHttpQuery(this);
    }

    /**
     * Entry point of a bind. With 20 or more bound accounts, a count the caller supplies, only the
     * limit dialog appears. Otherwise the security check runs, and the flow continues only when it
     * reports both good security and success; any other result ends it here silently. A null
     * callback returns at once without any dialog.
     */
    protected void beginBindAccount(final ConfirmContinueBindAccountCallback confirmCallback, int total) {

        if (null == confirmCallback) {
            return;
        }

        if (total >= 20) {
            this.showOneBtnDialog("绑定通行证账号", "对不起，您的手机已达到绑定上限，如需继续绑定，请先解绑", new OnClickListener() {
                public void onClick(View v) {
                    hideDialog();
                }
            });
        } else {
            //加代码实现用户安全提示

            CheckSecurityOperateUtil.chk(new CheckSecurityOperateCallback() {
                @Override
                public void handleCheckSecurityOperateResult(boolean isGoodSecurity, boolean isSuccess) {
                    if (isGoodSecurity && isSuccess) {
                        AkApplication.getMyAnalytics().sendEvent("账号详情", "绑定账号", "绑定账号检查通过");
                        //如果已经显示过，则不需要显示提醒
                        if (PreferenceUtil.isPreferenceExist("ak_merge_tip", TXZAccountBaseActivity.this)) {
                            // Reached once the ak_merge_tip key exists, whatever its value;
                            // showMergeTipDlg writes it only when the checkbox is ticked.
                            confirmCallback.continueBindAccount();
                        } else {
                            showMergeTipDlg(confirmCallback);
                        }
                    }
                }
            }, this, this);
        }
    }

    /**
     * Shows the one-button bind tip with a do-not-remind checkbox. The button always continues the
     * bind; a ticked box also stores ak_merge_tip, so beginBindAccount skips this dialog from then
     * on.
     */
    private void showMergeTipDlg(final ConfirmContinueBindAccountCallback confirmCallback) {

        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(TXZAccountBaseActivity.this).inflate(R.layout.txz_block_account_dlg, null);
        TextView tv = (TextView) rl.findViewById(R.id.bind_account_msm);
        tv.setText("立即绑定，享受多重安全保障和便捷通道：\r\n 1. 超安全的三种手机登录方式\n 2. 最及时的登录、消费提醒\n3. 随身账号管理\n4. 一键快速转账");
        // The layout's own text view is hidden; the same text is passed as the dialog message
        // below.
        tv.setVisibility(View.GONE);
        final CheckBox cbTip = (CheckBox) rl.findViewById(R.id.consume_switch);
        TextView tvTip = (TextView) rl.findViewById(R.id.consume_switch_desc);
        tvTip.setText("下次不再提醒");
        this.showOneBtnDialog("绑定通行证账号", "立即绑定，享受多重安全保障和便捷通道：\r\n 1. 超安全的三种手机登录方式\n 2. 最及时的登录、消费提醒\n3. 随身账号管理\n4. 一键快速转账", rl, new OnClickListener() {
            public void onClick(View v) {
                if (cbTip.isChecked()) {
                    PreferenceUtil.setBooleanValue("ak_merge_tip", true, TXZAccountBaseActivity.this);
                }

                hideDialog();
                confirmCallback.continueBindAccount();
            }
        });
    }

    /**
     * Requests a verify session for the account behind woaSession and routes the bind by the
     * server's flags. A checkSecurityResult of -10801017 returns without calling bindCallback. Any
     * other non-zero result shows checkSecurityTipMsg and reports that code with empty strings.
     * Zero starts mergeChildAccount and shows a loading dialog until the response.
     */
    protected void beginBindAccountByWoaSesssion(final BindAccountCallback bindCallback, final String accountName, int checkSecurityResult, String checkSecurityTipMsg, String woaSession, boolean isShowBindConfirm) {
        mShowBindConfirmPop = isShowBindConfirm;
        //用户安全不通过
        if (checkSecurityResult == -10801017) {
            return;
        } else if (0 != checkSecurityResult) {
            AkCommonUtils.tipDescription(TXZAccountBaseActivity.this, checkSecurityTipMsg);
            if (null != bindCallback) {
                bindCallback.handleBindAccountResult(checkSecurityResult, "", "", "", "");
            }
        } else {
            //开始手机绑定通行证账号,获取参数
            this.showDialogLoading(getResources().getString(R.string.ak_wait));

            mAccountQuery.mergeChildAccount(woaSession, null, new BaseJsonObjectHttpQueryCallback() {

                @Override
                public void handleBaseJsonObjectHttpQueryResult(int resultCode, String resultMsg, JSONObject jsonObject) {
                    String ask_phonenum = "";
                    int needsendsms = 0;
                    int needchagepwd = 0;

                    // On success the server message is cleared, so a later parse failure toasts
                    // the generic default text. Missing keys keep their defaults, 0 flags and an
                    // empty phone, and a null body stays a success with those defaults.
                    if (0 == resultCode) {
                        resultMsg = "";
                        if (null != jsonObject) {
                            try {
                                if (jsonObject.has("verifysessionid")) {
                                    // The session id is URL-decoded as UTF-8 here, and the decoded
                                    // value is what every later request sends.
                                    verifySession = URLDecoder.decode(jsonObject.getString("verifysessionid"), "UTF-8");
                                }

                                needchagepwd = 0;
                                if (jsonObject.has("needchagepwd")) {
                                    needchagepwd = jsonObject.getInt("needchagepwd");
                                }

                                needsendsms = 0;
                                if (jsonObject.has("needsendsms")) {
                                    needsendsms = jsonObject.getInt("needsendsms");
                                }

                                ask_phonenum = "";
                                if (jsonObject.has("oldphone")) {
                                    ask_phonenum = jsonObject.getString("oldphone");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "parse json[" + jsonObject + "] exception:", e);
                                // Values read before the failing key keep what they were given,
                                // verifySession included, but the error code sends the flow to the
                                // failure branch.
                                resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                            }
                        }
                    }

                    TXZAccountBaseActivity.this.hideProgressDialog();

                    if (StringUtil.isBlank(resultMsg)) {
                        resultMsg = "绑定账号出现异常，请稍后再试";
                    }
                    // Failure toasts the message and reports it to bindCallback with empty account
                    // strings.
                    if (0 != resultCode) {
                        //请求post失败，提示失败
                        Toast.makeText(TXZAccountBaseActivity.this, resultMsg, Toast.LENGTH_SHORT).show();

                        if (null != bindCallback) {
                            bindCallback.handleBindAccountResult(resultCode, resultMsg, "", "", "");
                        }
                    } else {
                        // Both branches route the same way; they differ only in whether
                        // showConfirmBindAccount must be confirmed first.
                        if (mShowBindConfirmPop) {
                            //开始绑定逻辑
                            final String phone = ask_phonenum;
                            final int needSendSms = needsendsms;
                            final int needChangePwd = needchagepwd;
                            //显示绑定通行证账号，并获取相关参数
                            showConfirmBindAccount(new ConfirmContinueBindAccountCallback() {

                                public void continueBindAccount() {
                                    // Flags of 0 or -1 both mean not needed. Example: needSendSms
                                    // 1 with needChangePwd 0 fails the direct test and opens the
                                    // verify activity. Both set to 1 opens the password dialog,
                                    // which passes needSendSms on so the SMS step follows the
                                    // change. Any other value, such as 2, ends the flow without a
                                    // callback.
                                    if (verifySession.length() <= 0) {
                                        Toast.makeText(TXZAccountBaseActivity.this, "绑定账号出现异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //不需要短信，没有要修改密码也直接绑定
                                        if (((needSendSms == 0) || (needSendSms == -1)) && ((needChangePwd == 0) || (needChangePwd == -1))) {
                                            bindCommit(bindCallback);
                                        } else {
                                            if (needChangePwd == 1) {
                                                showChangePwdDlg(bindCallback, needSendSms, phone);
                                            } else if (needSendSms == 1) {
                                                gotoVerifyActivity(bindCallback, phone);
                                            }
                                        }
                                    }
                                }
                            }, accountName, phone);
                        } else {
                            // Same routing as the confirmed branch, run at once without the
                            // confirm dialog.
                            if (verifySession.length() <= 0) {
                                Toast.makeText(TXZAccountBaseActivity.this, "绑定账号出现异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            } else {
                                //不需要短信，没有要修改密码也直接绑定
                                if (((needsendsms == 0) || (needsendsms == -1)) && ((needchagepwd == 0) || (needchagepwd == -1))) {
                                    bindCommit(bindCallback);
                                } else {
                                    if (needchagepwd == 1) {
                                        showChangePwdDlg(bindCallback, needsendsms, ask_phonenum);
                                    } else if (needsendsms == 1) {
                                        gotoVerifyActivity(bindCallback, ask_phonenum);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    //显示修改密码对话框
    private void showChangePwdDlg(final BindAccountCallback callback, final int needSendSms, final String phone) {
        // Forces a static password change before binding. Ack requires at least 6 characters, a
        // matching confirmation, and a password isSimplePwd does not flag against the stored
        // ak_main_phonenum, which is null when unset and then skips the substring rule. Any
        // failure clears both fields and keeps the dialog open. The delay button only closes the
        // dialog, so the bind ends there without a callback.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout changeStaticKeyDialog = (RelativeLayout) inflater.inflate(R.layout.static_key_change, null);
        TextView text = (TextView) changeStaticKeyDialog.findViewById(R.id.static_key_change_dis);
        text.setText("为了您的安全，请您立即修改静态密码");
        final EditText inputEditText = (EditText) changeStaticKeyDialog.findViewById(R.id.static_key_change_input);
        final EditText inputAckEditText = (EditText) changeStaticKeyDialog.findViewById(R.id.static_key_change_input_ack);
        Button changeStaticKeyAckButton = (Button) changeStaticKeyDialog.findViewById(R.id.static_key_change_ack_btn);
        changeStaticKeyAckButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                String inputdata = inputEditText.getEditableText().toString();
                String inputdataAck = inputAckEditText.getEditableText().toString();
                // Six characters minimum: "12345" is rejected here, and "123456" passes this test
                // but then fails isSimplePwd as an ascending run.
                if (inputdata.length() > 5) {
                    if (inputdata.equals(inputdataAck)) {
                        String mainAccount = PreferenceUtil.getStringValue("ak_main_phonenum", null, TXZAccountBaseActivity.this);
                        if (!TXZAccountBaseActivity.isSimplePwd(inputdata, mainAccount)) {
                            changeStaticKey(callback, inputdata, needSendSms, phone);
                        } else {
                            AkCommonUtils.tipDescription(TXZAccountBaseActivity.this, "您输入的密码不能是连续或重复的数字、字母，且不能是用户名的一部分。请重新输入");
                            inputEditText.getEditableText().clear();
                            inputAckEditText.getEditableText().clear();
                        }
                    } else {
                        AkCommonUtils.tipDescription(TXZAccountBaseActivity.this, "两次输入不一致，请重新输入");
                        inputEditText.getEditableText().clear();
                        inputAckEditText.getEditableText().clear();
                    }
                } else {
                    AkCommonUtils.tipDescription(TXZAccountBaseActivity.this, "密码不能小于6位，请重新输入");
                    inputEditText.getEditableText().clear();
                    inputAckEditText.getEditableText().clear();
                }
            }
        });
        Button changeStaticKeyDelayButton = (Button) changeStaticKeyDialog.findViewById(R.id.static_key_change_delay_btn);
        changeStaticKeyDelayButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hideDialogNow();
            }
        });
        this.showDialog("绑定通行证账号", changeStaticKeyDialog);
    }

    /**
     * Sends the new password under the current verifySession. On success the password dialog
     * closes and the flow goes on to SMS verification when needSendSms is 1, otherwise it commits.
     * On failure the dialog stays open for another try and the message, or a default, is shown.
     */
    private void changeStaticKey(final BindAccountCallback callback, String inputdata, final int needSendSms, final String phone) {
        this.showDialogLoading(getResources().getString(R.string.ak_wait));
        mAccountQuery.changeStaticPwd(this.verifySession, inputdata, new BaseJsonObjectHttpQueryCallback() {
            public void handleBaseJsonObjectHttpQueryResult(int resultCode, String resultMsg, JSONObject jsonObject) {
                TXZAccountBaseActivity.this.hideProgressDialog();
                if (0 == resultCode) {
                    TXZAccountBaseActivity.this.hideDialogNow();
                    if (needSendSms == 1) {
                        gotoVerifyActivity(callback, phone);
                    } else {
                        bindCommit(callback);
                    }
                } else {
                    if (StringUtil.isBlank(resultMsg)) {
                        resultMsg = "修改密码失败";
                    }
                    AkCommonUtils.tipDescription(TXZAccountBaseActivity.this, resultMsg);
                }
            }
        });
    }

    /**
     * Inline SMS verification dialog: the send button requests a code and starts the countdown on
     * success, and the ack button checks the code and commits when it is accepted. A null callback
     * shows nothing.
     */
    private void showVerifyCodeDlg(final BindAccountCallback callback, String phone) {
        if (null == callback) {
            return;
        }

        String dis = "您的账号已绑定到手机" + phone + "，系统将向手机" + phone
                + "发送验证码，验证通过后才能绑定到本手机";
        RelativeLayout verifiDialg = (RelativeLayout) LayoutInflater.from(TXZAccountBaseActivity.this).inflate(R.layout.merge_verify_code_layout, null);
        TextView textTV = (TextView) verifiDialg.findViewById(R.id.verify_code_dis);
        textTV.setText(dis);
        final EditText etCode = (EditText) verifiDialg.findViewById(R.id.verify_code_input);
        final Button btnCode = (Button) verifiDialg.findViewById(R.id.verify_code_btn);
        btnCode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showDialogLoading(getResources().getString(R.string.ak_wait));

                mAccountQuery.sendMsm(verifySession, new BaseJsonObjectHttpQueryCallback() {

                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String resultMsg, JSONObject jsonObject) {
                        hideProgressDialog();
                        if (0 != resultCode) {
                            Toast.makeText(TXZAccountBaseActivity.this, "请求发送验证码失败，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TXZAccountBaseActivity.this, "请求发送验证码成功", Toast.LENGTH_SHORT).show();

                            // The button stays unclickable until the handler receives 0 and
                            // re-enables it; the new Timer replaces the field, and the task runs
                            // at once and then every second.
                            btnCode.setClickable(false);
                            TaskBtnEnable taskBtnEnable = new TaskBtnEnable(btnCode, TXZAccountBaseActivity.this);
                            timer = new Timer();
                            timer.schedule(taskBtnEnable, 0, 1000);
                        }
                    }
                });
            }
        });
        Button btnAck = (Button) verifiDialg.findViewById(R.id.ack_btn);
        btnAck.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String input_str = etCode.getEditableText().toString();
                // A blank code is rejected locally, without a request.
                if (StringUtil.isBlank(input_str)) {
                    showOneBtnDialog(TXZAccountBaseActivity.this.getString(R.string.bind_ok_tips_title), "输入的验证码不正确");
                    etCode.getEditableText().clear();
                    return;
                }

                showDialogLoading(getResources().getString(R.string.ak_wait));
                mAccountQuery.sendCode(verifySession, input_str, new BaseJsonObjectHttpQueryCallback() {

                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String resultMsg, JSONObject jsonObject) {
                        hideProgressDialog();
                        if (0 != resultCode) {
                            if (StringUtil.isBlank(resultMsg)) {
                                resultMsg = "验证码错误，请重新输入";
                            }
                            Toast.makeText(TXZAccountBaseActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only an accepted code closes the dialog and commits; a wrong code
                            // toasts and leaves the dialog open.
                            hideDialog();
                            bindCommit(callback);
                        }
                    }
                }
                );
            }
        });
        Button btnCancel = (Button) verifiDialg.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideDialogNow();
            }
        });
        showDialog("绑定通行证账号", verifiDialg);
    }

    /**
     * Hands the SMS step to AccountBindedVerifyActivity_ with phone and verifySession as extras.
     * The callback is not Parcelable or Serializable, so it cannot travel in the Intent and is
     * stored through the static setter on AccountBindedVerifyActivity before the activity starts.
     */
    private void gotoVerifyActivity(final BindAccountCallback callback, String phone) {
        Intent intent = new Intent();
        intent.setClass(this, AccountBindedVerifyActivity_.class);
        intent.putExtra("phone", phone);
        intent.putExtra("verifySession", this.verifySession);
        AccountBindedVerifyActivity.setCallbak(callback);
        startActivity(intent);
    }

    // 真正开始绑定手机
    private void bindCommit(final BindAccountCallback callback) {
        // Final commit of the bind; a null callback returns before any request, so nothing is
        // committed.
        if (null == callback) {
            return;
        }

        this.showDialogLoading(getResources().getString(R.string.ak_wait));
        // On success SubSndaId, SubDisplayAccount and SubPt must all be present, since getString
        // throws on a missing key; only then is the account appended to the cache, the static id
        // set and crm_vip_level removed. A missing key or a null body becomes a JSON error, but
        // strings read before the failure still go to the callback, which is called on every
        // response.
        mAccountQuery.mergeChildAccountCommit(this.verifySession, new BaseJsonObjectHttpQueryCallback() {
            public void handleBaseJsonObjectHttpQueryResult(int resultCode, String resultMsg, JSONObject jsonObject) {
                String sndaId = "";
                String displayAccount = "";
                String pt = "";
                if (0 == resultCode) {
                    resultMsg = "";
                    try {
                        sndaId = jsonObject.getString("SubSndaId");
                        displayAccount = jsonObject.getString("SubDisplayAccount");
                        pt = jsonObject.getString("SubPt");

                        //保存绑定的账号
                        TXZAccountBaseActivity.updateQueryInfo(sndaId, displayAccount, pt, "0");
                        TXZAccountBaseActivity.mBindCompleteAccountSndaId = sndaId;

                        //清除crm_vip_level标志
                        PreferenceUtil.removeData("crm_vip_level");

                        AkApplication.getMyAnalytics().sendEvent("账号详情", "绑定账号", "绑定账号成功");
                    } catch (Exception e) {
                        resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                        Log.e(TAG, "parse json[" + jsonObject + "] exception:", e);
                    }
                }

                TXZAccountBaseActivity.this.hideProgressDialog();
                callback.handleBindAccountResult(resultCode, resultMsg, sndaId, displayAccount, pt);
            }

        });
    }

    /**
     * Builds the bind confirm dialog but shows it only after bindRequest answers, so the server's
     * prompt is included. The text gets a different prefix when oldPhone is non-blank, and a
     * failed query falls back to a fixed prompt. Confirm calls continueBindAccount; cancel only
     * closes, ending the flow.
     */
    private void showConfirmBindAccount(final ConfirmContinueBindAccountCallback callback, String displayAccount, String oldPhone) {
        if (null == callback) {
            return;
        }

        // Read with an empty default and sent with the prompt request.
        final String bindPhone = PreferenceUtil.getStringValue("ak_main_phonenum", "", this);
        String text1 = "";
        if (StringUtil.isBlank(oldPhone)) {
            text1 = "如您继续操作，";
        } else {
            text1 = displayAccount + "已绑定其他手机，如您继续操作，";
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.txz_dialog_bind_account_hint, null);
        LinearLayout layoutCrm = (LinearLayout) contentView.findViewById(R.id.layout_crm_link);
        // The CRM link is shown only for country code "86", which is also the default when
        // txz_country_code is unset.
        String area = PreferenceUtil.getStringValue("txz_country_code", "86", this);

        boolean bInternalUser = true;
        if (!"86".equals(area)) {
            bInternalUser = false;
        }

        if (!bInternalUser) {
            layoutCrm.setVisibility(View.GONE);
        } else {
            layoutCrm.setVisibility(View.VISIBLE);
            TextView tvCrm = (TextView) contentView.findViewById(R.id.tv_crm_link);
            tvCrm.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ActivityNavigationUtil.gotoCallCrmPhone(TXZAccountBaseActivity.this, mCrmVipLevel);
                }
            });
        }

        TextView tvHint = (TextView) contentView.findViewById(R.id.tv_confirm_hint);
        tvHint.setText("确认绑定账号" + displayAccount + "吗？");

        final String pre_promptMsg = text1;
        PhoneChangeTipHttpQuery query = new PhoneChangeTipHttpQuery(this);
        query.bindRequest(new PhoneChangeTipHttpQuery.HttpQueryCallback() {
            public void handlePromptMsgHttpQueryResult(int code, String msg, String promptMsg) {
                if (code != 0) {
                    promptMsg = "可能会导致会员等级发生改变";
                }

                Log.d(TAG, "bindRequest promptMsg:" + promptMsg);

                TextView tvNormalHint = (TextView) contentView.findViewById(R.id.tv_normal_hint);
                tvNormalHint.setText(pre_promptMsg + promptMsg);

                TXZAccountBaseActivity.this.showSimpleCustomContentDialog("绑定通行证账号", contentView, "确定", "取消", new OnClickListener() {

                    public void onClick(View v) {
                        TXZAccountBaseActivity.this.hideDialog();
                        callback.continueBindAccount();
                    }
                }, new OnClickListener() {
                    public void onClick(View v) {
                        TXZAccountBaseActivity.this.hideDialog();
                    }
                });
            }}, displayAccount, bindPhone);
    }

    /**
     * Unbind counterpart of the confirm dialog. The prefix depends on isBindMobile; a successful
     * unBindRequest appends the server prompt after "同时，", and a failure appends nothing. The
     * shown dialog takes the combined text as a plain message, and continue reuses
     * continueBindAccount to go ahead with the unbind. A null callback returns without a request.
     */
    protected void showConfirmUnBindAccount(final ConfirmContinueBindAccountCallback callback, String displayAccount, boolean isBindMobile, String sndaId) {
        if (null == callback) {
            return;
        }

        Log.d(TAG, "showConfirmUnBindAccount,sndaId:" + sndaId + ",displayName:" + displayAccount + ",isMobileAccount:" + isBindMobile);
        final String bindPhone = PreferenceUtil.getStringValue("ak_main_phonenum", "", this);
        final String pre_promptMsg = isBindMobile ? "解绑后，该账号将不能使用"
                + AccountUtil.getDisplayAccount(bindPhone) + "号码登录，且将自动解除所有的安全设置。" : "解绑后，本手机将不再是该账号的安全手机，且将自动解除所有的安全设置。";

        View contentView = LayoutInflater.from(this).inflate(R.layout.txz_dialog_bind_account_hint, null);
        LinearLayout layoutCrm = (LinearLayout) contentView.findViewById(R.id.layout_crm_link);
        String area = PreferenceUtil.getStringValue("txz_country_code", "86", this);

        boolean bInternalUser = true;
        if (!"86".equals(area)) {
            bInternalUser = false;
        }

        if (!bInternalUser) {
            layoutCrm.setVisibility(View.GONE);
        } else {
            layoutCrm.setVisibility(View.VISIBLE);
            TextView tvCrm = (TextView) contentView.findViewById(R.id.tv_crm_link);
            tvCrm.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ActivityNavigationUtil.gotoCallCrmPhone(TXZAccountBaseActivity.this, mCrmVipLevel);
                }
            });
        }

        TextView tvHint = (TextView) contentView.findViewById(R.id.tv_confirm_hint);
        tvHint.setText("确认解绑账号" + displayAccount + "吗？");

        PhoneChangeTipHttpQuery query = new PhoneChangeTipHttpQuery(this);
        query.unBindRequest(new PhoneChangeTipHttpQuery.HttpQueryCallback() {

            public void handlePromptMsgHttpQueryResult(int code, String msg, String promptMsg) {
                String text2 = "";
                if (code != 0) {
                    text2 = "";//否则不需要添加前缀
                } else {
                    text2 = "同时，" + promptMsg;
                }
                TextView tvNormalHint = (TextView) contentView.findViewById(R.id.tv_normal_hint);
                tvNormalHint.setText(pre_promptMsg + text2);

                TXZAccountBaseActivity.this.showSimpleContentDialog("提示", pre_promptMsg + text2, "继续解绑", "取消", new OnClickListener() {
                    public void onClick(View v) {
                        TXZAccountBaseActivity.this.hideDialogNow();
                        callback.continueBindAccount();
                    }
                }, new OnClickListener() {
                    public void onClick(View v) {
                        TXZAccountBaseActivity.this.hideDialogNow();
                    }
                });
            }
        }, sndaId, bindPhone);
    }

    /**=======================================数据管理===========================================*/
    public static int getTotalOfAccounts(Context context) {
        // Counts the cached accounts; a missing or unreadable cache counts as 0 because the reader
        // falls back to an empty list.
        List<AkChildInfo> accountList = getAccountListFromPreference();
        if (null == accountList) {
            return 0;
        }

        return accountList.size();
    }

    /**
     * Appends one entry to the cached list and rewrites the whole file. Nothing checks for an
     * existing entry with the same sndaId, so binding one account twice stores it twice; pt is
     * stored as the nickname.
     */
    public static void updateQueryInfo(final String sndaId, final String displayAccount, final String pt, final String isBind) {
        ArrayList<AkChildInfo> akChildInfos = getAccountListFromPreference();
        AkChildInfo info = new AkChildInfo();
        info.setSndaId(sndaId);
        info.setDisplayName(displayAccount);
        info.setNickName(pt);
        akChildInfos.add(info);

        CacheFile.saveObject(AkApplication.getApplication(), akChildInfos, "account_list.cache");
    }

    /**
     * Reads the list from the cache file account_list.cache, not from preferences. A read or cast
     * error is swallowed and, like a null result, yields an empty list, so callers never get null.
     */
    public static ArrayList<AkChildInfo> getAccountListFromPreference() {
        ArrayList<AkChildInfo> akChildInfos = new ArrayList<AkChildInfo>(0);

        try {
            akChildInfos = (ArrayList<AkChildInfo>) CacheFile.readObject(AkApplication.getApplication(), "account_list.cache");
        } catch (Exception e) {
        }

        if (null == akChildInfos) {
            akChildInfos = new ArrayList<AkChildInfo>(0);
        }

        return akChildInfos;
    }

    /**
     * Indexes the cached list by sndaId. Null entries are skipped, a later entry replaces an
     * earlier one with the same id, and a null sndaId becomes a null key, which HashMap allows.
     */
    public static Map<String, AkChildInfo> getAccountMapFromPreference() {
        ArrayList<AkChildInfo> akChildInfos = getAccountListFromPreference();
        Map<String, AkChildInfo> infos = new HashMap<String, AkChildInfo>(0);
        if (null != akChildInfos) {
            for (AkChildInfo info : akChildInfos) {
                if (null != info) {
                    infos.put(info.getSndaId(), info);
                }
            }
        }

        return infos;
    }

    /**
     * Looks up one cached account by sndaId and returns null when it is not cached.
     */
    public static AkChildInfo getOneAccountPreference(final String sndaId) {
        Map<String, AkChildInfo> infos = getAccountMapFromPreference();
        if (null == infos) {
            return null;
        }

        return infos.get(sndaId);
    }

    //绑定通行证的回调
    public interface BindAccountCallback {
        /**
         * Called with resultCode 0 and the new account's id, display name and pt on success;
         * failures pass the error code and mostly empty strings. Some exits never call it: the
         * silent security rejection, cancelled or closed dialogs, and unknown flag values.
         */
        public void handleBindAccountResult(int resultCode, String resultMsg, String sndaId, String displayAccount, String pt);
    }

    //显示绑定确认提示框后的回调
    public interface ConfirmContinueBindAccountCallback {
        /**
         * Runs when the user confirms a dialog; the unbind confirmation uses it too.
         */
        public void continueBindAccount();
    }

    //验证码按钮显示
    private class TaskBtnEnable extends TimerTask {
        /**
         * Counts the send-code button down from 59 to 0 once a second. It runs on the Timer's
         * thread, so it only posts messages and leaves the button to the UI handler.
         */
        private Button btnCode = null;

        /**
         * Resets the shared counter so the first run sends 59.
         */
        private TaskBtnEnable(Button btn, Context context) {
            this.btnCode = btn;
            cur_second = 60;
        }

        /**
         * Trace: 60 becomes 59 and is sent, and so on down to 0; if the timer still runs after
         * that, the next run drops the counter to -1 and cancels the task instead of sending. The
         * reset to 59 covers a counter already left below 0.
         */
        @Override
        public void run() {
            Message msg = mUpdateRemainTimeHandler.obtainMessage(HANDLER_WAIT_CODE);
//显示剩余时间
            if (cur_second < 0) {
                cur_second = 59;
            }

            cur_second--;

            msg.arg1 = cur_second;
            msg.obj = this.btnCode;
            if (cur_second >= 0) {
                mUpdateRemainTimeHandler.sendMessage(msg);
            } else {
                this.cancel();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * handles messages on the main thread, where the button may be changed. A positive count shows
     * as seconds, for example 12''; at 0 the label and clickability come back and the timer is
     * cancelled and cleared.
     */
    private Handler mUpdateRemainTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (HANDLER_WAIT_CODE == msg.what) {
                //修改文字
                int cur_second = msg.arg1;
                if (cur_second > 0) {
                    ((Button) msg.obj).setText("" + cur_second + "''");
                } else {
                    ((Button) msg.obj).setText("获取验证码");
                    ((Button) msg.obj).setClickable(true);

                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }
    };
}
