/*
 * Stores and reads app records in the sms_intercept_app table, which lives in the same database
 * file as StorageUtil's data. Each method opens its own connection and closes it in finally, so no
 * handle is shared between calls, and errors are logged rather than thrown. saveOneRecord and
 * removeAllDatas probe for the table with a SELECT and treat an exception as a missing table: one
 * creates the table, the other returns early. getAllRecords has no probe and simply returns an
 * empty list when the table is absent.
 */
package com.quararex.woa.android.business.smsIntercept;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作短信拦截的应用信息表（sms_intercept_app）
 * 
 */
public class SmsInterceptAppUtil {
	private final static String TAG = "SmsInterceptAppUtil";

	/** 表名称 */
	private final static String TABLE_NAME = "sms_intercept_app";
	/** 创建表格语句（各个字段：主键id、包名、应用名、应用版本） **/
	private final static String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ " (id INTEGER PRIMARY KEY autoincrement, appPackage TEXT, appName TEXT, appVersion TEXT)";
	/** 判断表格是否存在语句 **/
	private final static String CHK_TABLE_EXIST_SQL = "SELECT * FROM " + TABLE_NAME;

	/**
	 * 保存一条记录到短信拦截的应用信息表中
	 * @param ctx 上下文环境
	 * @param smsInterceptAppModel 保存的记录
	 */
	public static void saveOneRecord(Context ctx, SmsInterceptAppModel smsInterceptAppModel) {
		LogUtil.i(TAG, "保存拦截短信的应用信息: " + smsInterceptAppModel);

		// 包名和版本必填
		if (StringUtils.isBlank(smsInterceptAppModel.getAppPackage())
				|| StringUtils.isBlank(smsInterceptAppModel.getAppVersion())) {
			// Records lacking a package or a version are dropped silently; appName may be blank.
			return;
		}

		SQLiteDatabase m_oData = null;
		try {
			m_oData = SQLiteDatabase.openOrCreateDatabase(StorageUtil.getDbPath(ctx), null);

			// 判断表是否存在，不存在则创建
			try {
				// A query on a missing table throws, which is what routes control to the create
				// branch; the cursor is closed at once because only the exception matters.
				m_oData.rawQuery(CHK_TABLE_EXIST_SQL, null).close();
			} catch (Exception e) {
				try {
					m_oData.execSQL(TABLE_CREATE_SQL);
				} catch (Exception e1) {
					LogUtil.e(TAG, "创建表 " + TABLE_NAME + " 发生异常", e1);
					// The finally block still runs, so the database is closed on this return too.
					return;
				}
			}

			// Values are bound, so names containing quotes need no escaping. Duplicates are not
			// checked, so saving the same app twice stores two rows.
			m_oData.execSQL("INSERT INTO " + TABLE_NAME + " (appPackage, appName, appVersion) VALUES(?, ?, ?)",
					new Object[] { smsInterceptAppModel.getAppPackage(), smsInterceptAppModel.getAppName(),
							smsInterceptAppModel.getAppVersion() });
			LogUtil.i(TAG, "保存拦截短信的应用信息: " + smsInterceptAppModel + " 成功");
		} catch (Exception e) {
			LogUtil.e(TAG, "保存拦截短信的应用信息发生异常：", e);
		} finally {
			if (m_oData != null)
				m_oData.close();
		}
	}

	/**
	 * 获取所有记录，按保存顺序；表不存在或出错时返回已读到的记录(可能为空)
	 * @param ctx 上下文环境
	 * @return 拦截短信的应用信息列表
	 */
	public static List<SmsInterceptAppModel> getAllRecords(Context ctx) {
		List<SmsInterceptAppModel> retList = new ArrayList<SmsInterceptAppModel>(0);
		SQLiteDatabase m_oData = null;
		Cursor oCursor = null;
		try {
			m_oData = SQLiteDatabase.openOrCreateDatabase(StorageUtil.getDbPath(ctx), null);
			// id autoincrements, so ordering by id returns rows in the order they were saved.
			oCursor = m_oData.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY id", new String[] {});
			while (oCursor.moveToNext()) {
				retList.add(new SmsInterceptAppModel(oCursor.getString(oCursor.getColumnIndex("appPackage")),
						oCursor.getString(oCursor.getColumnIndex("appName")),
						oCursor.getString(oCursor.getColumnIndex("appVersion"))));
			}
			LogUtil.i(TAG, "获取所有拦截短信的应用信息成功, 列表: " + retList);
		} catch (Exception e) {
			// A missing table or an unreadable row lands here; rows read before the error are
			// still returned.
			LogUtil.e(TAG, "获取所有拦截短信的应用信息发生异常：", e);
		} finally {
			if (oCursor != null)
				oCursor.close();
			if (m_oData != null)
				m_oData.close();
		}
		return retList;
	}

	/**
	 * 删除所有记录
	 * @param ctx 上下文环境
	 */
	public static void removeAllDatas(Context ctx) {
		SQLiteDatabase m_oData = null;
		try {
			m_oData = SQLiteDatabase.openOrCreateDatabase(StorageUtil.getDbPath(ctx), null);
			try {
				m_oData.rawQuery(CHK_TABLE_EXIST_SQL, null).close();
			} catch (Exception e) {
				// 表不存在，无需删除
				return;
			}
			// Deletes every row but keeps the table.
			m_oData.execSQL("DELETE FROM " + TABLE_NAME);
			LogUtil.i(TAG, "删除所有拦截短信的应用信息 成功");
		} catch (Exception e) {
			LogUtil.e(TAG, "删除所有拦截短信的应用信息发生异常：", e);
		} finally {
			if (m_oData != null)
				m_oData.close();
		}
	}
}
