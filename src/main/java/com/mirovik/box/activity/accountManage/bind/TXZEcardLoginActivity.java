/*
 * Security-card step of binding a passport account. It shows the three card positions given by the
 * password login, takes one value per position and resubmits them with the login guid. Results
 * come back through SecurityLoginCallBack as HANDLER_PWD_LOGIN messages to updateUIHandler. A
 * wrong value brings a new challenge whose guid and positions overwrite the stored ones, so the
 * next try uses them. Success closes the screen, and other errors end in a dialog.
 */
package com.mirovik.box.activity.accountManage.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.util.view.MyEditText;
import com.mirovik.box.util.view.OnValueChangeListener;
import com.quararex.woa.android.OpenAPI;

/**
 * 安全卡密码登陆
 */
public class TXZEcardLoginActivity extends TXZPwdLoginActivity {

    // error code
    private static final int ERR_CODE_ERROR_ECARD = -10801930; // 您的密码卡对应值不正确,请重新输入
    // handler flag
    private static final int HANDLER_PWD_LOGIN = 20;

    protected MyEditText input1EditText;
    protected MyEditText input2EditText;
    protected MyEditText input3EditText;
    protected TextView tvLabel1;
    protected TextView tvLabel2;
    protected TextView tvLabel3;

    /**
     * Guid of the pending card login, replaced by each new challenge so a retry sends the latest
     * one.
     */
    private String guid;

    private Context ctx;

    /**
     * Card positions shown in tvLabel1-3. They are rewritten by eCardCallBack on a new challenge
     * and drawn again by updateUIHandler.
     */
    private String label1;
    private String label2;
    private String label3;

    @Override
    protected void init() {
        ctx = this;

        getParameters();
        initViews();
    }

    @Override
    protected void getParameters() {
        super.getParameters();

        // get extra
        Intent intent = getIntent();
        // Without an intent, guid and the three labels stay null.
        if (intent == null) {
            return;
        }
        guid = intent.getStringExtra("guid");
        label1 = intent.getStringExtra("ecard1");
        label2 = intent.getStringExtra("ecard2");
        label3 = intent.getStringExtra("ecard3");
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.tv_titlename);
        initBackOfActionBar();
        mTitleTextView.setText("绑定通行证账号");

        tvLabel1.setText(label1);
        tvLabel2.setText(label2);
        tvLabel3.setText(label3);

        // Focus moves on once a field holds more than one character: typing "A1" in the first
        // field jumps to the second, while "A" alone does not. The third field has no listener, so
        // focus stays there.
        input1EditText.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void OnValueChange() {
                if (input1EditText.getText().length() > 1 && input2EditText != null) {
                    input2EditText.requestFocus();
                }
            }
        });
        input2EditText.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void OnValueChange() {
                if (input2EditText.getText().length() > 1 && input3EditText != null) {
                    input3EditText.requestFocus();
                }
            }
        });
    }

    @Override
    protected void next() {
        String[] inputs = new String[] { input1EditText.getEditableText().toString(),
                input2EditText.getEditableText().toString(), input3EditText.getEditableText().toString() };
        // Every position needs a value, and one empty field stops the login before any request is
        // made.
        if (TextUtils.isEmpty(inputs[0]) || TextUtils.isEmpty(inputs[1]) || TextUtils.isEmpty(inputs[2])) {
            showErrorDialog("安全卡数字不能为空不能为空");
            return;
        }
        login(inputs);
    }

    /**
     * 安全卡登录
     * 
     * @param inputs
     */
    private void login(String[] inputs) {
        // updateUIHandler hides the loading dialog whatever result arrives.
        showDialogLoading(getString(R.string.common_progress_handle));
        OpenAPI.eCardLogin(new SecurityLoginCallBack(updateUIHandler, HANDLER_PWD_LOGIN) {

            @Override
            public void eCardCallBack(int errCode, String errMessage, String newGuid, String[] eCardContent) {
                // 对应值不正确时重新登录, 换用新的guid和位置
                guid = newGuid;
                label1 = eCardContent[0];
                label2 = eCardContent[1];
                label3 = eCardContent[2];
                // The new guid and labels are stored before delegating, so they are already in
                // place for whatever super does with the result.
                super.eCardCallBack(errCode, errMessage, newGuid, eCardContent);
            }
        }, guid, inputs, this, false, false);
    }

    /**
     * Click handler that applies the same non-empty check as next() to the three fields it is
     * built with; the context argument is not kept.
     */
    private class TXZEcardLoginListener implements View.OnClickListener {

        private MyEditText input1;
        private MyEditText input2;
        private MyEditText input3;

        private TXZEcardLoginListener(MyEditText input1, MyEditText input2, MyEditText input3, Context context) {
            this.input1 = input1;
            this.input2 = input2;
            this.input3 = input3;
        }

        @Override
        public void onClick(View v) {
            String[] inputs = new String[] { input1.getEditableText().toString(),
                    input2.getEditableText().toString(), input3.getEditableText().toString() };

            if (TextUtils.isEmpty(inputs[0]) || TextUtils.isEmpty(inputs[1]) || TextUtils.isEmpty(inputs[2])) {
                showErrorDialog("安全卡数字不能为空不能为空");
                return;
            }
            login(inputs);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates the activity.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();

            switch (msg.what) {
            case HANDLER_PWD_LOGIN: {
                // On a wrong card value, the labels of the login asked anew are shown and all
                // inputs are cleared for a retry. The screen stays open.
                if (msg.arg1 == ERR_CODE_ERROR_ECARD) {
                    tvLabel1.setText(label1);
                    tvLabel2.setText(label2);
                    tvLabel3.setText(label3);
                    input1EditText.setText("");
                    input2EditText.setText("");
                    input3EditText.setText("");
                } else if (msg.arg1 == 0) {
                    finish();
                } else {
                    // A non-empty message is shown in a dialog whose button also closes this
                    // screen; with no message, showErrMsgDialog describes msg.arg1.
                    String obj = (String) msg.obj;
                    if (obj != null && obj.length() > 0) {
                        showOneBtnDialog(getString(R.string.bind_ok_tips_title), obj, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialogNow();
                                finish();
                            }
                        });
                    } else {
                        showErrMsgDialog(msg.arg1, "", true);
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    };
}
