/*
 * Stores log lines in tbl_log and reads them back by tag for upload. A saver adds rows with a
 * timestamp and a retry count of 0. An uploader lists the distinct tags, pages through each tag by
 * id, then deletes the rows it sent or raises their retry count. Every method opens the database
 * from the application's helper and closes it in finally, so no connection outlives a call.
 */
package com.mirovik.box.business.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.model.LogRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Access to tbl_log (see LogSQLiteOpenHelper). Every value goes in as a bound parameter. The
 * methods are synchronized because saving (SaveLogTask) and uploading (UploadLogTask) run on
 * different threads and each call closes the database when done. Failures are logged and give an
 * empty result.
 */
public class TblLogHandler {

    private static final String TAG = TblLogHandler.class.getSimpleName();
    private static final String TBL_LOG = "tbl_log";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_LOG_TAG = "log_tag";
    private static final String COLUMN_LOG_TIME = "log_time";
    private static final String COLUMN_LOG_CONTENT = "log_content";
    /**
     * Counts upload attempts; new rows start at 0 and only updTryUploadTimes raises it.
     */
    private static final String COLUMN_TRY_UPLOAD_TIMES = "try_upload_times";

    /**
     * 保存一条日志
     */
    public static synchronized void saveOneLog(String logTag, String logContent) {
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_LOG_TAG, logTag);
            // Locale.US keeps the digits ASCII on any device locale. A new formatter is made on
            // each call because SimpleDateFormat is not thread-safe.
            values.put(COLUMN_LOG_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            values.put(COLUMN_LOG_CONTENT, logContent);
            values.put(COLUMN_TRY_UPLOAD_TIMES, 0);
            database.insert(TBL_LOG, null, values);
        } catch (Exception e) {
            Log.e(TAG, "save log exception: ", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 获取所有日志的tag (without duplicates)
     */
    public static synchronized Set<String> getDistinctTags() {
        Set<String> tags = new HashSet<String>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getReadableDatabase();
            // The leading true makes the query DISTINCT, so each tag comes back once.
            cursor = database.query(true, TBL_LOG, new String[]{COLUMN_LOG_TAG}, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e(TAG, "query log tags exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return tags;
    }

    /**
     * 按tag获取日志: at most count records of the tag whose id is above lastId, lowest id first.
     */
    public static synchronized List<LogRecord> getRecordsByTag(String tag, long lastId, int count) {
        List<LogRecord> records = new ArrayList<LogRecord>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getReadableDatabase();
            // Pages by id: with lastId 40 and count 20 the query returns ids 41 and up, at most 20
            // rows, in ascending order, so the next call can start from the last id returned.
            cursor = database.query(TBL_LOG, new String[]{COLUMN_ID, COLUMN_LOG_CONTENT},
                    COLUMN_LOG_TAG + " = ? AND " + COLUMN_ID + " > ?",
                    new String[]{tag, String.valueOf(lastId)},
                    null, null, COLUMN_ID + " ASC", String.valueOf(count));
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is id and 1 is log_content.
                records.add(new LogRecord(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            Log.e(TAG, "query logs of tag [" + tag + "] exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        // Empty both when the tag has no newer rows and when the query failed.
        return records;
    }

    /**
     * 删除一条日志
     */
    public static synchronized void removeOneLog(long id) {
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getWritableDatabase();
            // Deleting an id that is already gone affects no rows and raises no error.
            database.delete(TBL_LOG, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e(TAG, "remove log [" + id + "] exception: ", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 上传次数加一
     */
    public static synchronized void updTryUploadTimes(long id) {
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getWritableDatabase();
            // The increment is done inside SQL, so reading and writing the count is one statement;
            // the id is bound as a parameter.
            database.execSQL("UPDATE " + TBL_LOG + " SET " + COLUMN_TRY_UPLOAD_TIMES + " = "
                    + COLUMN_TRY_UPLOAD_TIMES + " + 1 WHERE " + COLUMN_ID + " = ?", new Object[]{id});
        } catch (Exception e) {
            Log.e(TAG, "update try upload times of log [" + id + "] exception: ", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
