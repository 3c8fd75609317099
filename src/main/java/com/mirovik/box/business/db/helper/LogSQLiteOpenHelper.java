/*
 * Opens log.db at version 2, which holds a single tbl_log table for tagged, timed log entries with
 * an upload-attempt counter. An upgrade from any older version drops the table and recreates it
 * empty through onCreate. Both steps log SQL errors and swallow them, so a failed create leaves
 * the database without the table.
 */
package com.mirovik.box.business.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogSQLiteOpenHelper extends SQLiteOpenHelper
{
	private static final String TAG = LogSQLiteOpenHelper.class.getSimpleName();
	private static final String DB_NAME = "log.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which discards every stored log
	 * row.
	 */
	private static final int    VERSION = 2;
	/**
	 * 创建表sql:<br>
	 * CREATE TABLE tbl_log (
    id INTEGER PRIMARY KEY autoincrement,
    log_tag TEXT,
    log_time TEXT,
    log_content TEXT,
    try_upload_times INTEGER
) ;<br>
	 */
	public LogSQLiteOpenHelper(Context context)
	{
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.d(TAG, "log database onCreate");
		try {
			// The autoincrement id gives each entry a new key that is not reused after a delete.
			// try_upload_times counts how often an entry has been tried for upload.
			db.execSQL("CREATE TABLE tbl_log (id INTEGER PRIMARY KEY autoincrement , log_tag TEXT , log_time TEXT , log_content TEXT , try_upload_times INTEGER);");
		}
		catch (Exception e) {
			Log.e(TAG, "Create DataBase error: ", e);
		}

		Log.d(TAG, "log database created.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d(TAG, "log database upgraded.");
		try
		{
			db.execSQL("DROP TABLE IF EXISTS tbl_log;");
		}
		catch (Exception e)
		{
			Log.e(TAG, "drop DataBase error: ", e);
		}

		// Reuses the creation path so that upgraded and newly created databases have the same
		// schema.
		onCreate(db);

		Log.d(TAG, "log database upgraded.");
	}
}
