/*
 * Opens the database file GaskMobile.db at version 1 and creates the game info table using the
 * handler's CREATE_TABLE_SQL. When the version rises, it drops that table and builds it again, so
 * the stored game entries are lost. Errors while creating or dropping the table are logged and not
 * rethrown.
 */
package com.mirovik.box.business.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mirovik.box.business.db.TblGaskGameInfoHandler;

public class GaskSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = GaskSQLiteOpenHelper.class.getSimpleName();
	private static final String DB_NAME = "GaskMobile.db";
	private static final int    VERSION = 1;
	/**
	 * 创建表sql:<br>
	 * CREATE TABLE tbl_gask_game_info (
	    id TEXT PRIMARY KEY ,
	    name TEXT,
	    service INTEGER,
	    sort_num INTEGER
	) ;<br>
	 */
	public GaskSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try {
			db.execSQL(TblGaskGameInfoHandler.CREATE_TABLE_SQL);
		}
		catch (Exception e) {
			Log.e(TAG, "Create DataBase error: ", e);
		}

		Log.d(TAG, "log database created.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			db.execSQL("DROP TABLE IF EXISTS "
					+ TblGaskGameInfoHandler.TBL_GASK_GAME_INFO + ";");
		}
		catch (Exception e)
		{
			Log.e(TAG, "Create DataBase error: ", e);
		}

		// Rebuilds the table with the same statement a fresh install uses, so the schema after an
		// upgrade matches a new database.
		onCreate(db);

		Log.d(TAG, "gask database upgraded.");
	}
}
