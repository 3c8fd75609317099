/*
 * Stores collection records as text rows in a local SQLite table and, when asked, posts the oldest
 * of them to the server's datacollection/submit endpoint. doInBackground stamps each record with
 * the shared static seq, inserts it, then calls submitRecords. submitRecords reads up to
 * MAX_SUBMIT_COUNT rows, posts them as one newline-joined form field and deletes exactly those
 * rows once the server's resultCode is 0. Each database helper opens and closes its own
 * connection, so any of them can be the first to touch the table. Call genSeq before a flow so its
 * records share one id.
 */
package com.quararex.woa.android.business.datacollection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.android.util.UuidUtil;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据收集：把记录缓存到数据库，submit为true时把缓存的记录提交到服务端，提交成功后删除
 */
public class SubmitDataCollectionTask extends AsyncTask<DataCollectionRecord, String, Integer> {

	private static final String TAG = "SubmitDataCollectionTask";

	private static final String TABLE_NAME = "dc_record";

	private static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (id INTEGER PRIMARY KEY autoincrement, content TEXT)";

	/** 一次最多提交的记录数 */
	private static final int MAX_SUBMIT_COUNT = 50;

	/** 记录之间的分隔符 */
	private static final String RECORD_SPLIT = "\n";

	/** 本次登录流程的标识，写入每条记录的uniqueId */
	private static String seq = "";

	private Context ctx;

	private boolean submit;

	/**
	 * 开始一个新的登录流程时生成新的标识
	 */
	public static void genSeq() {
		seq = UuidUtil.generateUUID();
	}

	/**
	 * @param submit 是否在缓存之后提交
	 */
	public SubmitDataCollectionTask(Context ctx, boolean submit) {
		this.ctx = ctx;
		this.submit = submit;
	}

	@Override
	protected Integer doInBackground(DataCollectionRecord... records) {
		if (ctx == null) {
			return -10801023;
		}
		if (records != null) {
			for (DataCollectionRecord record : records) {
				if (record != null) {
					// Stamped just before storing, so a record carries whatever seq genSeq last
					// produced, or an empty string before the first call.
					record.setUniqueId(seq);
					saveRecord(record.toString());
				}
			}
		}
		if (!submit) {
			return 0;
		}
		return submitRecords();
	}

	private synchronized int submitRecords() {
		List<Integer> ids = new ArrayList<Integer>();
		StringBuilder content = new StringBuilder();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDb();
			// Oldest first by id, at most 50 per call; rows beyond that wait for a later submit.
			c = db.rawQuery("SELECT id, content FROM " + TABLE_NAME + " ORDER BY id LIMIT " + MAX_SUBMIT_COUNT, null);
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
				if (content.length() > 0) {
					content.append(RECORD_SPLIT);
				}
				content.append(c.getString(1));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "read records", e);
			return -10801002;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		if (ids.isEmpty()) {
			return 0;
		}

		String[] urlHost = HttpClientUtil.getUrlAndHeadHost(ctx);
		if (urlHost == null) {
			return HttpClientUtil.responseNotSuccess(ctx);
		}
		int code;
		try {
			// E.g. three rows "a", "b" and "c" give count=3&records= followed by the encoded
			// "a\nb\nc", with the newline becoming %0A.
			String req = "count=" + ids.size() + "&records="
					+ URLEncoder.encode(content.toString(), HttpClientTools.encoding);
			HttpResult hr = HttpClientUtil.callServer(ctx, urlHost[0], urlHost[1],
					CfgConstant.URL_CONTEXT + "/datacollection/submit.shtm", req, HttpClientTools.encoding);
			// A failed HTTP exchange returns its code and keeps the rows for the next submit.
			if (!hr.checkCode()) {
				return hr.getCode();
			}
			code = new JSONObject(hr.getResp()).getInt("resultCode");
		} catch (Exception e) {
			LogUtil.e(TAG, "submit records", e);
			return HttpClientUtil.responseNotSuccess(ctx);
		}
		if (code == 0) {
			// Only the ids read above are deleted, so rows inserted while the request was in
			// flight stay.
			deleteRecords(ids);
		}
		return code;
	}

	private synchronized void saveRecord(String content) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			db.execSQL("INSERT INTO " + TABLE_NAME + " (content) VALUES(?)", new Object[] { content });
		} catch (Exception e) {
			LogUtil.e(TAG, "save record", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private synchronized void deleteRecords(List<Integer> ids) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			for (Integer id : ids) {
				db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE id=?", new Object[] { id });
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "delete records", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private SQLiteDatabase openDb() {
		// CREATE TABLE IF NOT EXISTS is a no-op once the table exists, so no separate setup step
		// is needed before the first insert or read.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(StorageUtil.getDbPath(ctx), null);
		db.execSQL(TABLE_CREATE_SQL);
		return db;
	}
}
