/*
 * Clears the saved password login state and invalidates the stored tokens in the background,
 * returning 0 on success or a negative code if storage throws.
 */
package com.quararex.woa.android.business.mobilelogin;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;

/**
 * 清除所有自动登录凭据：通行证会话token、手机登录token、体验登录凭据
 */
public class ClearAutoLoginTask extends AsyncTask<String, String, Integer> {

	private static final String TAG = "ClearAutoLoginTask";

	private Context ctx;

	public ClearAutoLoginTask(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Both steps run in order; if the first throws, the second is skipped.
			StorageUtil.clearPwdLoginStat(ctx);
			StorageUtil.invalidateToken(ctx, true);
			return 0;
		} catch (Exception e) {
			LogUtil.e(TAG, "clear error", e);
			return -10801002;
		}
	}
}
