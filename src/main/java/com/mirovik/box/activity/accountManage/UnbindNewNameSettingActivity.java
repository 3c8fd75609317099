/*
 * Lets the user choose a new account name before the passport account passed in the "recordInfo"
 * extra is unbound. The action-bar confirm button checks the name. A three-button dialog then
 * offers a password reset first, a direct unbind request, or cancel. The reset path passes the
 * account id and name to the static-password screen and waits for its result, while the direct
 * path calls unBindChildAccount. Both paths end in doDisplayUnbindResult, which closes the screen
 * with RESULT_OK on success.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import org.json.JSONObject;

/**
 * 解绑前设置新名字
 */
public class UnbindNewNameSettingActivity extends TXZAccountBaseActivity {

    /**
     * Request code that lets onActivityResult recognise the return from the static-password
     * screen.
     */
    private static final int REQUEST_CODE_RESET_PWD = 10; // 重置密码

    // extras
    private AkChildInfo oneAccountInfo = new AkChildInfo();

    // views
    EditText newName;

    // http queries
    protected AccountListHttpQuery mAccountListHttpQuery;

    protected void init() {
        initBackOfActionBar();
        initTitleOfActionBar("解绑通行证账号");

        mAccountListHttpQuery = new AccountListHttpQuery(this);
        // With no extras the empty default above stays; with extras but no "recordInfo" entry, the
        // null result is replaced by a new empty record.
        if (getIntent().getExtras() != null) {
            oneAccountInfo = (AkChildInfo) getIntent().getSerializableExtra("recordInfo");
            if (oneAccountInfo == null) {
                oneAccountInfo = new AkChildInfo();
            }
        }

        TextView tv_rightBtn = (TextView) findViewById(R.id.tv_rightbtn);
        tv_rightBtn.setText(R.string.ak_sure);
        tv_rightBtn.setPadding(10, 0, 10, 0);
        tv_rightBtn.setVisibility(View.VISIBLE);
        tv_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = UnbindNewNameSettingActivity.this.newName.getEditableText().toString();
                // For example, "ab12" passes, while "abc" (too short) and "1abc" (digit first)
                // open the hint dialog. The length test runs first, so charAt(0) is never reached
                // on an empty string.
                if (newName.length() < 4
                        || !((newName.charAt(0) >= 'a' && newName.charAt(0) <= 'z') || (newName.charAt(0) >= 'A' && newName
                                .charAt(0) <= 'Z'))) {
                    // 至少4位，首位为英文字母
                    showOneBtnDialog(getString(R.string.bind_ok_tips_title), "请输入4-16位字母、数字组合，首位为字母");
                } else {
                    showChangePwdTipDlg(newName);
                }
            }
        });
    }

    /**
     * 解绑前提示是否需要重置密码
     * 
     * @param newName
     */
    private void showChangePwdTipDlg(final String newName) {
        showSimpleContentThreeBtnDialog("解绑通行证账号", "防止您忘记密码，导致解绑后账号丢失，建议您重置静态密码。", "重置密码",
                "直接解绑", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog();
                        Intent intent = new Intent(UnbindNewNameSettingActivity.this, TXZSetStaticKeyActivity_.class);
                        // The reset screen gets the account id, the checked name and
                        // mNeedUnbind=true, and its RESULT_OK is later read in onActivityResult as
                        // a finished unbind.
                        intent.putExtra("id", oneAccountInfo.getSndaId());
                        intent.putExtra("newName", newName);
                        intent.putExtra("mNeedUnbind", true);
                        startActivityForResult(intent, REQUEST_CODE_RESET_PWD);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog();
                        showDialogLoading(getResources().getString(R.string.ak_wait_2));
                        // The callback hides the progress dialog, then hands httpCode and msg to
                        // doDisplayUnbindResult, the same handler used after a password reset.
                        mAccountQuery.unBindChildAccount(oneAccountInfo.getSndaId(), newName, null,
                                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                                    @Override
                                    public void handleBaseJsonObjectHttpQueryResult(int httpCode, String msg,
                                            JSONObject response) {
                                        hideProgressDialog();
                                        doDisplayUnbindResult(httpCode, msg);
                                    }
                                });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for the reset-password request counts, and it is reported as code 0,
        // that is success, because that screen was started with mNeedUnbind set.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RESET_PWD) {
            doDisplayUnbindResult(0, "");
        }
    }

    /**
     * Code 0 shows a success tip, drops the cached "crm_vip_level" preference and closes with
     * RESULT_OK. -17005054 shows nothing and leaves the screen open. Any other code shows msg with
     * the code appended, e.g. "msg [错误码: -1]", or a generic error dialog when msg is blank.
     */
    private void doDisplayUnbindResult(int httpCode, String msg) {
        switch (httpCode) {
        case 0:
            TipUtil.tipDescription(this, "通行证账号解绑成功");

            PreferenceUtil.removeData("crm_vip_level");

            setResult(RESULT_OK);
            finish();
            break;

        case -17005054:
            // 此错误码不提示
            break;

        default:
            if (StringUtil.isNotBlank(msg)) {
                showOneBtnDialog(getString(R.string.bind_ok_tips_title), msg + " [错误码: " + httpCode + "]");
            } else {
                showErrMsgDialog(httpCode, "", false);
            }
            break;
        }
    }
}
