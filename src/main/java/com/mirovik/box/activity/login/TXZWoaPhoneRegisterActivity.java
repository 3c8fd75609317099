/*
 * Signs a user in with a phone number and an SMS verification code. doRequestVerifyCode checks the
 * number and submits it through LoginManageUtil, and on success stores the returned uuid. It then
 * starts a 60-second countdown on a Timer and a background task that polls the SMS inbox for the
 * code. doNext needs that uuid and a typed or auto-filled code to send the login request.
 * doLoginCallback then routes to the splash screen, a caller result, or an account screen chosen
 * from stored preferences. onDestroy and doNext stop both the timer and the SMS task so neither
 * keeps running after the code is submitted or the screen is gone.
 */
package com.mirovik.box.activity.login;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.guide.AkSplashActivity_;
import com.mirovik.box.activity.guide.TXZExistAccountActivity_;
import com.mirovik.box.activity.guide.TXZNoAccountActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.service.AkConnectService;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TXZWoaPhoneRegisterActivity extends BaseActivity {
    private static final String TAG = TXZWoaPhoneRegisterActivity.class.getSimpleName();
    /**
     * Appended to the remaining seconds, so the countdown label reads like 59".
     */
    private final String SECOND_SIGN = "\"";
    private static final int VERIFY_CODE_VALID_MAX_SECOND = 60;
    private final int HANDLE_CODE_REFRESH_REMAIN_SECOND = 10;
    private static final int READ_SMS_MAX_COUNT = 10;
    protected EditText etPhoneNum;
    protected EditText etVerifyCode;
    protected TextView tvCountry;
    protected TextView tvGetVerifyCode;
    protected TextView tvVerifyCodeRemainTime;
    protected RelativeLayout layoutSelectCountry;
    /**
     * -1 selects the switch-account title and lets doRequestVerifyCode finish early when the typed
     * number equals the stored main phone; any other value selects the check title.
     */
    protected int result = -1;
    /**
     * 1 changes both the back-key handling and the success path of doLoginCallback (restart
     * through the splash screen).
     */
    protected int from = -1;
    /**
     * When true, a successful login in the non-1 path just returns RESULT_OK to the caller instead
     * of opening an account screen.
     */
    protected boolean startAcvitityForResult = false;
    private String phoneExtra = "";
    private static final int DEVICE_PROTECTED_OPENED = -14001743;
    private static final int LOGIN_FORBIDDEN = -14001735;
    private String countryCode = "";
    /**
     * Counts back key events seen by dispatchKeyEvent; only the first one is swallowed.
     */
    private int clickCnt = 0;
    /**
     * List position from the country picker, handed back to it on the next doSelectCountry so it
     * can restore the previous choice.
     */
    private int selection = -1;

    /**
     * Set only by a successful submitSmsMtLoginPhoneNumber callback; doNext refuses to log in
     * while it is blank.
     */
    private String uuid = "";
    /**
     * Time the code was requested, in milliseconds; getVerifyCodeFromReceiveSms ignores SMS dated
     * at or before it so an older code is never auto-filled.
     */
    private long mExistSmsMaxTimestamp = 0;
    private ReadVerifyCodeFromSmsTask readVerifyCodeFromSmsTask = null;

    private Timer progressTimer = null;
    private ChgRemainTimeTask progressTask = null;
    private int mNowVerifyCodeRemainSecond = 60;
    protected ScrollView scroll;
    private String mPhoneNum = "";

    void onResultMtLogin(int resultCode, Intent intent) {
        // -1 is the value of RESULT_OK, so the caller sees success along with the login intent.
        setResult(-1, intent);
        finish();
    }

    void onResultSelectCountry(int resultCode, Intent intent) {
        // A null intent means the picker returned nothing, and the current country stays in place.
        if (intent == null)
            return;
        String con_cn = intent.getStringExtra("country");
        countryCode = intent.getStringExtra("code");
        selection = intent.getIntExtra("selection", -1);

        StringBuilder strCountryCode = new StringBuilder();
        // Builds the label in the same form as the default, e.g. name "中国" and code "86" give
        // 中国[+86].
        strCountryCode.append(con_cn).append("[").append("+").append(countryCode).append("]");
        tvCountry.setText(strCountryCode);
    }

    void init() {
        initBackOfActionBar(new View.OnClickListener() {
            public void onClick(View v) {
                doBack();
            }
        });
        initConfirmOfActionBar("确定", new View.OnClickListener() {
            public void onClick(View v) {
                doNext();
            }
        });

        // Matches the empty countryCode, which the rest of the class treats as 86.
        tvCountry.setText("中国[+86]");

        etPhoneNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("mEditText", actionId + "");
                // IME_NULL covers the Enter key on hardware keyboards, which reports no IME
                // action.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
                    doNext();
                }
                return true;
            }
        });

        etVerifyCode.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                changeScrollView();
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still work.
                return false;
            }
        });

        etVerifyCode.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                changeScrollView();

                return false;
            }
        });

        // result is read here, so it must be set before init runs.
        if (result == -1) {
            initTitleOfActionBar(getResources().getString(R.string.login_woa_switch_title));
        } else {
            initTitleOfActionBar(getResources().getString(R.string.login_woa_check_title));
        }

        tvGetVerifyCode.setVisibility(View.VISIBLE);
        tvVerifyCodeRemainTime.setVisibility(View.GONE);
    }

    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void changeScrollView() {
        scrollHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Scrolling to y equal to the view's own height moves the content as far down as
                // it goes.
                scroll.scrollTo(0, scroll.getHeight());

            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the SMS poller so neither touches views or calls doNext after
        // destruction.
        doStopChgRemainTimeTask();
        doStopReadVerifyCodeFromSmsTask();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatchKeyEvent sees both the down and the up event of a key. The very first back event
        // is consumed without calling super, so it never reaches onBackPressed. Later ones finish
        // directly when from is 1, or else fall through to onBackPressed and doBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (clickCnt < 1) {
                clickCnt++;
                return false;
            } else {
                if (from == 1) {
                    finish();
                    return false;
                }
            }

        }


        return super.dispatchKeyEvent(event);
    }


    private void doStopChgRemainTimeTask() {
        // cancel stops future runs, and purge drops cancelled tasks from the queue. Nulling both
        // lets the method run again safely, since doNext, onDestroy and the countdown end all call
        // it.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    private void doNext() {
        // Any login attempt ends the countdown and SMS polling, and brings back the get-code
        // button so the user can request a new code if this one fails.
        doStopChgRemainTimeTask();
        doStopReadVerifyCodeFromSmsTask();

        tvGetVerifyCode.setVisibility(View.VISIBLE);
        tvVerifyCodeRemainTime.setVisibility(View.GONE);

        if (StringUtil.isBlank(uuid)) {
            doHideSoftInput();
            showOneBtnDialog(getString(R.string.error_title), "请先获取验证码！");
            return;
        }

        String verifyCode = etVerifyCode.getEditableText().toString();
        // Only an empty code is rejected here; its length and content are left to the server.
        if (verifyCode.length() <= 0) {
            etVerifyCode.getEditableText().clear();
            showErrMsgDialog(ErrorCodeConstants.AK_LOGIN_WOA_ERR_VERIFY_CODE_INPUT, "输入的验证码位数不正确", false);
            return;
        }

        showDialogLoading(getString(R.string.ak_wait));

        // mPhoneNum is the raw number without the country prefix, while the uuid ties this request
        // to the earlier submission.
        LoginManageUtil.smsMtVerifyCodeLogin(new LoginManageUtil.LoginCallback() {
            public void handleLoginCallback(int errCode, final String msg, String uuid, String data) {
                doLoginCallback(errCode, msg);
            }
        }, TXZWoaPhoneRegisterActivity.this, mPhoneNum, verifyCode, uuid);
    }


    private void doLoginCallback(int resultCode, String des) {
        hideProgressDialog();

        // The gesture-password status is requested after every login result, success or failure,
        // with a null callback.
        new GesturePwdHttpQuery(TXZWoaPhoneRegisterActivity.this).requestGetGestureStatus(null);
        if (resultCode == DEVICE_PROTECTED_OPENED || resultCode == LOGIN_FORBIDDEN) {
            showDialogLoading("正在获取短信信息……");
        }
        if (from == 1) {
            if (resultCode != 0) {
                showOneBtnDialog("提示", des, "知道了", new View.OnClickListener() {
                    public void onClick(View v) {
                        hideDialog();
                    }
                });
            } else {
                Intent t = new Intent(TXZWoaPhoneRegisterActivity.this, AkConnectService.class);
                startService(t);
                // exitApp runs before the splash activity is started, so the app restarts into a
                // fresh task under the new login.
                AkApplication.exitApp(TXZWoaPhoneRegisterActivity.this);
                persistCountryCode();
                Intent intent = new Intent();
                intent.setClass(this, AkSplashActivity_.class);
                startActivity(intent);
                finish();
            }
        } else {
            if (resultCode != 0) {
                showOneBtnDialog("提示", des, "知道了", new View.OnClickListener() {
                    public void onClick(View v) {
                        hideDialog();
                    }
                });
            } else {
                // A caller that started this screen for a result only needs to know the login
                // succeeded.
                if (startAcvitityForResult) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    persistCountryCode();
                    loadGuid();
                }
            }
        }
    }

    private void loadGuid() {
        // Falls back to this registration data when no query info is stored.
        String registerDataStr = PreferenceUtil.getStringValue("ak_register", "", TXZWoaPhoneRegisterActivity.this);
        String data = PreferenceUtil.getStringValue("ak_query_info_stub", "", TXZWoaPhoneRegisterActivity.this);


        // Stored query info means an account already exists, so its data goes to the
        // existing-account screen; otherwise the registration data goes to the no-account screen.
        if (StringUtil.isNotBlank(data) && data.length() > 0) {
            Intent intent = new Intent(TXZWoaPhoneRegisterActivity.this, TXZExistAccountActivity_.class);
            intent.putExtra("data", data);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(TXZWoaPhoneRegisterActivity.this, TXZNoAccountActivity_.class);
            intent.putExtra("data", registerDataStr);
            startActivity(intent);
            finish();
        }
    }

    private void persistCountryCode() {
        // Only a non-default code is saved. Choosing 86 or keeping the default leaves any value
        // stored earlier untouched.
        if (!StringUtil.isEmpty(countryCode) && !"86".equals(countryCode)) {
            Log.d(TAG, "persistCountryCode [" + countryCode + "]");
            PreferenceUtil.setStringValue("txz_country_code", countryCode, this);
        }
    }

    protected void doSelectCountry() {
        Intent intent = new Intent();

        intent.setClass(TXZWoaPhoneRegisterActivity.this, TXZSelectCountryActivity_.class);
        intent.putExtra("code", countryCode);
        intent.putExtra("selection", selection);
        startActivityForResult(intent, 30006);
    }

    protected void doRequestVerifyCode() {
        String phone = etPhoneNum.getEditableText().toString();
        mPhoneNum = phone;
        Log.d(TAG, "countryCode:" + countryCode + " phone.length() " + phone.length());

        // A number that is empty or not numeric is cleared before the toast, so the user starts
        // again.
        if (phone.length() <= 0 || !StringUtil.isNumeric(phone)) {
            etPhoneNum.getEditableText().clear();
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // The 11-digit length rule applies only to the default 86 country code, empty or
            // explicit; other countries get no length check.
            if ((StringUtil.isEmpty(countryCode) || countryCode.equals("86"))
                    && phone.length() != 11) {
                Toast.makeText(this, "手机号码长度不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // Switching to the number already stored as the main phone needs no login, so the
            // screen simply closes.
            if (result == -1 && phone.equals(PreferenceUtil.getStringValue("ak_main_phonenum", "", this))) {
                finish();
            } else {
                if (!StringUtil.isEmpty(countryCode)) {
                    // The server receives code-dash-number, e.g. 86- followed by the 11 digits.
                    phoneExtra = countryCode + "-" + phone;
                } else {
                    phoneExtra = "86" + "-" + phone;
                }

                showDialogLoading(getString(R.string.woa_sendsms_tip));

                if (AkCommonUtils.isDebug())
                    Log.d(TAG, "AkWoaPhoneRegisterActivity,phoneExtra:" + phoneExtra + ",result:" + result);
                LoginManageUtil.submitSmsMtLoginPhoneNumber(new LoginManageUtil.LoginCallback() {
                    public void handleLoginCallback(int errCode, final String msg, String uuid, String data) {
                        hideProgressDialog();
                        if (errCode == 0) {
                            TXZWoaPhoneRegisterActivity.this.uuid = uuid;
                            // Taken after the server accepts the request, so only SMS arriving
                            // after this moment can match.
                            mExistSmsMaxTimestamp = System.currentTimeMillis();
                            TipUtil.tipDescription(TXZWoaPhoneRegisterActivity.this, "验证码发送成功");

                            // Stops any poller left from an earlier request before starting a new
                            // one, so only one task can fill the field and call doNext.
                            doStopReadVerifyCodeFromSmsTask();
                            readVerifyCodeFromSmsTask = new ReadVerifyCodeFromSmsTask();
                            readVerifyCodeFromSmsTask.execute();
                            doStartVerifyCodeRemainTime();

                            etVerifyCode.requestFocus();
                        } else {
                            String errStr = msg + "，错误码[" + errCode + "]";
                            AkCommonUtils.tipDescription(TXZWoaPhoneRegisterActivity.this, errStr);
                        }
                    }
                }, TXZWoaPhoneRegisterActivity.this, phoneExtra);
            }
        }
    }

    private void doStopReadVerifyCodeFromSmsTask() {
        if (readVerifyCodeFromSmsTask != null) {
            // The flag makes doInBackground leave its loop on the next failed read. cancel(true)
            // interrupts a sleep in progress, and the catch in the loop swallows that interrupt.
            readVerifyCodeFromSmsTask.setWillContinue(false);
            readVerifyCodeFromSmsTask.cancel(true);
            readVerifyCodeFromSmsTask = null;
        }
    }

    private void doStartVerifyCodeRemainTime() {
        mNowVerifyCodeRemainSecond = VERIFY_CODE_VALID_MAX_SECOND;
        tvGetVerifyCode.setVisibility(View.GONE);
        tvVerifyCodeRemainTime.setVisibility(View.VISIBLE);
        tvVerifyCodeRemainTime.setText(mNowVerifyCodeRemainSecond + SECOND_SIGN);

        progressTimer = new Timer();
        progressTask = new ChgRemainTimeTask();
        // The first tick comes after one second, then one every second. Starting at 60, the label
        // goes 59, 58 … and the 60th tick reaches 0 and restores the button.
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    private class ChgRemainTimeTask extends TimerTask {
        public void run() {
            // Runs on the Timer's own thread, so the view update is posted to handler rather than
            // done here.
            handler.sendEmptyMessage(HANDLE_CODE_REFRESH_REMAIN_SECOND);
        }
    }

    private void doDisplayRemainSecond() {
        --mNowVerifyCodeRemainSecond;
        // At zero the label is hidden instead of showing 0", and the timer is torn down.
        if (mNowVerifyCodeRemainSecond <= 0) {
            tvGetVerifyCode.setVisibility(View.VISIBLE);
            tvVerifyCodeRemainTime.setVisibility(View.GONE);
            doStopChgRemainTimeTask();
            return;
        }

        tvVerifyCodeRemainTime.setText(mNowVerifyCodeRemainSecond + SECOND_SIGN);
    }

    /**
     * Built with the no-argument constructor as a field initializer, so it is bound to the thread
     * that creates the activity, and doDisplayRemainSecond runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CODE_REFRESH_REMAIN_SECOND:
                    doDisplayRemainSecond();
                    break;
                default:
                    break;
            }
        }
    };

    class ReadVerifyCodeFromSmsTask extends AsyncTask<String, String, String> {
        private int tryTimes = 0;
        private String verifyCode = "";
        private boolean willContinue = true;

        @Override
        protected String doInBackground(String... params) {
            // READ_SMS_MAX_COUNT * 30 is 300, so up to 301 reads with 200 ms sleeps in between,
            // about 60 seconds, matching the countdown length.
            while (tryTimes <= READ_SMS_MAX_COUNT * 30) {
                ++tryTimes;

                verifyCode = getVerifyCodeFromReceiveSms(TXZWoaPhoneRegisterActivity.this);
                if (StringUtil.isNotBlank(verifyCode))
                    break;

                // Checked only after a read that found nothing, so a stop request takes effect
                // within one read-and-sleep cycle.
                if (!willContinue)
                    break;

                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                }
            }

            // The code is passed to onPostExecute through the verifyCode field, not through this
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A cancelled AsyncTask does not reach onPostExecute, so stopping the task also stops
            // the automatic doNext.
            if (StringUtil.isNotBlank(verifyCode)
                    && etVerifyCode != null) {
                etVerifyCode.setText(verifyCode);
                // Submits the auto-filled code at once. doNext first stops this task and the
                // countdown.
                doNext();
            }
        }

        public void setWillContinue(boolean willContinue) {
            this.willContinue = willContinue;
        }
    }


    private String getVerifyCodeFromReceiveSms(Context context) {
        String verifyCode = null;

        Cursor cur = null;
        try {
            context.getContentResolver();
            Uri mSmsinboxUri = Uri.parse("content://sms/inbox");
            String[] projections = {"_id", "address", "body", "service_center", "date"};

            // Rows come back newest first, so the first matching message is the most recent code.
            cur = PluginProviderClient.query(RePlugin.getPluginContext(), mSmsinboxUri, projections, "", null, "date desc");
            if (cur != null) {
                int readCount = 0;
                // readCount <= READ_SMS_MAX_COUNT lets up to 11 rows be examined per poll.
                while (cur.moveToNext() && readCount <= READ_SMS_MAX_COUNT) {
                    ++readCount;

                    // Index 2 is body, by the order of the projection array.
                    String body = cur.getString(2);
                    long date = Long.parseLong(cur.getString(cur.getColumnIndex("date")));

                    // A message must be newer than the request time and contain all three fixed
                    // markers before the pattern is tried.
                    if (date > mExistSmsMaxTimestamp && body.contains("登录叨鱼")
                            && body.contains("验证码：") && body.contains("（")) {
                        // (.*) is greedy, so the capture runs from the code label to the last
                        // full-width opening parenthesis in the message.
                        Pattern ppattern = Pattern.compile("验证码：(.*)（");
                        Matcher mmatch = ppattern.matcher(body);
                        if (mmatch.find()) {
                            verifyCode = mmatch.group(1);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a query or a date parse error, is logged and the method returns
            // null, so the poller just tries again.
            Log.e(TAG, "读取短信内容出错: ", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return verifyCode;
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    private void doBack() {
        // Leaving by the back button still reports RESULT_OK to a caller.
        setResult(RESULT_OK);
        finish();
    }
}
