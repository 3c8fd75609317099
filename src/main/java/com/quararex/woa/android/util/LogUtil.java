/*
 * Mirrors each log call to three places when logging is enabled: the platform log under the shared
 * tag "Total", the platform log under the caller's own tag, and a file woa.log that is appended
 * under snda/log on external storage. The v, d, i and w methods check only showLog. The e methods
 * also run when only showErr is set, so errors can be captured without verbose output. Every file
 * write opens, appends and closes the file, putting a timestamp line before the message.
 */
package com.quararex.woa.android.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * log输出
 * 
 */
public class LogUtil {

	public static final String APPEND = "\n\t\t\t\t\t";
	/**
	 * Both flags start false, so nothing is logged or written until a caller sets them. They are
	 * plain static fields and are read on every call.
	 */
	public static boolean showLog = false;
	public static boolean showErr = false;

	/**
	 * Returns the result of the Log call that uses the caller's tag, or 0 when logging is off and
	 * nothing is written.
	 */
	public static int v(String tag, String msg) {
		int err = 0;
		if (showLog) {
			Log.v("Total", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
			err = Log.v(tag, msg);
		}
		return err;
	}

	public static int v(String tag, String msg, Throwable tr) {
		int err = 0;
		if (showLog) {
			Log.v("Total", tag + " -- " + msg, tr);
			// Only the throwable's message goes to the file, not its stack trace; tr must be
			// non-null or getMessage throws before anything is logged under the caller's tag.
			writeToFile(tag + " -- " + msg + " " + tr.getMessage());
			err = Log.v(tag, msg, tr);
		}
		return err;
	}

	public static int d(String tag, String msg) {
		int err = 0;
		if (showLog) {
			Log.d("Total", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
			err = Log.d(tag, msg);
		}
		return err;
	}

	public static int d(String tag, String msg, Throwable tr) {
		int err = 0;
		if (showLog) {
			Log.d("Total", tag + " -- " + msg, tr);
			writeToFile(tag + " -- " + msg + " " + tr.getMessage());
			err = Log.d(tag, msg, tr);
		}
		return err;
	}

	public static int i(String tag, String msg) {
		int err = 0;
		if (showLog) {
			Log.i("Total", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
			err = Log.i(tag, msg);
		}
		return err;
	}

	public static int i(String tag, String msg, Throwable tr) {
		int err = 0;
		if (showLog) {
			Log.i("Total", tag + " -- " + msg, tr);
			writeToFile(tag + " -- " + msg + " " + tr.getMessage());
			err = Log.i(tag, msg, tr);
		}
		return err;
	}

	public static int w(String tag, String msg) {
		int err = 0;
		if (showLog) {
			Log.w("Total", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
			err = Log.w(tag, msg);
		}
		return err;
	}

	public static int w(String tag, String msg, Throwable tr) {
		int err = 0;
		if (showLog) {
			Log.w("Total", tag + " -- " + msg, tr);
			writeToFile(tag + " -- " + msg + " " + tr.getMessage());
			err = Log.w(tag, msg, tr);
		}
		return err;
	}

	/**
	 * Unlike the other overloads, this one writes no "Total" line, only the file entry and the
	 * caller's tag.
	 */
	public static int w(String tag, Throwable tr) {
		int err = 0;
		if (showLog) {
			writeToFile(tag + " -- " + tr.getMessage());
			err = Log.w(tag, tr);
		}
		return err;
	}

	public static int e(String tag, String msg) {
		int err = 0;
		if (showLog || showErr) {
			Log.e("Total", tag + " -- " + msg);
			writeToFile(tag + " -- " + msg);
			// Concatenating with an empty string turns a null tag or msg into the text "null"
			// before it reaches Log.e.
			err = Log.e("" + tag, "" + msg);

		}
		return err;
	}

	public static int e(String tag, String msg, Throwable tr) {
		int err = 0;
		if (showLog || showErr) {
			Log.e("Total", tag + " -- " + msg, tr);
			writeToFile(tag + " -- " + msg + " " + tr.getMessage());
			err = Log.e(tag, msg, tr);
		}
		return err;
	}

	/**
	 * Runs on the calling thread, so every enabled log call pays for a directory check plus a file
	 * open and close.
	 */
	private static void writeToFile(String text) {
		if(Environment.getExternalStorageDirectory() != null){
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "snda" + File.separator + "log";
			File dirF = new File(dir);
			// If creating the directory fails, mkdirs is tried once more and its result is not
			// checked; if the directory is still missing, the FileWriter below throws and lands in
			// the catch.
			if (!dirF.isDirectory()) {
				boolean ret = dirF.mkdirs();
				if (!ret) {
					dirF.mkdirs();
				}
			}
			try {
				FileWriter writer = new FileWriter(dir + File.separator + "woa.log", true);
				Date date = new Date();
				// Each entry takes two lines: the Date's toString form, then the text.
				writer.write(date + "\n");
				writer.write(text + "\n");
				writer.close();
			} catch (IOException ex) {
				// A failed write is only logged; the calling log method still returns normally.
				Log.e("crash handler", "load file failed...", ex.getCause());
			}
		}
	}
}
