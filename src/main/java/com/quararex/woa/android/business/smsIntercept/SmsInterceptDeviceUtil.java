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
 * 操作短信拦截的设备信息表（sms_intercept_device）
 * 
 */
public class SmsInterceptDeviceUtil {
	private final static String TAG = "SmsInterceptDeviceUtil";
	
	/** 表名称 */
	private final static String TABLE_NAME = "sms_intercept_device";
	/** 创建表格语句（各个字段：主键id、设备类型  、系统版本） **/
	private final static String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
			" (id INTEGER PRIMARY KEY autoincrement, device TEXT, osVersion TEXT)";
	/** 判断表格是否存在语句 **/
	private final static String CHK_TABLE_EXIST_SQL = "SELECT * FROM " + TABLE_NAME;
	
	
	/**
	 * 保存一条记录到短信拦截的设备信息表中
	 * @param ctx 上下文环境
	 * @param smsInterceptDeviceModel 保存的记录
	 */
	public static void saveOneRecord(Context ctx, 
			SmsInterceptDeviceModel smsInterceptDeviceModel) {
		LogUtil.i(TAG, "保存拦截短信的设备信息: " + smsInterceptDeviceModel);
		
		String databasePath = StorageUtil.getDbPath(ctx);
		String sql = null;
		
		// 基本参数检查，设备类型和操作系统版本必填 
		if (StringUtils.isBlank(smsInterceptDeviceModel.getDevice()) ||
				StringUtils.isBlank(smsInterceptDeviceModel.getOsVersion())) {
			// A blank device or OS version is dropped silently and nothing is written.
			return;
		}
		
		SQLiteDatabase m_oData = null;
		boolean bHasCursor = false;
		Cursor oCursor = null;
		
		try {
			// Each call opens its own connection, and the finally block always closes it.
			m_oData = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
			
			// 判断表是否存在，不存在则创建
			try {
				// Used as an existence probe, since the query throws when the table is missing.
				// The failure path creates the table.
				m_oData.rawQuery(CHK_TABLE_EXIST_SQL, null);
			} catch (Exception e) {
				try {
					sql = TABLE_CREATE_SQL;
					m_oData.execSQL(sql);
					
					LogUtil.i(TAG, "sql：" + sql);
					
				} catch (Exception e1) {
					LogUtil.e(TAG, "创建表 " + TABLE_NAME + " 发生异常", e);
					return;
				}
			}
			
			// Values are bound as parameters rather than concatenated into the SQL.
			sql = "INSERT INTO " + TABLE_NAME + " (device, osVersion) VALUES(?, ?)";
			m_oData.execSQL(sql, 
					new Object[]{smsInterceptDeviceModel.getDevice(), 
						smsInterceptDeviceModel.getOsVersion()});
			
			LogUtil.i(TAG, "sql：" + sql);
			LogUtil.i(TAG, "保存拦截短信的设备信息: " + smsInterceptDeviceModel + " 成功");
			
		} catch (Exception e) {
			LogUtil.e(TAG, "保存拦截短信的设备信息发生异常：", e);
		} finally {
			if (bHasCursor)
				oCursor.close();
			if (m_oData != null)
				m_oData.close();
		}
	}
	
	
	/**
	 * 获取所有记录
	 * @param ctx 上下文环境
	 * @return 拦截短信的设备信息列表
	 */
	public static List<SmsInterceptDeviceModel> getAllRecords(Context ctx) {
		LogUtil.i(TAG, "获取所有拦截短信的设备信息");
		
		String databasePath = StorageUtil.getDbPath(ctx);
		String sql = null;
		List<SmsInterceptDeviceModel> retList = new ArrayList<SmsInterceptDeviceModel>(0);
		
		SQLiteDatabase m_oData = null;
		Cursor oCursor = null;
		
		try {
			m_oData = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
			
			// Ordering by id keeps insertion order, so rules saved earlier are tried first by the
			// matching loops.
			sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY ID ";
			oCursor = m_oData.rawQuery(sql, new String[] {});
			
			SmsInterceptDeviceModel item = null;
			
			while(oCursor.moveToNext()){
				// 依次读取出该条记录的各个字段的值
				int id = oCursor.getInt(oCursor.getColumnIndex("id"));
				String device = oCursor.getString(oCursor.getColumnIndex("device"));
				String osVersion = oCursor.getString(oCursor.getColumnIndex("osVersion"));
				
				item = new SmsInterceptDeviceModel(id, device, osVersion);
				retList.add(item);
			}
			
			LogUtil.i(TAG, "sql：" + sql);
			LogUtil.i(TAG, "获取所有拦截短信的设备信息成功, 列表: " + retList);
			
		} catch (Exception e) {
			// On any error, such as the table not existing yet, the rows read so far are returned,
			// possibly none. Callers treat an empty list as "use defaults".
			LogUtil.e(TAG, "获取所有拦截短信的设备信息发生异常：", e);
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
		String databasePath = StorageUtil.getDbPath(ctx);
		
		LogUtil.i(TAG, "删除所有拦截短信的设备信息");
		
		String sql = null;
		SQLiteDatabase m_oData = null;
		
		try {
			m_oData = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
			
			// 判断表是否存在，存在则删除全部记录
			try {
				// A missing table means there is nothing to delete. Returning here still runs the
				// finally block, which closes the database.
				m_oData.rawQuery(CHK_TABLE_EXIST_SQL, null);
			} catch (Exception e) {
				return;
			}
			
			sql = "DELETE FROM " + TABLE_NAME;
			m_oData.execSQL(sql);
			
			LogUtil.i(TAG, "sql：" + sql);
			LogUtil.i(TAG, "删除所有拦截短信的设备信息 成功");
					
		} catch (Exception e) {
			LogUtil.e(TAG, "删除所有拦截短信的设备信息发生异常：", e);
		} finally {			
			if (m_oData != null)
				m_oData.close();
		}
	}
}
