/*
 * Runs the first step of resetting a gesture password: the user proves ownership of the logged-in
 * phone number with an SMS code. A successful doRequestVerifyCode records the current time, starts
 * a background task that polls the SMS inbox for a code newer than that time, and starts a
 * one-second Timer that posts to the main-thread handler to drive the countdown. When the poll
 * finds a code, it fills the field and calls doNext; a manual "下一步" tap calls doNext too. doNext
 * first stops both tasks, then submits the code. On success it opens the next-step activity and
 * finishes; onDestroy also stops both tasks.
 */
package com.mirovik.box.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdResetHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.util.account.AccountUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TXZForgetGesturePwdActivity extends BaseActivity {

	private static final String TAG = "TXZForgetGesturePwdActivity";

	/**
	 * The countdown starts here, and the SMS poll is bounded by it: 60 * 5 = 300 attempts spaced
	 * 200 ms apart, about 60 seconds.
	 */
	private static final int VERIFY_CODE_VALID_MAX_SECOND = 60;//验证码最大的有效时间

	private static final int READ_SMS_MAX_COUNT = 10;//读短信时，定义的最大重试次数

	
	protected TextView tvGetVerifyCode;

	protected TextView tvVerifyCodeRemainTime;

	protected EditText etPhoneNum;

	protected EditText etVerifyCode;

	protected GesturePwdResetHttpQuery gesturePwdResetHttpQuery;

	protected int from = -1;
	
	protected boolean startAcvitityForResult = false;
	
	protected int result = 1;
	
	private Timer progressTimer = null;
	
	private ChgRemainTimeTask progressTask = null;
	
	private ReadVerifyCodeFromSmsTask readVerifyCodeFromSmsTask = null;
	
	/**
	 * The what code the timer task posts so that each countdown tick runs on the handler's thread,
	 * not on the Timer thread.
	 */
	private final int HANDLE_CODE_REFRESH_REMAIN_SECOND = 10;
	
	//存在的短信最大时间
    private long mExistSmsMaxTimestamp = 0;
    
    //当前正在等待验证验证码，剩下的时间
    private int mNowVerifyCodeRemainSecond = VERIFY_CODE_VALID_MAX_SECOND;
    
    /**
     * Appended to the countdown number, so the field shows for example 59".
     */
    private final String SECOND_SIGN = "\"";

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity; view updates from the timer go through it.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case HANDLE_CODE_REFRESH_REMAIN_SECOND:
        		doDisplayRemainSecond();
        		break;
        	}
        }
    };

	
    /**
     * Decrements before displaying, so from 60 the ticks show 59, 58, … 1; the 60th tick reaches
     * 0, which restores the "get code" view and stops the timer instead of showing 0.
     */
    private void doDisplayRemainSecond() {
    	mNowVerifyCodeRemainSecond--;
    	if (mNowVerifyCodeRemainSecond <= 0) {
			tvGetVerifyCode.setVisibility(View.VISIBLE);
			tvVerifyCodeRemainTime.setVisibility(View.GONE);
			doStopChgRemainTimeTask();
			return;
		}
    	
    	tvVerifyCodeRemainTime.setText(mNowVerifyCodeRemainSecond + SECOND_SIGN);
	}
    
	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("忘记手势密码");

		initConfirmOfActionBar("下一步", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNext();
			}
		});
	
		// The number comes from the login state and the field is disabled, so the code can only be
		// sent to the logged-in account's number.
		etPhoneNum.setText(AccountUtil.getDisplayAccount(LoginManageUtil.getPhoneNum()));
		etPhoneNum.setEnabled(false);
		tvGetVerifyCode.setVisibility(View.VISIBLE);
		tvVerifyCodeRemainTime.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		doStopChgRemainTimeTask();
		doStopReadVerifyCodeFromSmsTask();
		super.onDestroy();
	}

	private void doNext() {
		// Stopping both tasks first means a poll still running cannot fill the field and call
		// doNext a second time while this request is pending.
		doStopChgRemainTimeTask();
		doStopReadVerifyCodeFromSmsTask();
		
		tvGetVerifyCode.setVisibility(View.VISIBLE);
		tvVerifyCodeRemainTime.setVisibility(View.GONE);
		
		String verifyCode = etVerifyCode.getEditableText().toString();
		// Only an empty entry is rejected here; the length and content are left for the server to
		// check.
		if(verifyCode.length() <= 0) {
	    	etVerifyCode.getEditableText().clear();
			showErrMsgDialog(ErrorCodeConstants.AK_LOGIN_WOA_ERR_VERIFY_CODE_INPUT, "输入的验证码位数不正确",false);
			return ;
		}

		showDialogLoading(getString(R.string.ak_wait));
		
		// The callback hides the loading dialog shown above; on failure it clears the field so the
		// user retypes the code.
		gesturePwdResetHttpQuery.requestVerifySMS(verifyCode, new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(int retCode, String retMsg) {
				hideProgressDialog();
				
				if (retCode == 0) {
					Intent nextIntent = new Intent(TXZForgetGesturePwdActivity.this,
							TXZForgetGesturePwdNextActivity_.class);
					startActivity(nextIntent);
					finish();
				} else {
					etVerifyCode.getEditableText().clear();
					showErrMsgDialog(retCode, retMsg,false);
				}
			}
		});
	}
	
    //移除验证码等待读短信验证码任务
    private void doStopReadVerifyCodeFromSmsTask() {
    	if (readVerifyCodeFromSmsTask != null) {
    		// The flag makes the loop exit at its next check, and cancel(true) interrupts the 200
    		// ms sleep; a cancelled AsyncTask gets onCancelled instead of onPostExecute, so it
    		// never fills the field.
    		readVerifyCodeFromSmsTask.setWillContinue(false);
    		readVerifyCodeFromSmsTask.cancel(true);
    		readVerifyCodeFromSmsTask = null;
		}
    }

    //移除验证码等待，定时器任务
    private void doStopChgRemainTimeTask() {
    	if (progressTimer != null) {
            // A cancelled Timer cannot be reused, so the reference is nulled and
            // doStartVerifyCodeRemainTime creates a fresh one.
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    	
    	if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
    }
    
	protected void doRequestVerifyCode() {
		gesturePwdResetHttpQuery.requestSendSMS(new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(int retCode, String retMsg) {
				hideProgressDialog();
				
				if (retCode == 0) {
					//将短信最大的时间戳设置为当前的时间
					mExistSmsMaxTimestamp = System.currentTimeMillis();
	        		TipUtil.tipDescription(TXZForgetGesturePwdActivity.this, "验证码发送成功");
	        		
	            	// Any earlier poll is stopped before a new one starts, so only one task writes
	            	// to etVerifyCode.
	            	doStopReadVerifyCodeFromSmsTask();
	            	
	            	readVerifyCodeFromSmsTask = new ReadVerifyCodeFromSmsTask();
	            	readVerifyCodeFromSmsTask.execute(new String[0]);
					
					doStartVerifyCodeRemainTime();
					
					etVerifyCode.requestFocus();
				} else {
					// On failure the tip shows the server message with the code, e.g.
					// "xxx，错误码[5]".
					String retString = retMsg + "，错误码[" + retCode + "]";
					AkCommonUtils.tipDescription(TXZForgetGesturePwdActivity.this, retString);
				}
			}
		});
	}
	
	//开始验证码剩余时间
	private void doStartVerifyCodeRemainTime() {
		// Reset to the full 60 so that each new request restarts the countdown from the top.
		mNowVerifyCodeRemainSecond = VERIFY_CODE_VALID_MAX_SECOND;
        tvGetVerifyCode.setVisibility(View.GONE);
		tvVerifyCodeRemainTime.setVisibility(View.VISIBLE);
		tvVerifyCodeRemainTime.setText(mNowVerifyCodeRemainSecond + SECOND_SIGN);

        progressTimer = new Timer();
        progressTask = new ChgRemainTimeTask();
		// The first tick comes one second after scheduling, then one every second.
		progressTimer.schedule(progressTask, 1000, 1000);
	}
	
	private class ChgRemainTimeTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message and never touches views.
			handler.sendEmptyMessage(HANDLE_CODE_REFRESH_REMAIN_SECOND);
		}
	}
	
	class ReadVerifyCodeFromSmsTask extends AsyncTask<String, String, String> {

		private int tryTimes = 0;
		
		private String verifyCode = "";
		
		private boolean willContinue = true;

		@Override
		protected String doInBackground(String... params) {
			while (true) {
				// The check comes before the increment, so tryTimes 0 through 300 still read the
				// inbox; that is 301 reads before the loop breaks at 301.
				if (tryTimes > (VERIFY_CODE_VALID_MAX_SECOND * 5)) {
					break;
				}
				 
				tryTimes++;
				
				// The found code is kept in the field rather than returned; doInBackground always
				// returns null and onPostExecute reads the field.
				verifyCode = getVerifyCodeFromReceiveSms(TXZForgetGesturePwdActivity.this);
				
				if (StringUtil.isNotBlank(verifyCode)) {
					break;
				}
				
				if (!willContinue) {
					break;
				}
				
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			// onPostExecute runs on the main thread; doNext then stops this already finished task
			// and submits the code.
			if (StringUtil.isNotBlank(verifyCode) 
				&& etVerifyCode != null) {
				etVerifyCode.setText(verifyCode);
				
				doNext();
			}
		}

		public void setWillContinue(boolean willContinue) {
			this.willContinue = willContinue;
		}
	};

    //从短信中读取验证码：取发送验证码之后收到的最新短信中的数字验证码，没有则返回null
    private String getVerifyCodeFromReceiveSms(Context context) {
        Cursor cursor = null;
        try {
            // Selects only message bodies newer than mExistSmsMaxTimestamp, newest first, so the
            // first body with a match wins.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] { "body" }, "date > ?",
                    new String[] { String.valueOf(mExistSmsMaxTimestamp) }, "date desc");
            while (cursor != null && cursor.moveToNext()) {
                // String.valueOf turns a null body into "null", which has no digits and simply
                // fails to match.
                Matcher matcher = VERIFY_CODE_IN_SMS.matcher(String.valueOf(cursor.getString(0)));
                if (matcher.find()) {
                    return matcher.group();
                }
            }
        } catch (Exception e) {
            // no SMS provider or no permission to read it: the code is typed by hand
            Log.w(TAG, "read sms: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when nothing matched, the inbox had no new messages or the query threw; the poll
        // then keeps retrying.
        return null;
    }

    /**
     * Matches a run of 4 to 8 digits that has no digit on either side. "code 123456, valid 5 min"
     * yields 123456, while a 10-digit number yields nothing, because the lookarounds forbid taking
     * part of a longer run.
     */
    private static final Pattern VERIFY_CODE_IN_SMS = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");
}
