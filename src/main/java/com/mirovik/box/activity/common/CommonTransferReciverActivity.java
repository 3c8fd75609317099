/*
 * Runs a screen for moving points (点券) from one of the user's accounts to a payee account.
 * doAfterView loads the user's accounts and preselects the sender, and doBtnNext checks the form
 * before transfer submits an order. showVerifyDlg then shows the extra verification the server
 * asks for, sends the confirmation and opens TransferResultActivity_ with the outcome.
 * sndaAccountList and outAccountInfo are shared by the account pickers, submission and validation.
 * For SMS checks, a Timer posts ticks to a Handler that counts the resend button down on the UI
 * thread.
 */
package com.mirovik.box.activity.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.contacts.UIUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.CacheKeyConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.http.txz.transfer.TransferHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.model.transfer.ConfirmInfo;
import com.mirovik.box.business.model.transfer.TransferInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class CommonTransferReciverActivity extends BaseActivity{

    protected ImageView iv_account_sender;
    protected ImageView iv_account_recriver;
    protected TextView tv_account_coin_account;
    protected TextView et_account_payee; //收款人账号
    protected TextView tv_notice_account; //提示显示
    protected TextView tv_balance_account; //余额
    protected EditText et_roll_out; //转出点券数量
    protected Button bt_next_transfer;  //下一步按钮

    /**
     * Rebuilt on each picker tap and kept so that onBackPressed can close whichever popup is open.
     */
    private SetSndaAccountTools selectSndaAccountTools1;    //选择账号 工具类
    /**
     * Starts as an empty placeholder until the account list arrives; doBtnNext reads its balance
     * and transfer reads its sndaId.
     */
    protected AkChildInfo outAccountInfo = new AkChildInfo(); //转出方 的账号信息
    private TransferHttpQuery mTransferHttpQuery;
    private Button smsBtn;
    /**
     * Seconds left before another SMS code may be requested; reset to VERIFY_CODE_VALID_MAX_SECOND
     * when a countdown starts.
     */
    private int mNowVerifyCodeRemainSecond = 120;
    /**
     * Appended to the remaining seconds on the SMS button, so 120 shows as 120".
     */
    private final String SECOND_SIGN = "\"";
    /**
     * The what-code that ChgRemainTimeTask sends and handler reacts to.
     */
    private final int HANDLE_CODE_REFRESH_REMAIN_SECOND = 10;
    private Timer progressTimer = null;
    private ChgRemainTimeTask progressTask = null;
    private static final int VERIFY_CODE_VALID_MAX_SECOND = 120;
    /**
     * Matches the request code 1 passed to startForResult in
     * confirmInfoBaseObjectHttpQueryCallback, so onActivityResult can recognise the result
     * screen's reply.
     */
    private static final int REQUEST_CODE_TRANSFER = 1;
    /**
     * Filled by the account-list request in doAfterView and read by both pickers and by transfer.
     */
    private List<AkChildInfo> sndaAccountList;
    

    protected void doAfterView() {
        initBackOfActionBar();
        initTitleOfActionBar("点券转账");
        // Sends a page-view log entry to the host app; onDestroy sends the same entry.
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_Transfer_page" ,1, 0), null);

        // The account list arrives asynchronously, so sndaAccountList and outAccountInfo stay
        // unset or at their placeholder until this callback runs.
        new AccountListHttpQuery(this).requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
            @Override
            public void handleBaseListHttpQueryResult(int resulCode, String hint, List<AkChildInfo> listPage) {
                sndaAccountList = listPage;
                if (!sndaAccountList.isEmpty()) {
                    // Reads the sndaId stored under TXZ_USED_TRANSFER_ACCOUNT so that account can
                    // be preselected as the sender.
                    String sndaId2 = (String) CacheFile.readObject(CommonTransferReciverActivity.this, CacheKeyConstants.TXZ_USED_TRANSFER_ACCOUNT);
                    if (StringUtil.isBlank(sndaId2)) {
                        // With nothing cached, or a cached id that no longer matches any account,
                        // the first account in the list becomes the sender.
                        outAccountInfo = sndaAccountList.get(0);
                    } else {
                        AkChildInfo match = getMatchedAkChildInfo(sndaId2, sndaAccountList);
                        if (match != null) {
                            outAccountInfo = match;
                        } else {
                            outAccountInfo = sndaAccountList.get(0);
                        }
                    }
                    tv_account_coin_account.setText(outAccountInfo.getDisplayName());
                    // Shows the balance from getDianquan in red between grey labels; the same
                    // markup is rebuilt when the sender changes in doAccountSender.
                    tv_balance_account.setText(Html.fromHtml("<font color=#a1a1a1>点券余额:</font> <font color=#fc2a35>" + outAccountInfo.getDianquan() + "</font><font color=#a1a1a1>点</font>"));
                }
            }
        });
        // Takes the limit notice from preferences and falls back to a fixed text about a
        // 50000-point daily limit. doBtnNext enforces 50000 separately.
        String transferLimit = PreferenceUtil.getStringValue("txz_dqb_transfer_limit_hint", "每日限额50000点券", this);
        tv_notice_account.setText(transferLimit);
        mTransferHttpQuery = new TransferHttpQuery(this);
    }

    /**
     * Returns the first account whose sndaId equals transferAccount. It returns null for a blank
     * transferAccount, when no id matches, and for an empty list; accounts with a blank sndaId
     * never match.
     */
    private AkChildInfo getMatchedAkChildInfo(String transferAccount, List<AkChildInfo> sndaAccountList2) {
        for (AkChildInfo akChildInfo : sndaAccountList2) {
            if (StringUtil.isNotBlank(transferAccount)
                    && StringUtil.isNotBlank(akChildInfo.getSndaId())
                    && transferAccount.equals(akChildInfo.getSndaId())) {
                return akChildInfo;
            }
        }
        return null;
    }

    /**
     * Opens the account popup anchored to ll_coin_account with the current sender's name. Picking
     * an account replaces outAccountInfo and refreshes the name and balance labels.
     */
    protected void doAccountSender() {
        selectSndaAccountTools1 = new SetSndaAccountTools(this, sndaAccountList);
        selectSndaAccountTools1.setSelectAccountCallBack(new SetSndaAccountTools.SelectAccountCallback() {
            @Override
            public void handleSelectAccount(AkChildInfo selectedAccount) {
                outAccountInfo = selectedAccount;
                tv_account_coin_account.setText(outAccountInfo.getDisplayName());
                tv_balance_account.setText(Html.fromHtml("<font color=#a1a1a1>点券余额:</font> <font color=#fc2a35>" + outAccountInfo.getDianquan() + "</font><font color=#a1a1a1>点</font>"));
            }
        });

        // The set-account callback does nothing here; only the select callback above changes the
        // sender.
        SetSndaAccountTools.SetSndaAccountCallback setSndaAccountCallback = new SetSndaAccountTools.SetSndaAccountCallback() {
            @Override
            public void handleSetSndaAccountResult(String accountType, String accountSndaId, String displayText) {
            }
        };
        selectSndaAccountTools1.showSetSndaAccountPage(setSndaAccountCallback, findViewById(R.id.ll_coin_account), outAccountInfo.getDisplayName());
    }

    /**
     * Opens the same popup to choose a payee. A chosen account's sndaId is written into the payee
     * field, and results with a blank type or id are ignored.
     */
    protected void doAccountReiver() {
        selectSndaAccountTools1 = new SetSndaAccountTools(this, sndaAccountList);
        SetSndaAccountTools.SetSndaAccountCallback setSndaAccountCallback = new SetSndaAccountTools.SetSndaAccountCallback() {
            @Override
            public void handleSetSndaAccountResult(String accountType, String accountSndaId, String displayText) {
                if (StringUtil.isBlank(accountType) || StringUtil.isBlank(accountSndaId)) {
                    return;
                }
                et_account_payee.setText(accountSndaId);
            }
        };
        // Passes null as the current display name because the payee field, not a preselected
        // account, holds the choice.
        selectSndaAccountTools1.showSetSndaAccountPage(setSndaAccountCallback, findViewById(R.id.ll_coin_account), null);
    }

    /**
     * Merges two account lists keyed by sndaId, treating a null list as empty. Accounts from
     * asFromDb come first in their order. An entry in as with the same sndaId replaces the
     * asFromDb value but keeps its earlier position, and accounts only in as follow. Example:
     * asFromDb [A, B], as [B', C] gives [A, B', C].
     */
    private List<AkChildInfo> comprehend(ArrayList<AkChildInfo> as, ArrayList<AkChildInfo> asFromDb) {
        Map<String, AkChildInfo> map = new LinkedHashMap<String, AkChildInfo>();
        if (as == null) {
            as = new ArrayList<AkChildInfo>();
        }
        for (AkChildInfo akChildInfo : as) {
            map.put(akChildInfo.getSndaId(), akChildInfo);
        }

        Map<String, AkChildInfo> db = new LinkedHashMap<String, AkChildInfo>();
        if (asFromDb == null) {
            asFromDb = new ArrayList<AkChildInfo>();
        }
        for (AkChildInfo akChildInfo : asFromDb) {
            db.put(akChildInfo.getSndaId(), akChildInfo);
        }

        Map<String, AkChildInfo> result = new LinkedHashMap<String, AkChildInfo>();
        // Seeding result from db first sets the key order; the puts from map that follow overwrite
        // values for existing keys without moving them.
        for (String sndaId : db.keySet()) {
            result.put(sndaId, db.get(sndaId));
        }
        for (String sndaId : map.keySet()) {
            result.put(sndaId, map.get(sndaId));
        }
        List<AkChildInfo> accountList = new ArrayList<AkChildInfo>();
        for (String sndaId : result.keySet()) {
            accountList.add(result.get(sndaId));
        }
        return accountList;
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: sender balance must be
     * above 0, payee must be non-blank after trimming, and the point count must be non-blank, at
     * most 50000 and at least 1.
     */
    protected void doBtnNext() {
        if (outAccountInfo.getDianquan() <= 0) {
            Toast.makeText(this, "转出账号点券余额不足", Toast.LENGTH_LONG).show();
            return;
        }
        String payee = et_account_payee.getText().toString().trim();
        if (StringUtil.isBlank(payee)) {
            Toast.makeText(this, "收款人账号不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        String dqCount = et_roll_out.getText().toString();
        if (StringUtil.isBlank(dqCount)) {
            Toast.makeText(this, "转出点券数量不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // Compares as BigDecimal so the upper limit check works on the exact text entered. "50000"
        // gives compareTo 0 and passes; "50001" gives -1 and is rejected.
        BigDecimal limit = new BigDecimal("50000");
        BigDecimal dq = new BigDecimal(dqCount);
        int compareTo = limit.compareTo(dq);
        if (compareTo < 0) {
            Toast.makeText(this, "您输入的金额超出限制，请重新输入", Toast.LENGTH_LONG).show();
            return;
        }
        // The lower bound is checked only after the upper bound, so "0" passes the 50000 check and
        // is then rejected here because 0 < 1.
        int parseInt = Integer.parseInt(dqCount);
        if (parseInt < 1) {
            Toast.makeText(this, "点券数不能小于1", Toast.LENGTH_LONG).show();
            return;
        }
        transfer(payee, dqCount);
    }

    /**
     * Submits the order, then hands a successful TransferInfo to showVerifyDlg. The loading dialog
     * opened first is closed in the callback before the result is handled.
     */
    private void transfer(final String payee, final String dqCount) {
        showDialogLoading("");
        String payeeSndaId = null;
        // If the payee text equals the display name of one of the user's own accounts, that
        // account's sndaId is sent as the payee.
        for (AkChildInfo akChildInfo : sndaAccountList) {
            if (payee.equals(akChildInfo.getDisplayName())) {
                payeeSndaId = akChildInfo.getSndaId();
                break;
            }
        }
        String buyerGameAccount = null;
        // Otherwise the typed text is sent as a game account and payeeSndaId stays null, so the
        // request carries exactly one of the two.
        if (StringUtil.isBlank(payeeSndaId)) {
            buyerGameAccount = payee;
        }
        // Hides the keyboard before the request so the result toast or dialog is not covered.
        UIUtils.hideSoftKeyboard(et_roll_out, this);
        // The sender is always the current outAccountInfo, and the count is sent as a Double
        // parsed from the text already checked in doBtnNext.
        mTransferHttpQuery.requestSubmitOrder(outAccountInfo.getSndaId(), payeeSndaId, buyerGameAccount, 3, Double.valueOf(dqCount), "", new BaseHttpQuery.BaseObjectHttpQueryCallback<TransferInfo>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int resulCode, String hint,
                                                        TransferInfo transferInfo) {
                hideProgressDialog();
                if (resulCode != 0) {
                    Toast.makeText(CommonTransferReciverActivity.this, hint, Toast.LENGTH_LONG).show();
                } else {
                    showVerifyDlg(transferInfo, payee, dqCount);
                }
            }
        });
    }

    /**
     * Builds the confirmation dialog from the order's CheckInfo. Only the input row for the
     * requested check type is shown. The confirm button reads that row's inputs and passes them,
     * together with the order's trace id, order id and check token, to requestConfirmOrder.
     */
    private void showVerifyDlg(final TransferInfo info, String payee, String dqCount) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.account_transfer_revise, null);
        TextView tv_account_account = (TextView) contentView.findViewById(R.id.tv_account_account);
        TextView tv_gamecoin_account = (TextView) contentView.findViewById(R.id.tv_gamecoin_account);
        // The separator line is hidden only when no check is needed, meaning a null CheckInfo or
        // type 0.
        View view_line2_account = contentView.findViewById(R.id.view_line2_account);
        TextView security_card_tv1 = (TextView) contentView.findViewById(R.id.security_card_tv1);
        final EditText security_card_et1 = (EditText) contentView.findViewById(R.id.security_card_et1);
        TextView security_card_tv2 = (TextView) contentView.findViewById(R.id.security_card_tv2);
        final EditText security_card_et2 = (EditText) contentView.findViewById(R.id.security_card_et2);
        TextView security_card_tv3 = (TextView) contentView.findViewById(R.id.security_card_tv3);
        final EditText security_card_et3 = (EditText) contentView.findViewById(R.id.security_card_et3);
        TextView a6_tv1 = (TextView) contentView.findViewById(R.id.a6_tv1);
        final EditText a6_et1 = (EditText) contentView.findViewById(R.id.a6_et1);
        TextView a6_tv2 = (TextView) contentView.findViewById(R.id.a6_tv2);
        final EditText a6_et2 = (EditText) contentView.findViewById(R.id.a6_et2);
        TextView a6_tv3 = (TextView) contentView.findViewById(R.id.a6_tv3);
        final EditText a6_et3 = (EditText) contentView.findViewById(R.id.a6_et3);
        TextView a6_tv4 = (TextView) contentView.findViewById(R.id.a6_tv4);
        final EditText a6_et4 = (EditText) contentView.findViewById(R.id.a6_et4);
        TextView a8_tv = (TextView) contentView.findViewById(R.id.a8_tv);
        final EditText a8_et = (EditText) contentView.findViewById(R.id.a8_et);
        final EditText sms_et = (EditText) contentView.findViewById(R.id.sms_et);
        smsBtn = (Button) contentView.findViewById(R.id.sms_btn);
        RelativeLayout rl_security_card = (RelativeLayout) contentView.findViewById(R.id.rl_security_card);
        RelativeLayout rl_asix = (RelativeLayout) contentView.findViewById(R.id.rl_asix);
        RelativeLayout rl_aeight = (RelativeLayout) contentView.findViewById(R.id.rl_aeight);
        RelativeLayout rl_sms = (RelativeLayout) contentView.findViewById(R.id.rl_sms);

        tv_account_account.setText("向" + payee + "转账");
        tv_gamecoin_account.setText(dqCount);

        // A null CheckInfo is handled like type 0: every verification row is hidden and
        // confirmation sends empty key and value.
        final TransferInfo.CheckInfo checkInfo = info.getmCheckInfo();
        if (checkInfo == null) {
            view_line2_account.setVisibility(View.GONE);
            rl_security_card.setVisibility(View.GONE);
            rl_asix.setVisibility(View.GONE);
            rl_aeight.setVisibility(View.GONE);
            rl_sms.setVisibility(View.GONE);
        } else {
            // Check types other than 0, 1, 2, 8 and 16 match no case, so every row keeps its
            // visibility from the layout.
            switch (checkInfo.getCheckType()) {
                case 0: // 无需验证
                    view_line2_account.setVisibility(View.GONE);
                    rl_security_card.setVisibility(View.GONE);
                    rl_asix.setVisibility(View.GONE);
                    rl_aeight.setVisibility(View.GONE);
                    rl_sms.setVisibility(View.GONE);
                    break;
                case 1: // A6
                    rl_security_card.setVisibility(View.GONE);
                    rl_asix.setVisibility(View.VISIBLE);
                    rl_aeight.setVisibility(View.GONE);
                    rl_sms.setVisibility(View.GONE);
                    // The comma-separated key list labels the four A6 inputs, such as
                    // "A1,B2,C3,D4" for four positions. With any other count the labels keep their
                    // layout text.
                    List<String> a6KeyList = StringUtil.split2list(checkInfo.getKeyList(), ",");
                    if (a6KeyList.size() == 4) {
                        a6_tv1.setText(a6KeyList.get(0));
                        a6_tv2.setText(a6KeyList.get(1));
                        a6_tv3.setText(a6KeyList.get(2));
                        a6_tv4.setText(a6KeyList.get(3));
                    }
                    break;
                case 2:     //安全卡
                    rl_security_card.setVisibility(View.VISIBLE);
                    rl_asix.setVisibility(View.GONE);
                    rl_aeight.setVisibility(View.GONE);
                    rl_sms.setVisibility(View.GONE);
                    // Same as A6 but with three positions; any count other than three leaves the
                    // labels untouched.
                    List<String> aKeyList = StringUtil.split2list(checkInfo.getKeyList(), ",");
                    if (aKeyList.size() == 3) {
                        security_card_tv1.setText(aKeyList.get(0));
                        security_card_tv2.setText(aKeyList.get(1));
                        security_card_tv3.setText(aKeyList.get(2));
                    }
                    break;
                case 8: //手机验证码
                    rl_security_card.setVisibility(View.GONE);
                    rl_asix.setVisibility(View.GONE);
                    rl_aeight.setVisibility(View.GONE);
                    rl_sms.setVisibility(View.VISIBLE);
                    // Only this case sets the SMS button's listener. The resend request reuses the
                    // order's trace id, order id and check token.
                    smsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled on tap so repeated taps cannot request several codes. It
                            // becomes tappable again when the countdown ends or the request fails.
                            smsBtn.setClickable(false);
                            mTransferHttpQuery.requestResendMobileCode(info.getTraceId(),
                                    info.getOrderId(), info.getCheckToken(),
                                    new BaseHttpQuery.BaseObjectHttpQueryCallback<ConfirmInfo>() {
                                        @Override
                                        public void handleBaseObjectHttpQueryResult(
                                                int resulCode, String hint,
                                                ConfirmInfo confirmInfo) {
                                            if (resulCode == 0) {
                                                // A successful resend starts the countdown, which
                                                // keeps the button disabled until
                                                // doStopChgRemainTimeTask runs.
                                                doStartVerifyCodeRemainTime();
                                            } else {
                                                smsBtn.setClickable(true);
                                                Toast.makeText(CommonTransferReciverActivity.this, hint, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    });
                    break;
                case 16:    //A8
                    rl_security_card.setVisibility(View.GONE);
                    rl_asix.setVisibility(View.GONE);
                    rl_aeight.setVisibility(View.VISIBLE);
                    rl_sms.setVisibility(View.GONE);
                    // For A8 the whole key list is shown in one label rather than being split.
                    a8_tv.setText(checkInfo.getKeyList());
                    break;
            }
        }
        // The confirm listener can run many times while the dialog stays open, because a failure
        // with isContinue 1 keeps it showing for another try.
        showSimpleContentDialog("点券转账", null, contentView, "立即转账", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInfo == null) {
                    mTransferHttpQuery.requestConfirmOrder(
                            info.getTraceId(),
                            info.getOrderId(),
                            info.getCheckToken(), "", "",
                            confirmInfoBaseObjectHttpQueryCallback);
                } else {
                    switch (checkInfo.getCheckType()) {
                        case 0: // 无需验证
                            mTransferHttpQuery.requestConfirmOrder(
                                    info.getTraceId(),
                                    info.getOrderId(),
                                    info.getCheckToken(), "", "",
                                    confirmInfoBaseObjectHttpQueryCallback);
                            break;
                        case 1: // A6
                            String a6_et1_value = a6_et1.getText().toString();
                            String a6_et2_value = a6_et2.getText().toString();
                            String a6_et3_value = a6_et3.getText().toString();
                            String a6_et4_value = a6_et4.getText().toString();
                            if (!StringUtil.isNotBlank(a6_et1_value) || !StringUtil.isNotBlank(a6_et2_value)
                                    || !StringUtil.isNotBlank(a6_et3_value) || !StringUtil.isNotBlank(a6_et4_value)) {
                                Toast.makeText(CommonTransferReciverActivity.this, "请填写A6密保！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The four A6 answers are joined without separators, and the key list
                            // is sent with its commas removed: keys "A1,B2,C3,D4" with answers 1,
                            // 2, 3, 4 send "A1B2C3D4" and "1234".
                            String tmpValue = a6_et1_value + a6_et2_value + a6_et3_value + a6_et4_value;
                            mTransferHttpQuery.requestConfirmOrder(
                                    info.getTraceId(),
                                    info.getOrderId(),
                                    info.getCheckToken(),
                                    checkInfo.getKeyList().replace(",", ""), tmpValue,
                                    confirmInfoBaseObjectHttpQueryCallback);
                            break;
                        case 2: // 安全卡
                            String security_card_et_1 = security_card_et1.getText().toString();
                            String security_card_et_2 = security_card_et2.getText().toString();
                            String security_card_et_3 = security_card_et3.getText().toString();
                            if (!StringUtil.isNotBlank(security_card_et_1) || !StringUtil.isNotBlank(security_card_et_2)
                                    || !StringUtil.isNotBlank(security_card_et_3)) {
                                Toast.makeText(CommonTransferReciverActivity.this, "请填写安全卡！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Security-card answers are joined with commas and sent with the key
                            // list unchanged: answers 12, 34, 56 become "12,34,56".
                            String tmp = security_card_et_1 + "," + security_card_et_2 + "," + security_card_et_3;
                            mTransferHttpQuery.requestConfirmOrder(
                                    info.getTraceId(),
                                    info.getOrderId(),
                                    info.getCheckToken(),
                                    checkInfo.getKeyList(), tmp,
                                    confirmInfoBaseObjectHttpQueryCallback);
                            break;
                        case 8: //手机验证码
                            String sms_code = sms_et.getText().toString();
                            if (StringUtil.isBlank(sms_code)) {
                                Toast.makeText(CommonTransferReciverActivity.this, "请填写验证码！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            mTransferHttpQuery.requestConfirmOrder(
                                    info.getTraceId(),
                                    info.getOrderId(),
                                    info.getCheckToken(),
                                    checkInfo.getKeyList(),
                                    sms_code,
                                    confirmInfoBaseObjectHttpQueryCallback);
                            break;
                        case 16:    //A8
                            String a8_reuslt = a8_et.getText().toString();
                            if (StringUtil.isBlank(a8_reuslt)) {
                                Toast.makeText(CommonTransferReciverActivity.this, "请填写A8密保！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            mTransferHttpQuery.requestConfirmOrder(
                                    info.getTraceId(),
                                    info.getOrderId(),
                                    info.getCheckToken(),
                                    checkInfo.getKeyList().replace(",", ""), a8_reuslt,
                                    confirmInfoBaseObjectHttpQueryCallback);
                            break;
                    }

                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

    }

    /**
     * Shared by every confirm path in showVerifyDlg. A result code of 0 opens the result screen as
     * a success. Otherwise, isContinue 1 only shows the hint and keeps the dialog open for another
     * attempt. Any other failure closes the dialog and opens the result screen with the hint as a
     * failure.
     */
    BaseHttpQuery.BaseObjectHttpQueryCallback<ConfirmInfo> confirmInfoBaseObjectHttpQueryCallback = new BaseHttpQuery.BaseObjectHttpQueryCallback<ConfirmInfo>() {
        @Override
        public void handleBaseObjectHttpQueryResult(int resulCode, String hint, ConfirmInfo confirmInfo) {
            if (resulCode == 0) {
                hideDialog();
                TransferResultActivity_.intent(
                        CommonTransferReciverActivity.this)
                        .isSucceccTransfer(true).startForResult(1);
            } else {
                // confirmInfo is read here on every non-zero result, so the failure branch depends
                // on the server returning a ConfirmInfo.
                if (confirmInfo.getIsContinue() == 1) {
                    Toast.makeText(CommonTransferReciverActivity.this, hint, Toast.LENGTH_LONG).show();
                } else {
                    hideDialog();
                    TransferResultActivity_.intent(
                            CommonTransferReciverActivity.this)
                            .isSucceccTransfer(false).transferResult(hint).startForResult(1);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_TRANSFER == requestCode) {
            if (0 == resultCode) {
                this.finish();
            }
        }
    }

    /**
     * Shows the full 120" at once, then schedules a tick every 1000 ms after a first delay of 1000
     * ms. The ticks run on the Timer's thread, so each one only posts a message to handler.
     */
    private void doStartVerifyCodeRemainTime() {
        mNowVerifyCodeRemainSecond = VERIFY_CODE_VALID_MAX_SECOND;
        smsBtn.setText(String.valueOf(mNowVerifyCodeRemainSecond)
                + SECOND_SIGN);

        // Each call creates a new Timer and task and overwrites the fields, so
        // doStopChgRemainTimeTask can cancel only the most recent pair.
        progressTimer = new Timer();
        progressTask = new ChgRemainTimeTask();
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    /**
     * Cancels and purges the Timer and cancels the task, clearing both fields so a later start
     * begins fresh, then restores the button's original label.
     */
    private void doStopChgRemainTimeTask() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        // The SMS button becomes tappable again here once the countdown ends.
        smsBtn.setClickable(true);
        smsBtn.setText("获取验证码");
    }

    /**
     * Does no UI work itself, because run is called on the Timer's background thread; it forwards
     * each tick to handler.
     */
    private class ChgRemainTimeTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(HANDLE_CODE_REFRESH_REMAIN_SECOND);
        }
    }

    /**
     * Runs on the UI thread for each tick. Starting from 120, ticks show 119" down to 1", and the
     * 120th tick reaches 0 and stops the countdown about 120 seconds after it began.
     */
    private void doDisplayRemainSecond() {
        mNowVerifyCodeRemainSecond--;
        if (mNowVerifyCodeRemainSecond <= 0) {
            doStopChgRemainTimeTask();
        } else {
            smsBtn.setText(String.valueOf(mNowVerifyCodeRemainSecond)
                    + SECOND_SIGN);
        }
    }

    /**
     * Created with the no-argument constructor on the activity's thread, so messages are handled
     * on that thread's Looper, where changing smsBtn is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_CODE_REFRESH_REMAIN_SECOND) {
                doDisplayRemainSecond();
            }
        }
    };


    /**
     * Reports whether akChildInfos holds an account with the same sndaId as accountInfo. It
     * returns false for a null account, a null list or a null sndaId on accountInfo. Every list
     * entry is compared by calling equals on its own sndaId.
     */
    private boolean isIn(AkChildInfo accountInfo, List<AkChildInfo> akChildInfos) {
        if(accountInfo == null || akChildInfos == null) {
            return false;
        }
        if(accountInfo.getSndaId() == null) {
            return false;
        }
        for(AkChildInfo akChildInfo : akChildInfos) {
            if(akChildInfo.getSndaId().equals(accountInfo.getSndaId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the same page-view entry as doAfterView when the screen is destroyed.
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_Transfer_page" ,1, 0), null);
    }

    @Override
    public void onBackPressed() {
        if(selectSndaAccountTools1 != null && selectSndaAccountTools1.isPopShowing()) {
            selectSndaAccountTools1.cancelPop();
        } else {
            super.onBackPressed();
        }
    }
}
