/*
 * Downloads one URL on a background thread into a temp file and renames it to the save path when
 * done. execute starts runDownload, which holds the per-path lock from FILE_LOCKS around
 * doDownload and then posts one completion status to the main thread unless the task was
 * cancelled. The volatile flags downloadContinue and cancelled are how the caller's thread stops
 * the worker, which polls them before connecting and after each buffer. fileDownloadingInfo is
 * updated by the worker and read by the callbacks.
 */
package com.quararex.whq.android.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支持断点续传的文件下载任务。
 * <p>
 * 文件先下载到与保存路径同目录下的临时文件（downloadingFileName），完成后改名为保存路径。
 * 暂停（setDownloadContinue(false)）后临时文件保留，新的任务会从已下载的长度继续（HTTP Range）。
 * 回调都在主线程执行：callbackProgressUpdate 在百分比变化时调用；callbackRunComplete 在结束时
 * 调用一次，doneStatus 为 0 成功、1 失败、2 停止（暂停）。取消（cancelDownload）会删除临时文件，
 * 不再回调。
 * <p>
 * 任务对象放在可序列化的 AppInfo 中，因此实现了 Serializable，运行状态都不参与序列化。
 */
public class DownloadFileTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "DownloadFileTask";

	public static final int DONE_STATUS_SUCCESS = 0;
	public static final int DONE_STATUS_FAIL = 1;
	public static final int DONE_STATUS_STOP = 2;

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	/** 同一个临时文件同时只允许一个任务写入，暂停后立即继续时新任务等旧任务退出 */
	private static final ConcurrentHashMap<String, Object> FILE_LOCKS = new ConcurrentHashMap<String, Object>();

	/**
	 * Both methods run on the main thread. progress is a percentage from 0 to 100 and never -1,
	 * because postProgress drops unknown values.
	 */
	public interface DownloadFileCallback {
		void callbackRunComplete(int doneStatus, FileDownloadingInfo fileDownloadingInfo);

		void callbackProgressUpdate(Integer progress, FileDownloadingInfo fileDownloadingInfo);
	}

	/**
	 * Every instance field is transient, so a deserialized copy has all of them null or false,
	 * including callback and mainHandler.
	 */
	private final transient DownloadFileCallback callback;
	private final transient String downloadUrl;
	private final transient String localSaveFilePath;
	private final transient String downloadingFilePath;
	private final transient FileDownloadingInfo fileDownloadingInfo;
	private final transient Handler mainHandler;

	private transient volatile boolean downloadContinue = false;
	private transient volatile boolean cancelled = false;
	private transient boolean started = false;

	/**
	 * @param context             上下文（不被保存）
	 * @param callback            回调，可为 null
	 * @param downloadUrl         下载地址
	 * @param localSaveFilePath   下载完成后的保存路径
	 * @param downloadingFileName 下载中的临时文件名，放在保存路径的同一目录下
	 */
	public DownloadFileTask(Context context, DownloadFileCallback callback, String downloadUrl,
			String localSaveFilePath, String downloadingFileName) {
		this.callback = callback;
		this.downloadUrl = downloadUrl;
		this.localSaveFilePath = localSaveFilePath;
		File saveFile = new File(localSaveFilePath);
		String tmpName = (downloadingFileName == null || downloadingFileName.length() == 0)
				? saveFile.getName() + ".tmp" : downloadingFileName;
		// For save path "/sdcard/a.apk" and no temp name this gives "/sdcard/a.apk.tmp".
		this.downloadingFilePath = new File(saveFile.getParentFile(), tmpName).getAbsolutePath();
		this.fileDownloadingInfo = new FileDownloadingInfo(downloadUrl, localSaveFilePath);
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 在后台线程开始下载。每个任务只能执行一次，重复调用不做任何事。
	 */
	public synchronized void execute() {
		if (started || cancelled) {
			return;
		}
		started = true;
		// Must be true before the thread starts, because doDownload returns STOP at once when it
		// finds it false.
		downloadContinue = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runDownload();
			}
		}, TAG);
		thread.start();
	}

	/**
	 * 是否正在下载（没有暂停、没有取消、没有结束）
	 */
	public boolean isDownloadContinue() {
		return downloadContinue;
	}

	/**
	 * 设为 false 时暂停：下载线程在读完当前缓冲后停止，并以状态 2 回调。
	 */
	public void setDownloadContinue(boolean downloadContinue) {
		this.downloadContinue = downloadContinue;
	}

	/**
	 * 取消下载：停止下载线程并删除临时文件，之后不再回调。
	 */
	public void cancelDownload() {
		cancelled = true;
		downloadContinue = false;
		if (!started) {
			// Once started, deletion is left to the worker, which does it inside the file lock
			// after it stops writing.
			deleteQuietly(new File(downloadingFilePath));
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public FileDownloadingInfo getFileDownloadingInfo() {
		return fileDownloadingInfo;
	}

	private void runDownload() {
		Object lock = getFileLock(downloadingFilePath);
		int doneStatus;
		synchronized (lock) {
			doneStatus = doDownload();
			// A cancel during the transfer is caught here and the partial file is deleted under
			// the lock, so the next task waiting on this path starts from byte 0.
			if (cancelled) {
				deleteQuietly(new File(downloadingFilePath));
			}
		}
		downloadContinue = false;
		if (cancelled) {
			Log.d(TAG, "download[" + downloadUrl + "] cancelled");
			return;
		}
		postComplete(doneStatus);
	}

	private int doDownload() {
		if (!downloadContinue || cancelled) {
			return DONE_STATUS_STOP;
		}
		File tmpFile = new File(downloadingFilePath);
		File saveFile = new File(localSaveFilePath);
		File dir = tmpFile.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "can not create dir[" + dir + "]");
			return DONE_STATUS_FAIL;
		}

		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			// The resume point is the temp file's length, so 1,000 bytes on disk sends "Range:
			// bytes=1000-".
			long startPos = tmpFile.exists() ? tmpFile.length() : 0;
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// Identity encoding keeps Content-Length and file offsets counting the same raw bytes.
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (startPos > 0) {
				conn.setRequestProperty("Range", "bytes=" + startPos + "-");
			}
			int httpCode = conn.getResponseCode();
			long contentLength = conn.getContentLength();
			if (httpCode == HttpURLConnection.HTTP_PARTIAL) {
				// On 206, Content-Length counts only the remaining bytes. With 1,000 bytes on disk
				// and a 4,000-byte reply, the total is 5,000.
				fileDownloadingInfo.setTotalLength(contentLength >= 0 ? startPos + contentLength : -1);
			} else if (httpCode == HttpURLConnection.HTTP_OK) {
				// 服务器不支持断点续传，从头下载
				startPos = 0;
				fileDownloadingInfo.setTotalLength(contentLength);
			} else if (httpCode == 416 && startPos > 0) {
				// 请求的起点已到文件末尾：临时文件已完整
				fileDownloadingInfo.setTotalLength(startPos);
				fileDownloadingInfo.setDownloadedLength(startPos);
				return finishFile(tmpFile, saveFile);
			} else {
				Log.e(TAG, "download[" + downloadUrl + "] http code[" + httpCode + "]");
				return DONE_STATUS_FAIL;
			}

			fileDownloadingInfo.setDownloadedLength(startPos);
			out = new RandomAccessFile(tmpFile, "rw");
			// setLength drops bytes past startPos, which discards the old partial data when a 200
			// reply has reset startPos to 0. seek then puts the writes at the resume point.
			out.setLength(startPos);
			out.seek(startPos);
			in = conn.getInputStream();

			byte[] buffer = new byte[BUFFER_SIZE];
			long downloaded = startPos;
			// -2 never equals a getPercent result (-1 to 100), so the first buffer always posts
			// progress.
			int lastPercent = -2;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloaded += len;
				fileDownloadingInfo.setDownloadedLength(downloaded);
				int percent = fileDownloadingInfo.getPercent();
				if (percent != lastPercent) {
					lastPercent = percent;
					postProgress(percent);
				}
				// The flags are checked after each write, so a pause keeps every byte read and the
				// next task resumes at the file's end.
				if (!downloadContinue || cancelled) {
					return DONE_STATUS_STOP;
				}
			}
			out.close();
			// The file is closed before the rename in finishFile; nulling out stops the finally
			// block from closing it again.
			out = null;

			long total = fileDownloadingInfo.getTotalLength();
			// A total of 0 or less means the server gave no length, and the bytes received are
			// then taken as the whole file. For example, 3,000 bytes received sets the total to
			// 3,000 and getPercent to 100.
			if (total > 0 && downloaded < total) {
				Log.e(TAG, "download[" + downloadUrl + "] ended early: " + downloaded + "/" + total);
				return DONE_STATUS_FAIL;
			}
			if (total <= 0) {
				fileDownloadingInfo.setTotalLength(downloaded);
			}
			return finishFile(tmpFile, saveFile);
		} catch (Exception e) {
			Log.e(TAG, "download[" + downloadUrl + "] error: ", e);
			return DONE_STATUS_FAIL;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private int finishFile(File tmpFile, File saveFile) {
		// The old file is removed first so the rename does not depend on overwrite behaviour. If
		// renameTo still fails, the temp file remains for a later attempt.
		if (saveFile.exists()) {
			deleteQuietly(saveFile);
		}
		if (!tmpFile.renameTo(saveFile)) {
			Log.e(TAG, "rename [" + tmpFile + "] to [" + saveFile + "] failed");
			return DONE_STATUS_FAIL;
		}
		Log.d(TAG, "download[" + downloadUrl + "] complete, saved to [" + saveFile + "]");
		return DONE_STATUS_SUCCESS;
	}

	private void postProgress(final int percent) {
		if (callback == null || percent < 0) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// cancelled is checked again on the main thread, so a callback queued before
				// cancelDownload is dropped.
				if (!cancelled) {
					callback.callbackProgressUpdate(percent, fileDownloadingInfo);
				}
			}
		});
	}

	private void postComplete(final int doneStatus) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					callback.callbackRunComplete(doneStatus, fileDownloadingInfo);
				}
			}
		});
	}

	private static Object getFileLock(String path) {
		Object lock = FILE_LOCKS.get(path);
		if (lock == null) {
			Object newLock = new Object();
			// If two threads race, putIfAbsent returns the winner's object and the loser adopts
			// it, so all callers for one path share one lock.
			lock = FILE_LOCKS.putIfAbsent(path, newLock);
			if (lock == null) {
				lock = newLock;
			}
		}
		return lock;
	}

	private static void deleteQuietly(File file) {
		try {
			if (file.exists() && !file.delete()) {
				Log.w(TAG, "delete [" + file + "] failed");
			}
		} catch (Exception e) {
			Log.w(TAG, "delete [" + file + "] error: ", e);
		}
	}
}
