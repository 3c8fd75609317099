/*
 * Key step of binding a passport account. The password login supplies a guid and a string, whose
 * first four characters are shown as four labels, and the user types one answer per label. next()
 * joins the four answers and sends them with the guid through OpenAPI.eKeyLogin. Results reach
 * updateUIHandler as HANDLER_PWD_LOGIN messages. A wrong answer brings a new guid and string that
 * replace the stored ones, redraws the labels and clears the inputs.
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
 * EKEY 密码登陆
 */
public class TXZEkeyLoginActivity extends TXZPwdLoginActivity {

    // error code
    private static final int ERR_CODE_ERROR_EKEY = -10801910;
    // handler flag
    private static final int HANDLER_PWD_LOGIN = 20;

    protected MyEditText input1EditText;
    protected MyEditText input2EditText;
    protected MyEditText input3EditText;
    protected MyEditText input4EditText;
    protected TextView tvLabel1;
    protected TextView tvLabel2;
    protected TextView tvLabel3;
    protected TextView tvLabel4;

    /**
     * Guid of the pending login, replaced on every new challenge so retries send the latest one.
     */
    private String guid;

    private Context ctx;

    /**
     * Label source read from the "ekey" extra. Only its first four characters are shown, and a
     * string shorter than four leaves the labels untouched.
     */
    private String randomNum;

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
        if (intent == null) {
            return;
        }
        guid = intent.getStringExtra("guid");
        randomNum = intent.getStringExtra("ekey");
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.tv_titlename);
        initBackOfActionBar();
        mTitleTextView.setText("绑定通行证账号");

        // For randomNum "ABCDE" the labels read A, B, C and D. A null string or one with fewer
        // than four characters skips the labels, so the indexing into labels cannot run past the
        // end.
        if (randomNum != null && randomNum.length() >= 4) {
            char[] labels = randomNum.toCharArray();

            tvLabel1.setText(String.valueOf(labels[0]));
            tvLabel2.setText(String.valueOf(labels[1]));
            tvLabel3.setText(String.valueOf(labels[2]));
            tvLabel4.setText(String.valueOf(labels[3]));
        }

        // Any character in a field moves focus to the next one. The fourth field has no listener,
        // so focus stays there.
        input1EditText.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void OnValueChange() {
                if (input1EditText.getText().length() > 0 && input2EditText != null) {
                    input2EditText.requestFocus();
                }
            }
        });
        input2EditText.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void OnValueChange() {
                if (input2EditText.getText().length() > 0 && input3EditText != null) {
                    input3EditText.requestFocus();
                }
            }
        });
        input3EditText.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void OnValueChange() {
                if (input3EditText.getText().length() > 0 && input4EditText != null) {
                    input4EditText.requestFocus();
                }
            }
        });
    }

    @Override
    protected void next() {
        String input = "";
        try {
            // Any exception while joining leaves input empty, which the check below rejects.
            input = input1EditText.getEditableText().toString() + input2EditText.getEditableText().toString()
                    + input3EditText.getEditableText().toString() + input4EditText.getEditableText().toString();
        } catch (Exception e) {
        }
        // Only the joined length is checked, not each field: "12", "", "3", "4" joins to "1234"
        // and is sent.
        if (TextUtils.isEmpty(input) || input.length() < 4) {
            showErrorDialog("安全卡数字不能为空");
            return;
        }
        login(input);
    }

    /**
     * 密保卡登录
     * 
     * @param input
     */
    private void login(String input) {
        // updateUIHandler hides the loading dialog whatever result arrives.
        showDialogLoading(getString(R.string.common_progress_handle));
        OpenAPI.eKeyLogin(new SecurityLoginCallBack(updateUIHandler, HANDLER_PWD_LOGIN) {

            @Override
            public void eKeyCallBack(int errCode, String errMessage, String newGuid, String eKeyContent) {
                // 密码不正确时重新登录, 换用新的guid和位置
                guid = newGuid;
                // Updated before delegating to super, so the stored values already match the new
                // challenge when super runs.
                randomNum = eKeyContent;
                super.eKeyCallBack(errCode, errMessage, newGuid, eKeyContent);
            }
        }, guid, input, this, false, false);
    }

    /**
     * Click handler that does the same join and length check as next() on the four fields passed
     * in; the context argument is not kept.
     */
    private class TXZekeyLoginListener implements View.OnClickListener {

        private MyEditText input1;
        private MyEditText input2;
        private MyEditText input3;
        private MyEditText input4;

        private TXZekeyLoginListener(MyEditText input1, MyEditText input2, MyEditText input3, MyEditText input4,
                Context context) {
            this.input1 = input1;
            this.input2 = input2;
            this.input3 = input3;
            this.input4 = input4;
        }

        @Override
        public void onClick(View v) {
            String inputString = "";
            try {
                inputString = input1.getEditableText().toString() + input2.getEditableText().toString()
                        + input3.getEditableText().toString() + input4.getEditableText().toString();
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(inputString) || inputString.length() < 4) {
                showErrorDialog("安全卡数字不能为空");
                return;
            }
            login(inputString);
        }
    }

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates the activity.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();

            switch (msg.what) {
            case HANDLER_PWD_LOGIN: {
                // On a wrong value, the labels are redrawn from the randomNum of the login asked
                // anew and all four inputs are cleared. The screen stays open.
                if (msg.arg1 == ERR_CODE_ERROR_EKEY) {
                    // Same length guard as in initViews: a short or null randomNum keeps the old
                    // labels, while the four inputs below are cleared either way.
                    if (randomNum != null && randomNum.length() >= 4) {
                        char[] labels = randomNum.toCharArray();

                        tvLabel1.setText(String.valueOf(labels[0]));
                        tvLabel2.setText(String.valueOf(labels[1]));
                        tvLabel3.setText(String.valueOf(labels[2]));
                        tvLabel4.setText(String.valueOf(labels[3]));
                    }

                    input1EditText.setText("");
                    input2EditText.setText("");
                    input3EditText.setText("");
                    input4EditText.setText("");
                } else if (msg.arg1 == 0) {
                    finish();
                } else {
                    // Other codes show a non-empty message with a button that closes the screen,
                    // or else a generic dialog built from the code.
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
