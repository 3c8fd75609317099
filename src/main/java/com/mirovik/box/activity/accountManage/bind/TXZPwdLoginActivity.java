/*
 * Binds an account by password login. Launch extras prefill the account and password fields and
 * set the flags. The entered credentials go through pwdLogin, and the returned txCode and txType
 * start a bind under mUserName. A successful bind can also turn on the static password lock before
 * the activity finishes. getParameters has to run before init, because init reads mAutoSubmit and
 * initViews copies mUserName, mPassword and mStaticPwdLocked into the views; SecurityLoginCallBack
 * routes results of follow-up security-check logins to a Handler.
 */
package com.mirovik.box.activity.accountManage.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

/**
 * 绑定通行证时的密码登录界面
 */
public class TXZPwdLoginActivity extends BasePwdLoginActivity {
  /**
   * Extra keys read by getParameters; a missing key leaves the matching field at its default
   * value.
   */
  public static final String PARAM_NAME_USER_NAME = "username";
  public static final String PARAM_NAME_PASSWORD = "password";
  public static final String PARAM_NAME_STATIC_PWD_LOCK = "staticPwdLock";
  public static final String PARAM_NAME_AUTO_SUBMIT = "autoSubmit";
  public static final String PARAM_NAME_SHOW_CONFIRM_BIND = "showConfirmBind";

  /**
   * Not assigned in this class; both must be bound before init runs, because initViews and doLogin
   * call methods on them.
   */
  protected EditText usernameEditText;
  protected EditText pwdEditText;

  private String mUserName = "";
  private String mPassword = "";
  // 是否锁定静态密码
  private boolean mStaticPwdLocked = false;
  private boolean mAutoSubmit = false;
  /**
   * Passed straight to beginBindAccountByWoaSesssion; it stays true unless the launching intent
   * sets showConfirmBind to false.
   */
  private boolean mShowBindConfirm = true;


  /**
   * Created in init and used only after a successful bind, to switch on the static password lock.
   */
  private AccountListHttpQuery mAccountListHttpQuery = null;

  /**
   * Creates the query helper, fills the views, and then, when autoSubmit is set, submits the
   * prefilled fields at once. Views come first because doLogin reads the text fields, so an empty
   * prefill shows the same error as a manual submit.
   */
  protected void init() {
    mAccountListHttpQuery = new AccountListHttpQuery(this);
    initViews();
    if (mAutoSubmit) {
      doLogin();
    }
  }

  private void initViews() {
    mTitleTextView = (TextView) findViewById(R.id.tv_titlename);
    initBackOfActionBar();
    mTitleTextView.setText("绑定通行证");

    usernameEditText.setText(mUserName);
    pwdEditText.setText(mPassword);

    // 初始化静态密码锁定layout
    RelativeLayout layoutStaticPwdLock = (RelativeLayout) findViewById(R.id.layout_static_pwd_lock);
    TextView tvTitle = (TextView) layoutStaticPwdLock.findViewById(R.id.title_textview);
    tvTitle.setText("静态密码锁（开启更安全）");
    TextView tvSubTitle = (TextView) layoutStaticPwdLock
        .findViewById(R.id.sub_title_textview);
    tvSubTitle.setText("开启后，禁止使用静态密码登录");

    final ToggleButton switchBtnStaticPwdLock = (ToggleButton) layoutStaticPwdLock
        .findViewById(R.id.switch_slipbtn);
    switchBtnStaticPwdLock.setVisibility(View.VISIBLE);
    switchBtnStaticPwdLock.setChecked(mStaticPwdLocked);
    // Tapping the switch itself lets it toggle, then copies its new checked state into the flag.
    switchBtnStaticPwdLock.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mStaticPwdLocked = switchBtnStaticPwdLock.isChecked();
      }
    });

    // Tapping elsewhere in the row flips the flag and pushes it to the switch, so both paths leave
    // the flag and the switch equal.
    layoutStaticPwdLock.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mStaticPwdLocked = !mStaticPwdLocked;
        switchBtnStaticPwdLock.setChecked(mStaticPwdLocked);
      }
    });
  }

  @Override
  protected void getParameters() {
    super.getParameters();

    // An exception part way through is logged, and the fields not yet read keep their defaults.
    try {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        if (bundle.containsKey(PARAM_NAME_USER_NAME)) {
          mUserName = bundle.getString(PARAM_NAME_USER_NAME);
        }
        if (bundle.containsKey(PARAM_NAME_PASSWORD)) {
          mPassword = bundle.getString(PARAM_NAME_PASSWORD);
        }
        if (bundle.containsKey(PARAM_NAME_STATIC_PWD_LOCK)) {
          mStaticPwdLocked = bundle.getBoolean(PARAM_NAME_STATIC_PWD_LOCK);
        }
        if (bundle.containsKey(PARAM_NAME_AUTO_SUBMIT)) {
          mAutoSubmit = bundle.getBoolean(PARAM_NAME_AUTO_SUBMIT);
        }
        if (bundle.containsKey(PARAM_NAME_SHOW_CONFIRM_BIND)) {
          mShowBindConfirm = bundle.getBoolean(PARAM_NAME_SHOW_CONFIRM_BIND);
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "try get params exception: ", e);
    }
  }

  /**
   * Checks the account first and then the password, so with both empty only the account error is
   * shown and no request is sent.
   */
  private void doLogin() {
    String txData = usernameEditText.getEditableText().toString();
    String txPwd = pwdEditText.getEditableText().toString();

    if (TextUtils.isEmpty(txData)) {
      // 请输入账号
      showErrorDialog("账号不能为空");
      return;
    }
    if (TextUtils.isEmpty(txPwd)) {
      // 请输入密码
      showErrorDialog("密码不能为空");
      return;
    }

    login(txData, txPwd);
  }

  private void login(String username, String pwd) {
    // Saved here because handlePwdLoginOk binds under mUserName, not under the current text of the
    // field.
    mUserName = username;

    String htmlContent = getString(R.string.common_progress_handle);
    showDialogLoading(htmlContent);

    // 开始登录
    pwdLogin(username, pwd);
  }

  /**
   * Starts the bind under the saved account name with the login's txCode and txType, passing
   * mShowBindConfirm and a fixed 0; the outcome arrives in mBindAccountCallback.
   */
  @Override
  protected void handlePwdLoginOk(String txCode, String txType) {
    // 密码登录成功，进行绑定
    beginBindAccountByWoaSesssion(mBindAccountCallback, mUserName, 0,
        txCode, txType, mShowBindConfirm);
  }


  /**
   * A nonzero resultCode shows resultDesc, or a fixed message when it is blank, and leaves the
   * activity open so the user can retry. Zero means success.
   */
  private final TXZAccountBaseActivity.BindAccountCallback mBindAccountCallback = new TXZAccountBaseActivity.BindAccountCallback() {

    @Override
    public void handleBindAccountResult(int resultCode, String resultDesc,
                                        String snda, String mSdaccessToken, String bindPromptStr) {
      if (resultCode != 0) {
        // 失败
        String errorString = resultDesc;
        if (StringUtil.isBlank(errorString)) {
          errorString = "通行证账号绑定失败";
        }
        Toast.makeText(TXZPwdLoginActivity.this, errorString, Toast.LENGTH_SHORT)
            .show();
      } else {
        // 成功
        String toastString = "通行证账号绑定成功";
        Toast.makeText(TXZPwdLoginActivity.this, toastString, Toast.LENGTH_SHORT)
            .show();

        // With the lock requested, finish waits until the lock request answers, whether it
        // succeeds or fails; otherwise the activity finishes at once. In both cases the
        // user-updated flag below is set right away on a successful bind, before any lock reply
        // arrives.
        if (mStaticPwdLocked) {
          // 开启静态密码锁
          mAccountListHttpQuery.requestSwitchOneAccountStaticPwdLock(snda, true,
              new BaseHttpQuery.SimpleHttpQueryCallback() {

                @Override
                public void handleSimpleHttpQueryResult(int resultCode,
                                                        String resultMsg) {
                  if (resultCode == 0) {
                    String title = "开启静态密码锁成功";
                    TipUtil.tipDescription(TXZPwdLoginActivity.this, title);
                  } else {
                    String title = "开启静态密码锁失败，原因：" + resultMsg;
                    TipUtil.tipDescription(TXZPwdLoginActivity.this, title);
                  }
                  finish();
                }
              }
          );
        } else {
          finish();
        }
        // 标记用户信息已经更新
        TmpCacheUtil.IS_OPERATIONED_USERS = true;
      }
    }
  };


  /**
   * Submit action for this screen; it runs the same checks as the autoSubmit path.
   */
  protected void next() {
    // doLogin
    doLogin();
  }

  /**
   * 安全卡、密宝、图片验证码页的登录回调: 登录成功时以"msg"、"sid"返回密码登录页继续绑定;
   * 每个结果交给handler的what消息(arg1为错误码, obj为信息)。
   */
  protected class SecurityLoginCallBack implements PwdLoginCallBack {
    /**
     * Handler that receives every result, together with the message code each result is tagged
     * with.
     */
    private final Handler handler;
    private final int what;

    protected SecurityLoginCallBack(Handler handler, int what) {
      this.handler = handler;
      this.what = what;
    }

    /**
     * On success, stores msg and sid as RESULT_OK data before posting, so they are returned when
     * the activity finishes. Every result, success or not, is posted with errCode as arg1 and
     * errMessage as obj.
     */
    @Override
    public void callBack(int errCode, String errMessage, String sessionId) {
      if (errCode == 0) {
        setResult(RESULT_OK, new Intent().putExtra("msg", errMessage).putExtra("sid", sessionId));
      }
      handler.obtainMessage(what, errCode, 0, errMessage).sendToTarget();
    }

    /**
     * The card, key and verify-code callbacks post only the code and message; newGuid and the
     * content arguments are dropped, and no result is set.
     */
    @Override
    public void eCardCallBack(int errCode, String errMessage, String newGuid, String[] eCardContent) {
      handler.obtainMessage(what, errCode, 0, errMessage).sendToTarget();
    }

    @Override
    public void eKeyCallBack(int errCode, String errMessage, String newGuid, String eKeyContent) {
      handler.obtainMessage(what, errCode, 0, errMessage).sendToTarget();
    }

    @Override
    public void verifyCodeCallBack(int errCode, String errMessage, String newGuid, String verifyCodeContent) {
      handler.obtainMessage(what, errCode, 0, errMessage).sendToTarget();
    }
  }
}
