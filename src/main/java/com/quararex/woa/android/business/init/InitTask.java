/*
 * Runs startup work off the main thread: it restores the last saved RSA public key, then fetches
 * configuration through ObtainConfigService while publishing the load status in VarControlTools.
 * The result is true only when the configuration loaded; onPostExecute just logs it.
 */
package com.quararex.woa.android.business.init;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.config.ObtainConfigService;
import com.quararex.woa.android.util.AutoTestSender;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.RSAHelper;
import com.quararex.woa.util.StringUtils;

/**
 * SDK初始化任务：恢复保存的公钥，从服务端获取配置和公共参数
 */
public class InitTask extends AsyncTask<String, String, Boolean> {

	private static final String TAG = "InitTask";

	private Context ctx;

	public InitTask(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean result = false;
		try {
			AutoTestSender.init(ctx);

			// 上次下发的公钥，格式为 "版本|公钥"
			String publicKey = StorageUtil.getData(ctx, "publicKey");
			// indexOf('|') > 0 requires a non-empty version before the bar, e.g. "3|KEY" sets key
			// "KEY" with version "3"; a key RSAHelper rejects is logged and startup continues.
			if (StringUtils.isNotBlank(publicKey) && publicKey.indexOf('|') > 0) {
				try {
					RSAHelper.setPublicKey(publicKey.substring(publicKey.indexOf('|') + 1),
							publicKey.substring(0, publicKey.indexOf('|')));
				} catch (Exception e) {
					LogUtil.e(TAG, "saved public key invalid", e);
				}
			}

			// The status goes from running to complete or error, so other code can tell whether
			// configuration is still loading.
			VarControlTools.chgLoadConfStatus(VarControlTools.LOAD_CONFIG_STATUS_RUNNING);
			result = ObtainConfigService.getConfigs(ctx);
			VarControlTools.chgLoadConfStatus(result ? VarControlTools.LOAD_CONFIG_STATUS_COMPLETE
					: VarControlTools.LOAD_CONFIG_STATUS_ERROR);
		} catch (Exception e) {
			LogUtil.e(TAG, "init error", e);
		} finally {
			// Runs on every path, so VarControlTools is told the task ended even when init throws.
			VarControlTools.initTaskFinished();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		LogUtil.i(TAG, "init finished, config loaded: " + result);
	}
}
