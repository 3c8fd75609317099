/*
 * Downloads an APK with resume support and hands it to the package installer. onPreExecute shows a
 * percentage progress dialog with a cancel button. doInBackground gets the remote size from
 * getFileInfo and a preallocated temp file, already positioned at the resume offset, from
 * getTempFile. downloadFile then streams the remaining bytes with an HTTP Range request.
 * onPostExecute starts the install intent and exits the app on success, or shows an error dialog.
 * Resume state is a serialized DownloadResumeInfo stored beside the temp file; both files are
 * named from the static mVersion.
 */
package com.mirovik.box.activity.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdateAsyncTask extends AsyncTask<URL, Integer, Uri>{
	private static final String TAG = "ApkUpdateAsyncTask";
	private Context context;
    private Handler uihandler;
	private ProgressDialog progressDialog;
	private DownloadResumeInfo resumeInfo;
	private static final int PROGRESS_MAX = 100;
	/**
	 * When true, pressing the dialog's cancel button exits the whole app as well as cancelling.
	 */
	private boolean isFORCEUPDATE = false;
	/**
	 * mVersion is static and shared by every instance: only the String constructor sets it, so the
	 * other constructors reuse whatever version was set last.
	 */
	private static String mVersion = "";
	
	public ApkUpdateAsyncTask(Context contex){
		this.context = contex;
	}

	public ApkUpdateAsyncTask(Context contex, Handler handler){
		this.context = contex;
	    // This handler receives a message with what = 2 when the user cancels or acknowledges a
	    // failed download.
	    this.uihandler = handler;
	}
	
	public ApkUpdateAsyncTask(Context contex, String version){
		this.context = contex;
                ApkUpdateAsyncTask.mVersion = version;
	}
	
	public boolean isFORCEUPDATE() {
		return isFORCEUPDATE;
	}

	public void setFORCEUPDATE(boolean fORCEUPDATE) {
		isFORCEUPDATE = fORCEUPDATE;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog == null) {
			Log.d(TAG, "onProgressUpdate");
			this.progressDialog = new ProgressDialog(context);
			this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			     public void onCancel(DialogInterface dialog) {
					Log.d(TAG, "progress dialog on cancel listener trigged.");
				}
			});
			// The resume state is saved before cancelling so a later run can continue from the
			// current offset. cancel(true) makes isCancelled true, which ends the read loop in
			// downloadFile.
			this.progressDialog.setButton("取 消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int i) {
				    if(isFORCEUPDATE){
				AkApplication.exitApp(context);
				}
				if(resumeInfo != null){
				resumeInfo.saveResumeInfo();
				}
				progressDialog.dismiss();
				cancel(true);
				if(uihandler != null){
				uihandler.obtainMessage(2).sendToTarget();
				}
				}
				});
			// Style 1 is the horizontal bar, with a maximum of 100 so that the percentages from
			// downloadFile map onto it directly.
			this.progressDialog.setProgressStyle(1);
			// The dialog is not cancelable, so the back key cannot dismiss it; only the cancel
			// button stops the download.
			this.progressDialog.setCancelable(false);
			this.progressDialog.setTitle(R.string.update_apk_title);
			this.progressDialog.setMax(PROGRESS_MAX);
		}
		this.progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progressDialog != null) {
			progressDialog.setProgress(values[0]);
		}
	}

	@Override
	protected Uri doInBackground(URL... params) {
		return downloadFileFromURL(params[0], context);
	}

	@Override
	protected void onPostExecute(Uri result) {
		Log.d(TAG, "onPostExecute start ...");
		Log.d(TAG, "result is " + result);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Every failure path returns null here: unknown size, a temp-file error, an IO error or
		// cancellation.
		if (result != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(result, "application/vnd.android.package-archive");
			context.startActivity(intent);
			AkApplication.exitApp(context);
		} else {
			String info = context.getString(R.string.update_fail);
			new AlertDialog.Builder(context).setTitle(R.string.error_title).setMessage(info).setPositiveButton(R.string.login_failure_btn, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if(resumeInfo != null){
					resumeInfo.saveResumeInfo();
					}
					Log.d(TAG, "updtate fail click");
					if(uihandler != null){
					uihandler.obtainMessage(2).sendToTarget();
					}
					cancel(true);
				}
			}).show();
		}
	}

	@Override
	protected void onCancelled() {
		Log.d(TAG, "onCancelled start ...");
		if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
		}
		super.onCancelled();
	}

	private Uri downloadFileFromURL(URL url, Context mContext){
		Log.i(TAG, " begin download: " + url);
		if ((url == null) || ("".equals(url))) {
			return null;
		}
		if (mContext == null){
			return null;
		}
		FileInfo fileInfo = getFileInfo(url);
		Log.i(TAG, " fileInfo is " + fileInfo);
		if (fileInfo != null) {
			Log.i(TAG, " fileInfo.fileSize is " + fileInfo.fileSize);
		}
	
		// getContentLength gives -1 when the length is unknown; a size of 0 or -1 stops the
		// download before any file is touched.
		if ((fileInfo == null) || (fileInfo.fileSize <= 0)) {
			return null;
		}
		RandomAccessFile tempFile = getTempFile(mContext, fileInfo);
		if (tempFile == null) {
			return null;
		}
		return downloadFile(url, fileInfo, tempFile);
	}

	private FileInfo getFileInfo(URL url){
		FileInfo fileInfo = new FileInfo();
		// up to three attempts to learn the remote file size
		for (int i = 0; i < 3; ++i) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// setFollowRedirects is static, so it applies to every HttpURLConnection in the
				// process, not just this one.
				HttpURLConnection.setFollowRedirects(true);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// Asking for identity encoding keeps Content-Length equal to the raw file size
				// rather than a compressed size.
				conn.setRequestProperty("Accept-Encoding", "identity");
				int header = 0;
				// Reading the header keys triggers the request; the loop only logs each header
				// until getHeaderFieldKey returns null.
				for (; ; header++) {
				  Log.d(TAG, "----------------------------Header start ...");
				  String k = conn.getHeaderFieldKey(header);
				  if (k == null) {
					break;
				     }
				     String value = conn.getHeaderField(header);
				     Log.d(TAG, "----------------------------Header: " + k + "=" + value);
				}
				fileInfo.fileSize = conn.getContentLength();
				fileInfo.lastModifyTime = conn.getLastModified();
				conn.disconnect();
				conn = null;
			} catch (IOException e) {
				Log.e(TAG, "get file size exception: ", e);
			}
			// The loop ends as soon as fileSize differs from -1, the unknown-length value.
			if (fileInfo.fileSize != -1){
			break;
			}
		}
		
		return fileInfo;
	}

	private Uri downloadFile(URL url, FileInfo fileInfo, RandomAccessFile outputFile){
		InputStream inputStream = null;
		HttpURLConnection httpConn = null;
		// resumeInfo is non-null here because downloadFileFromURL calls this only after
		// getTempFile succeeded, and that method always fills it.
		int downloadedSize = resumeInfo.getDownloadedSize();
		int size = 8192;
		byte[] b = new byte[size];
		try {
			httpConn = (HttpURLConnection) url.openConnection();
			HttpURLConnection.setFollowRedirects(true);
			httpConn.setConnectTimeout(5000);
			httpConn.setReadTimeout(10000);
			// continue from the already downloaded offset
			String range = "bytes=" + downloadedSize + "-" + resumeInfo.getFileSize();
			httpConn.setRequestProperty("Range", range);
			httpConn.connect();
			inputStream = httpConn.getInputStream();
			int len = 0;
			// Cancellation is checked before each read, so a cancel stops the loop within one
			// 8192-byte chunk or one read timeout.
			while (!isCancelled() && ((len = inputStream.read(b, 0, size)) != -1)) {
				Log.d(TAG, "downloadFileFromURL  READ LEN ="+len);
				outputFile.write(b, 0, len);
				downloadedSize += len;
				resumeInfo.setDownloadedSize(downloadedSize);
				// Example: 500000 of 1000000 bytes published as 50.
				publishProgress(new Integer[] { Integer.valueOf((int) (downloadedSize * 100.0F / fileInfo.fileSize))});
			}
			Log.d(TAG, "downloadFileFromURL over len ="+downloadedSize);
			if (isCancelled()) {
			return null;
		}
		return resumeInfo.Finish();
		} catch (IOException e) {
			Log.d(TAG, "downloadFileFromURL  IOException 1");
			e.printStackTrace();
            // After an IO error the saved offset is reset to 0 and persisted, so the next attempt
            // restarts from the beginning instead of resuming.
            resumeInfo.setDownloadedSize(0);
            resumeInfo.saveResumeInfo();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (outputFile != null) {
				try {
					outputFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private RandomAccessFile getTempFile(Context contex, FileInfo fileInfo){
		try{			
			String tmpPath = Environment.getExternalStorageDirectory() + "/SDAccountKey_" + mVersion + ".tmp";
			String resumePath = Environment.getExternalStorageDirectory() + "/SDAccountKey_" + mVersion + ".info";
			File tmpFile = new File(tmpPath);
			File resumeFile = new File(resumePath);
			// Resuming is attempted only when both the temp file and its resume file exist.
			if (resumeFile.exists() && tmpFile.exists()) {
				FileInputStream fis = null;
				ObjectInputStream ois = null;
				try {
					fis = new FileInputStream(resumePath);
					// Deserialization is restricted to classes accepted by isResumeInfoClass. Any
					// other class throws InvalidClassException, which the catch below swallows,
					// leaving resumeInfo unset so a fresh state is created.
					ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!isResumeInfoClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "unexpected class in resume info");
							}
							return super.resolveClass(desc);
						}
					};
					resumeInfo = (DownloadResumeInfo)ois.readObject();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ois != null) {
						try {
							ois.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// discard resume info older than a day or for a different file size
				long tmpCurrentTime = System.currentTimeMillis();
				if (resumeInfo != null) {
					// 86400000 ms is 24 hours: info generated 25 hours ago is discarded. The
					// absolute value also discards it if the clock moved backwards by more than a
					// day.
					if ((Math.abs(tmpCurrentTime - resumeInfo.getGenerateTime()) > 86400000L)){
						resumeInfo = null;
					} else {
						// A server size that differs from the saved size means the saved offset no
						// longer fits this file, so the download restarts.
						if (fileInfo.fileSize != resumeInfo.getFileSize()) {
						resumeInfo = null;
						}
					}
				}
			}
			if (resumeInfo == null) {
				resumeInfo = new DownloadResumeInfo();
				resumeInfo.setFileName("SDAccountKey_" + mVersion + ".apk");
				resumeInfo.setFileSize(fileInfo.fileSize);
				resumeInfo.setVersion(mVersion);
				resumeInfo.setDownloadedSize(0);
			}

			if (!tmpFile.exists()) {
				tmpFile.createNewFile();
			}
			// In "rwd" mode each write of file content is flushed to the device. setLength
			// preallocates the full size, and seek places the next write at the resume offset, 0
			// for a fresh state.
			RandomAccessFile outputFile = new RandomAccessFile(tmpFile, "rwd");
			outputFile.setLength(fileInfo.fileSize);
			outputFile.seek(resumeInfo.getDownloadedSize());
			return outputFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This accepts DownloadResumeInfo and its nested classes ("$" suffix), primitive arrays such
	 * as "[B" or "[I", and classes directly in java.lang. For example, java.lang.Integer passes,
	 * but java.lang.reflect.Method fails because another dot follows the prefix.
	 */
	private static boolean isResumeInfoClass(String name) {
		String resumeName = DownloadResumeInfo.class.getName();
		if (name.equals(resumeName) || name.startsWith(resumeName + "$")) {
			return true;
		}
		if (name.length() == 2 && name.charAt(0) == '[') {
			return "BCDFIJSZ".indexOf(name.charAt(1)) >= 0;
		}
		return name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0;
	}

	/**
	 * Holds the Content-Length and Last-Modified values read by getFileInfo; downloadFileFromURL
	 * and getTempFile check fileSize.
	 */
	class FileInfo {
		int fileSize;
		long lastModifyTime;
		FileInfo() { }
	}
}
