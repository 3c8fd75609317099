/*
 * Wraps an exception with a one-byte category and an integer code, and turns the category into a
 * short on-screen message. The class also declares itself a thread uncaught-exception handler. It
 * carries a helper that appends a stack trace to a log file on external storage. Both constructors
 * are private, so instances are only created inside this class.
 */
package com.mirovik.box.business.model.gask;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.mirovik.box.R;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * application exception handler
 * 
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	private final static boolean Debug = false;

	private final static byte TYPE_NETWORK = 0x01;
	private final static byte TYPE_SOCKET = 0x02;
	private final static byte TYPE_HTTP_CODE = 0x03;
	private final static byte TYPE_HTTP_ERROR = 0x04;
	private final static byte TYPE_XML = 0x05;
	private final static byte TYPE_IO = 0x06;
	private final static byte TYPE_RUN = 0x07;

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private int code;
	private byte type;

	private AppException() {
		setmDefaultHandler(Thread.getDefaultUncaughtExceptionHandler());
	}

	/**
	 * Keeps the given exception as the cause, which getCause returns.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	/**
	 * make Toast show Error Message
	 * 
	 * @param cont
	 */
	public void makeToast(Context cont) {
		// Each category maps to one string resource. The type field defaults to 0, and any type
		// outside the seven constants falls through every case and shows no toast.
		switch (getType()) {
		case TYPE_NETWORK:
			Toast.makeText(cont, R.string.gask_network_not_connected,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_SOCKET:
			Toast.makeText(cont, R.string.gask_socket_exception_error,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_CODE:
			// Only the HTTP status category formats its resource with an argument, inserting
			// getCode(), so code 404 appears inside the message text.
			Toast.makeText(
					cont,
					cont.getString(R.string.gask_http_status_code_error,
							getCode()), Toast.LENGTH_SHORT).show();
			;
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(cont, R.string.gask_http_exception_error,
					Toast.LENGTH_SHORT).show();
			;
			break;
		case TYPE_XML:
			Toast.makeText(cont, R.string.gask_xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			;
			break;
		case TYPE_IO:
			Toast.makeText(cont, R.string.gask_io_exception_error,
					Toast.LENGTH_SHORT).show();
			;
			break;
		case TYPE_RUN:
			Toast.makeText(cont, R.string.gask_app_run_code_error,
					Toast.LENGTH_SHORT).show();
			;
			break;
		}
	}

	private void setmDefaultHandler(Thread.UncaughtExceptionHandler cat) {
	}

	/**
	 * 保存异常日志
	 * 
	 * @param excp
	 */
	private void saveErrorLog(Exception excp) {
		PrintWriter printWriter = null;
		FileWriter fw = null;
		try {
			// The path stays empty when external storage is not mounted, so the method returns
			// before creating any file.
			String savePath = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/sdaccountkey/gask_log/";
				File fpath = new File(savePath);
				if (!fpath.exists())
					fpath.mkdirs();
				savePath += "errorlog.txt";
			}

			if (savePath == "")
				return;

			File file = new File(savePath);
			if (!file.exists())
				file.createNewFile();

			// Opens the file in append mode, so each call adds a new trace after the earlier ones
			// instead of replacing the file.
			fw = new FileWriter(file, true);
			printWriter = new PrintWriter(fw);
			if (excp != null)
				excp.printStackTrace(printWriter);
			printWriter.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes again in finally so the writers are released when an exception skips the
			// closes in the try block; closing an already closed writer has no effect.
			if (printWriter != null)
				printWriter.close();
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
	}
}
