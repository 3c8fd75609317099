/*
 * Loads server and test settings from the shared preference file into static fields on every
 * onCreate. It also gives subclasses a log buffer that is shown in log_textView through mHandler.
 * Because the settings are static, HttpUtil and other classes see the values loaded by the most
 * recently created activity.
 */
package com.quararex.woa24.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.woa.android.util.CfgConstant;

public class BaseActivity extends Activity {

	private static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Created once with the first activity's context and then reused by every later activity.
	 */
	public static SharedPreferencesHelper preferenceHelper;
	public static String appserverPath = "";

	public static String process;
	public static String attr;
	public static String smsway;
	public static int times;
	public static String appId;

	protected Handler mHandler = new Handler();

	protected long startTime = System.currentTimeMillis();

	/**
	 * Collects the text from printLogOnScreen; mShowLog copies the whole buffer into log_textView
	 * each time it runs.
	 */
	protected StringBuffer log = new StringBuffer("startTime:----------------"
			+ startTime + "---------\n");

	protected LinearLayout linearLayout3;
	protected double[] yValue;
	protected double duration;
	protected Button back_btn;
	protected Button performance_btn;
	protected Button refresh_btn;
	protected Button clearLog_btn;
	protected TextView log_textView;

	protected String token;

	protected String uuId;

	protected String resultCode;

	protected ProgressDialog mProgressDialog = null;

	protected double[] xValue;

	protected Runnable mShowLog = new Runnable() {

		@Override
		public void run() {
			// The subclass must assign log_textView before any log is posted.
			log_textView.setText(log.toString());
		}
	};

	protected Runnable mShowGraph = new Runnable() {
		@Override
		public void run() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getPreferences();

	}

	protected void getPreferences() {
		if (preferenceHelper == null) {
			preferenceHelper = new SharedPreferencesHelper(this,
					"com.quararex.woa24_preferences");
		}
		appserverPath = preferenceHelper.getValue("appserverpath");
		// With no saved path, the default depends on which array CfgConstant.URLS is, since equals
		// on arrays compares identity.
		if(StringUtils.isBlank(appserverPath)){
			if (CfgConstant.URLS.equals(CfgConstant.TEST_URLS)) {
				appserverPath = "http://test.demoserver.example/appdemo/";
			} else if (CfgConstant.URLS.equals(CfgConstant.GREY_URLS)) {
				appserverPath = "http://203.0.113.14:8082/appdemo/";
			} else {
				appserverPath = "http://203.0.113.14:8081/appdemo/";
			}
		}
		Log.d(TAG, "appserverPath : " + appserverPath);

		process = preferenceHelper.getValue("process");
		Log.d(TAG, "process : " + process);
		// An unset process defaults to "1", while smsway below stays null when unset.
		if (process == null) {
			process = "1";
		}

		smsway = preferenceHelper.getValue("smsway");
		Log.d(TAG, "smsway : " + smsway);

		// A missing or non-numeric value becomes 1 and a negative one is raised to 1, but 0 is
		// kept. For example, "abc" gives 1, "-3" gives 1, and "0" gives empty xValue and yValue
		// arrays.
		try {
			times = preferenceHelper.getValue("times") != null ? Integer
					.valueOf(preferenceHelper.getValue("times")) : 1;
		} catch (NumberFormatException e) {
			times = 1;
		}
		if (times < 0) {
			times = 1;
		}

		xValue = new double[times];
		yValue = new double[times];

		Log.d(TAG, "times : " + times);
	}

	protected void printLogOnScreen(String info) {
		// The handler runs mShowLog on the thread that created the activity, so this method may be
		// called from a worker thread.
		log.append(info);
		mHandler.post(mShowLog);
	}

}
