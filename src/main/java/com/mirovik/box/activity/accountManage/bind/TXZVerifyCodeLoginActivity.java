/*
 * Verify-code step of the binding password login. The intent carries guid and the image url, and
 * the image is shown in ivCode. A code of at least four characters is sent with guid through
 * OpenAPI.pwdVerifyCodeLogin. The inherited SecurityLoginCallBack sets the result on success and
 * posts to updateUIHandler, which closes the screen or shows the error.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.business.constants.ConfigConstants;
import com.quararex.woa.android.OpenAPI;

public class TXZVerifyCodeLoginActivity extends TXZPwdLoginActivity {
  private static final int HANDLER_PWD_LOGIN = 20;
  /**
   * inputEditText and ivCode are not assigned here; they must be bound before next, login or
   * getImage use them.
   */
  protected EditText inputEditText;
  protected ImageView ivCode;
  private String verifyCodeUrl;
  private String guid;
  private Context ctx;

  /**
   * A failed load is only printed, so whatever ivCode showed before stays.
   */
  private void getImage() {
    try {
      ImageLoader.getInstance().displayImage(verifyCodeUrl, ivCode,
          ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the parent's init without calling it, so the parent's fields, static lock row,
   * account query and autoSubmit are not set up here; getParameters is called directly instead.
   */
  @Override
  protected void init() {
    ctx = this;
    getParameters();
    initViews();
  }

  @Override
  protected void getParameters() {
    super.getParameters();
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    // Both stay null when the intent lacks these extras.
    guid = intent.getStringExtra("guid");
    verifyCodeUrl = intent.getStringExtra("url");
  }

  private void initViews() {
    mTitleTextView = (TextView) findViewById(R.id.tv_titlename);
    initBackOfActionBar();
    mTitleTextView.setText("绑定通行证");

    getImage();
  }

  private Handler updateUIHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      hideProgressDialog();
      // Only messages tagged HANDLER_PWD_LOGIN are handled, but the progress dialog is hidden for
      // any message.
      if (msg.what == HANDLER_PWD_LOGIN) {
        if (msg.arg1 == 0) {
          // 成功, 结果已由登录回调设置
          finish();
        } else {
          // 失败
          String errorMsg = (String) msg.obj;
          // A nonempty server message is shown as it is; otherwise showErrMsgDialog builds the
          // text from the code in arg1.
          if (errorMsg != null && errorMsg.length() > 0) {
            String title = getString(R.string.bind_ok_tips_title);
            showOneBtnDialog(title, errorMsg, new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                hideDialogNow();
              }
            });
          } else {
            showErrMsgDialog(msg.arg1, "", false);
          }
        }
      }
    }
  };

  @Override
  protected void next() {
    String verifyCode = inputEditText.getEditableText().toString();
    // Fewer than four characters is rejected with the same empty-code message; for example "123"
    // fails and "1234" passes.
    if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 4) {
      // 请输入验证码
      showErrorDialog(this, "验证码不能为空");
      return;
    }
    // 设置UI，等待登录
    login(verifyCode);
  }

  private void login(String verifyCode) {
    String htmlContent = getString(R.string.common_progress_submit);
    showDialogLoading(htmlContent);
    // The result comes back to updateUIHandler tagged HANDLER_PWD_LOGIN, and the progress dialog
    // shown above is hidden there.
    OpenAPI.pwdVerifyCodeLogin(new SecurityLoginCallBack(updateUIHandler, HANDLER_PWD_LOGIN),
        guid, verifyCode, this, false, false);
  }

  private class TXZekeyLoginListener implements View.OnClickListener {

    private EditText input;

    /**
     * The Context argument is not kept; onClick applies the same length check as next before
     * logging in.
     */
    private TXZekeyLoginListener(EditText input, Context ctx) {
      this.input = input;
    }

    @Override
    public void onClick(View view) {
      String verifyCode = input.getEditableText().toString();
      if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 4) {
        // 请输入验证码
        showErrorDialog(TXZVerifyCodeLoginActivity.this, "验证码不能为空");
        return;
      }
      // 设置UI，等待登录
      login(verifyCode);
    }
  }

  /**
   * Clearing both caches first makes the loader fetch the image again for the same url instead of
   * reusing the stored copy.
   */
  protected void refreshVerifyCode() {
    ImageLoader.getInstance().clearMemoryCache();
    ImageLoader.getInstance().clearDiscCache();
    getImage();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
}
