/*
 * Runs an on-demand app update check and acts on its result. updateApkDetect shows a loading
 * dialog and passes a callback to ChkAppUpdateUtil.chkUpdateByMenu. When a non-null result
 * arrives, the callback records the check time and, by update type, shows a no-update dialog, asks
 * before downloading, or starts an ApkUpdateAsyncTask download at once. Every dialog closes
 * through hideDialogAndActivity. The apkUpdateAsyncTask field marks a check in progress: it is set
 * before the request and cleared in the callback.
 */
package com.mirovik.box.activity.update;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFunc;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.txz.upgrade.CheckUpgradeHttpQuery;

import java.net.MalformedURLException;
import java.net.URL;

public class AkApkUpdateDetect{
	private static String TAG = "AkApkUpdateDetect";
	private ApkUpdateAsyncTask apkUpdateAsyncTask;
	private BaseFunc mBaseFunc;
	private Activity mActivity;
	/**
	 * When true, closing any result dialog also finishes mActivity.
	 */
	private boolean mIsCloseActivity;

	/**
	 * The two-argument form leaves the host activity open after the dialogs close.
	 */
	public AkApkUpdateDetect(BaseFunc baseFunc, Activity activity){
		this(baseFunc, activity, false);
	}

	public AkApkUpdateDetect(BaseFunc baseFunc, Activity activity, boolean isCloseActivity){
		this.mBaseFunc = baseFunc;
		this.mActivity = activity;
		this.mIsCloseActivity = isCloseActivity;
	}

	private void hideDialogAndActivity(){
		mBaseFunc.hideDialog();
		if(mIsCloseActivity) mActivity.finish();	
	}

	public void updateApkDetect(){
    	mBaseFunc.showDialogLoading(mActivity.getResources().getString(R.string.ak_wait));
        // The instance stored here is never executed; it only blocks a second check until the
        // callback clears it, and downloads use fresh tasks built in the callback.
        if (apkUpdateAsyncTask == null) {
            apkUpdateAsyncTask = new ApkUpdateAsyncTask(mActivity);
            ChkAppUpdateUtil.chkUpdateByMenu(mActivity, new CheckUpgradeHttpQuery.ChkAppUpdateCallBack(){
				@Override
				public void handleChkAppUpdateResult(final ChkAppUpdateResult chkAppUpdateResult) {
					// Only a non-null result records the check time, shows a dialog and resets the
					// guard field.
					if(chkAppUpdateResult != null){
						// 设置APK检测时间
						AkCommonUtils.setAkpUpdateTime();
						int type = chkAppUpdateResult.getType();
						if (AkCommonUtils.isDebug()) Log.d(TAG, "callback, type:" + type);
						// Any type other than 0 shows the update_fail dialog; getiUpdateType is
						// read only when type is 0.
						if (type == 0) {
							int updateType = chkAppUpdateResult.getiUpdateType();
							switch (updateType) {
							case 0: // no update needed
								mBaseFunc.showOneBtnDialog("提示",
								  mActivity.getResources().getString(R.string.update_nonead),new View.OnClickListener() {
								    @Override
								    public void onClick(View v) {
								    	hideDialogAndActivity();
								    }
								  });
								break;
							case 1: // optional update, ask the user first
								mBaseFunc.showSimpleContentDialog("更新提示", chkAppUpdateResult.getTitle() + "\n" +
								  chkAppUpdateResult.getUpdateNote(), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The version-taking constructor sets the static version
										// that names the download's temp, resume and apk files, so
										// each result's own version is passed.
										ApkUpdateAsyncTask apkUpdateAsyncTask = new ApkUpdateAsyncTask(mActivity, chkAppUpdateResult.getVersion());
										try {
											Log.d(TAG, "checkForUpdate");
											apkUpdateAsyncTask.execute(new URL(chkAppUpdateResult.getUrl()));
										} catch (MalformedURLException e) {
									        String info = mActivity.getString(R.string.update_exception_fail);
									        Log.d(TAG, "downloadFileFromURL  MalformedURLException 1");
									        apkUpdateAsyncTask.cancel(true);
									        Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
									        hideDialogAndActivity();
										}
									}
								    }, new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										hideDialogAndActivity();
									}
								});
								break;
							case 2: // forced update, download right away
								// Case 2 starts the download with no confirmation. If its URL is
								// malformed, only a toast is shown and hideDialogAndActivity is
								// not called.
								ApkUpdateAsyncTask apkUpdateAsyncTask1 = new ApkUpdateAsyncTask(mActivity, chkAppUpdateResult.getVersion());
									try {
										apkUpdateAsyncTask1.execute(new URL(chkAppUpdateResult.getUrl()));
									} catch (MalformedURLException e) {
										String info = mActivity.getString(R.string.update_exception_fail);
										apkUpdateAsyncTask1.cancel(true);
										Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
									}
								break;
							default:
								break;
							}
						}else{
							mBaseFunc.showOneBtnDialog("提示",
								  mActivity.getResources().getString(R.string.update_fail),new View.OnClickListener() {
								    @Override
								    public void onClick(View v) {
								      hideDialogAndActivity();
								    }
								  });
						}
						// This runs after the dialog for the chosen case is shown. Clearing the
						// field lets the next updateApkDetect call start a new check.
						mBaseFunc.hideProgressDialog();
						apkUpdateAsyncTask = null;
					}
				}
            });
        }
	}
}
