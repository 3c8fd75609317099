/*
 * Challenge-code step of binding a passport account with a security key card. It shows the
 * challenge given by the password login and submits the single typed answer with the login guid
 * through OpenAPI.eKeyLogin. The action-bar confirm button is the only trigger. Results arrive as
 * HANDLER_PWD_LOGIN messages on updateUIHandler. A wrong answer brings a new guid and challenge
 * that replace the stored ones and are shown for another try.
 */
package com.mirovik.box.activity.accountManage.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.quararex.woa.android.OpenAPI;

/**
 * 密保卡挑战码登陆
 */
public class TXZEkeyA8LoginActivity extends TXZPwdLoginActivity {

    // error code
    private static final int ERR_CODE_ERROR_A8EKEY = -10801920; // 您的密保卡对应值不正确,请重新输入
    // handler flag
    private static final int HANDLER_PWD_LOGIN = 20;

    protected EditText inputEditText;
    protected TextView tvLabel;

    /**
     * Guid of the pending login, replaced on each new challenge so the next submit sends the
     * latest one.
     */
    private String guid;

    private Context ctx;

    /**
     * Text shown after the "挑战码: " prefix, e.g. "ABCD" gives the label "挑战码: ABCD". It is replaced
     * with each new challenge.
     */
    private String challenge;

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
        challenge = intent.getStringExtra("ekey");
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.tv_titlename);
        initBackOfActionBar();
        mBackImageView.setImageResource(R.drawable.txz_icon_gb);
        mTitleTextView.setText("绑定通行证账号");

        // 密保卡挑战码
        tvLabel.setText("挑战码: " + challenge);

        // Makes the part image beside the right button visible with a solid 0xff3699dc background.
        ImageView iv_rightBtn_part = (ImageView) findViewById(R.id.iv_rightbtn_part);
        iv_rightBtn_part.setBackgroundColor(0xff3699dc);
        iv_rightBtn_part.setVisibility(View.VISIBLE);

        TextView tv_rightBtn = (TextView) findViewById(R.id.tv_rightbtn);
        tv_rightBtn.setText(R.string.ak_sure);
        tv_rightBtn.setPadding(10, 0, 10, 0);
        tv_rightBtn.setVisibility(View.VISIBLE);
        // The listener keeps the inputEditText reference it gets here, so that view must already
        // be bound when initViews runs.
        tv_rightBtn.setOnClickListener(new TXZekeyLoginListener(inputEditText, ctx));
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
                // 对应值不正确时重新登录, 换用新的guid和挑战码
                guid = newGuid;
                // Stored before delegating to super, so the stored challenge already matches the
                // new guid when super runs.
                challenge = eKeyContent;
                super.eKeyCallBack(errCode, errMessage, newGuid, eKeyContent);
            }
        }, guid, input, this, false, false);
    }

    private class TXZekeyLoginListener implements View.OnClickListener {

        private EditText input;

        private TXZekeyLoginListener(EditText input, Context context) {
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            String inputString = input.getEditableText().toString();

            // Answers shorter than four characters are refused: "123" shows the dialog, while
            // "1234" is sent.
            if (TextUtils.isEmpty(inputString) || inputString.length() < 4) {
                showErrorDialog("挑战码不能为空");
                return;
            }
            login(inputString);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the creating thread.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();

            switch (msg.what) {
            case HANDLER_PWD_LOGIN: {
                // On a wrong value, the challenge of the login asked anew is shown and the input is
                // cleared for a retry. The screen stays open.
                if (msg.arg1 == ERR_CODE_ERROR_A8EKEY) {
                    tvLabel.setText("挑战码: " + challenge);
                    inputEditText.setText("");
                } else if (msg.arg1 == 0) {
                    finish();
                } else {
                    // Other non-zero codes show the message with a button that closes the screen,
                    // or a generic dialog for the code when the message is empty.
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
