/*
 * Keeps queued message bodies in a SQLite file under the app's files directory, in one table that
 * holds an auto-increment id, the body text and a retry count. Each method opens the database,
 * does its work and closes it again, so no connection is held between calls. saveOneRecord and
 * updRecordSendTimes probe the table with a SELECT and create it when the probe fails.
 * removeOneRecord returns quietly when the table is missing. getAllRecords returns an empty list
 * on any failure and otherwise lists records oldest id first. Errors are logged, not thrown.
 */
package com.quararex.woa.analyze.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志消息处理工具类。
 * 
 *
 */
public class MessageBodyRecordUtil {
    private static final String TAG = "MessageBodyRecordUtil"; // 日志TAG

    /**
     * The leading slash is needed because the name is appended directly to the files directory
     * path.
     */
    private static final String DATA_COLLECTION_DATABASE_PATH = "/snda_woa_dc.db"; // sqlite数据库名

    private static final String TABLE_MESSAGE_BODY_RECORD = "msg_body_record"; // sqlite表名

    /**
     * The auto-increment id fixes insertion order, which getAllRecords relies on through ORDER BY
     * id.
     */
    private static final String TABLE_MESSAGE_BODY_RECORD_CREATE_SQL = " CREATE TABLE "
            + TABLE_MESSAGE_BODY_RECORD
            + " (id INTEGER PRIMARY KEY autoincrement, bodyContent TEXT, trySendTimes INTEGER) ";;

    /**
     * 保存日志信息。
     * 
     * @param ctx
     *            上下文
     * @param bodyContent
     *            消息体
     */
    public static void saveOneRecord(Context ctx, String bodyContent) {
        // Logs before the blank check, so blank bodies are still logged even though they are not
        // stored.
        LogUtil.i(TAG, "保存日志信息: " + bodyContent);

        String databasePath = getDbPath(ctx);
        SQLiteDatabase m_oData = null;
        Cursor oCursor = null;
        try {
            // Blank bodies are dropped, and the finally block has nothing to close yet.
            if (StringUtils.isBlank(bodyContent)) {
                return;
            }

            m_oData = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            try {
                // The probe query throws when the table does not exist, which triggers the CREATE
                // in the catch.
                oCursor = m_oData.rawQuery("SELECT * FROM " + TABLE_MESSAGE_BODY_RECORD, null);
            } catch (Exception e) {
                // 创建表
                try {
                    m_oData.execSQL(TABLE_MESSAGE_BODY_RECORD_CREATE_SQL);
                } catch (Exception ex) {
                    LogUtil.e(TAG, "创建表 " + TABLE_MESSAGE_BODY_RECORD + " 发生异常", e);
                    // A failed CREATE skips the insert, and the finally block still closes the
                    // database.
                    return;
                }
            }

            String sql = "INSERT INTO " + TABLE_MESSAGE_BODY_RECORD + " (bodyContent, trySendTimes) VALUES(?, "
                    + 0 + ")";
            // The body is bound as a parameter and the retry count starts at 0.
            m_oData.execSQL(sql, new Object[] { bodyContent });
            LogUtil.i(TAG, "保存日志信息: " + bodyContent + " 成功");
        } catch (Exception e) {
            LogUtil.e(TAG, "保存日志信息发生异常：", e);
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }

            if (m_oData != null) {
                m_oData.close();
            }
        }
    }

    /**
     * 删除一条消息体。
     * 
     * @param ctx
     *            上下文
     * @param id
     *            主键ID
     */
    public static void removeOneRecord(Context ctx, int id) {
        String databasePath = getDbPath(ctx);
        LogUtil.i(TAG, "删除日志信息: " + id);

        SQLiteDatabase m_oData = null;
        try {
            m_oData = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            try {
                // The probe cursor is closed at once because only the exception matters here.
                m_oData.rawQuery("SELECT * FROM " + TABLE_MESSAGE_BODY_RECORD, null).close();
            } catch (Exception e) {
                // 如果表不存在，不做任何事
                return;
            }

            // Deleting an id that does not exist changes nothing and is still logged as a success.
            m_oData.execSQL("DELETE FROM " + TABLE_MESSAGE_BODY_RECORD + " WHERE id=?", new Object[] { id });
            LogUtil.i(TAG, "删除日志信息: " + id + " 成功");
        } catch (Exception e) {
            LogUtil.e(TAG, "删除日志信息发生异常：", e);
        } finally {
            if (m_oData != null) {
                m_oData.close();
            }
        }
    }

    /**
     * 获取所有日志信息。
     * 
     * @param ctx
     *            上下文
     * @return 日志信息列表
     */
    public static List<MessageBodyRecord> getAllRecords(Context ctx) {
        LogUtil.i(TAG, "获取所有日志信息");

        // Also returned empty when the table has not been created, because the failed query is
        // caught and logged.
        List<MessageBodyRecord> retList = new ArrayList<MessageBodyRecord>(0);
        String databasePath = getDbPath(ctx);
        SQLiteDatabase m_oData = null;
        Cursor oCursor = null;
        try {
            m_oData = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Records come back oldest first, in id order.
            oCursor = m_oData.rawQuery("SELECT * FROM " + TABLE_MESSAGE_BODY_RECORD + " ORDER BY id", null);

            while (oCursor.moveToNext()) {
                int id = oCursor.getInt(oCursor.getColumnIndex("id"));
                String bodyContent = oCursor.getString(oCursor.getColumnIndex("bodyContent"));
                int trySendTimes = oCursor.getInt(oCursor.getColumnIndex("trySendTimes"));

                MessageBodyRecord oneRecord = new MessageBodyRecord();
                oneRecord.setId(id);
                oneRecord.setBodyContent(bodyContent);
                oneRecord.setTrySendTimes(trySendTimes);

                // Each row becomes a new record holding id, body and retry count.
                retList.add(oneRecord);
            }
            LogUtil.i(TAG, "获取所有日志信息成功, 列表: " + retList);
        } catch (Exception e) {
            LogUtil.e(TAG, "获取所有日志信息发生异常：", e);
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }

            if (m_oData != null) {
                m_oData.close();
            }
        }
        return retList;
    }

    /**
     * 修改消息体尝试提交次数。
     * 
     * @param ctx
     *            上下文
     * @param id
     *            主键ID
     */
    public static void updRecordSendTimes(Context ctx, int id) {
        LogUtil.i(TAG, "修改日志信息: " + id + " 的尝试提交次数");

        String databasePath = getDbPath(ctx);
        SQLiteDatabase m_oData = null;
        Cursor oCursor = null;
        try {
            m_oData = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            try {
                oCursor = m_oData.rawQuery("SELECT * FROM " + TABLE_MESSAGE_BODY_RECORD, null);
            } catch (Exception e) {
                // 创建表
                try {
                    m_oData.execSQL(TABLE_MESSAGE_BODY_RECORD_CREATE_SQL);
                } catch (Exception ex) {
                    LogUtil.e(TAG, "创建表 " + TABLE_MESSAGE_BODY_RECORD + " 发生异常", e);
                    return;
                }
            }

            // The increment happens in SQL, so no read-modify-write is needed. An id with no row
            // updates nothing.
            String sql = "UPDATE " + TABLE_MESSAGE_BODY_RECORD + " SET trySendTimes=trySendTimes+1 where id=" + id;
            m_oData.execSQL(sql);
            LogUtil.i(TAG, "修改日志信息: " + id + " 的尝试提交次数 成功");
        } catch (Exception e) {
            LogUtil.e(TAG, "修改日志信息: " + id + " 的尝试提交次数发生异常：", e);
        } finally {
            if (oCursor != null) {
                oCursor.close();
            }

            if (m_oData != null) {
                m_oData.close();
            }
        }
    }

    /**
     * 获取数据库路径
     * @param ctx 上下文
     * @return 此程序的sqlite数据库路径
     */
    private static String getDbPath(Context ctx) {
        String ret = "";
        // A null context leaves the path empty, and that empty path is passed on to
        // openOrCreateDatabase.
        if (ctx != null) {
            ret = ctx.getFilesDir().getPath() + DATA_COLLECTION_DATABASE_PATH;  
        }
        
        LogUtil.i(TAG, "datacollection database path = " + ret);

        return ret;
    }
}
