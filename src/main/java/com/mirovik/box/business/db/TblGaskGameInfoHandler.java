/*
 * Stores an ordered list of game entries in a SQLite table and reads them back in that order.
 * saveRecords inserts each non-null entry with a running sort number. getAllRecords reads every
 * row sorted by that number and maps each one through getRecordFromCursor. removeAllRecords
 * empties the table. Each method opens its database from the application-wide helper, closes it in
 * finally, and logs then swallows exceptions, so callers only see an empty or partial result.
 */
package com.mirovik.box.business.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.model.GameInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TblGaskGameInfoHandler {

    private static final String TAG = TblGaskGameInfoHandler.class.getSimpleName();
    public static final String TBL_GASK_GAME_INFO = "tbl_gask_game_info";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_SERVICE = "service";
    private static final String COLUMN_SORT_NUM = "sort_num";
    /**
     * The id is the TEXT primary key, so two entries with the same id cannot both be stored.
     * sort_num keeps each entry's list position. The open helper's onCreate runs this statement.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TBL_GASK_GAME_INFO + " ("
            + COLUMN_ID + " TEXT PRIMARY KEY "
            + " , " + COLUMN_NAME + " TEXT "
            + " , " + COLUMN_SERVICE + " INTEGER"
            + " , " + COLUMN_SORT_NUM + " INTEGER"
            + ");";

    /**
     * Only adds rows and never clears the table first. A caller that wants to replace the stored
     * list calls removeAllRecords before this.
     */
    public static void saveRecords(List<GameInfo> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            // Counts only non-null entries, so the positions stay contiguous. For [A, null, B], A
            // gets 1 and B gets 2.
            int sortNum = 0;
            database = AkApplication.getGaskSQLiteOpenHelper().getWritableDatabase();
            for (GameInfo info : list) {
                if (info == null) {
                    continue;
                }
                sortNum++;
                Log.i(TAG, TAG + " 准备保存记录: name[" + info.getName() + "], service["
                        + info.getService() + "]");
                String sql = "INSERT INTO " + TBL_GASK_GAME_INFO + " ("
                        + COLUMN_ID
                        + ", " + COLUMN_NAME
                        + ", " + COLUMN_SERVICE
                        + ", " + COLUMN_SORT_NUM
                        + ") "
                        + " VALUES "
                        + " (?, ?, ?, ?) ";
                // No transaction wraps the loop. If an id already exists, the insert throws and
                // the loop ends in the catch, while the rows inserted before it stay in the table.
                database.execSQL(sql, new Object[]{info.getId(), info.getName(), info.getService(),
                        sortNum});
                Log.i(TAG, TAG + " sql：" + sql);
                Log.i(TAG, TAG + " 保存记录: name[" + info.getName() + "], service["
                        + info.getService() + "] " + "成功");
            }
        } catch (Exception e) {
            Log.e(TAG, TAG + " 保存记录发生异常：", e);
        } finally {
            if (database != null) {
                // Closes the connection after every call, so the next call gets its database from
                // the helper again.
                database.close();
            }
        }
    }

    public static List<GameInfo> getAllRecords() {
        Log.i(TAG, TAG + " 获取所有记录");
        // Starts empty and is returned even after an exception, so a failed read yields no rows or
        // only the rows read before the failure.
        List<GameInfo> records = new ArrayList<>(0);
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getGaskSQLiteOpenHelper().getReadableDatabase();
            // Ascending sort_num gives back the order in which saveRecords received the entries.
            String sql = "SELECT * FROM " + TBL_GASK_GAME_INFO + " ORDER BY " + COLUMN_SORT_NUM
                    + " ASC ";
            cursor = database
                    .rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                GameInfo game = getRecordFromCursor(cursor);
                // getRecordFromCursor never returns null, so every row is added.
                if (game != null) {
                    Log.i(TAG, TAG + " record-- id[" + game.getId() + "], name[" + game.getName()
                            + "], service[" + game.getService() + "] ");
                    records.add(game);
                }
            }
            Log.i(TAG, TAG + " sql：" + sql);
        } catch (Exception e) {
            Log.e(TAG, TAG + " 获取所有记录发生异常：", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return records;
    }

    public static void removeAllRecords() {
        Log.i(TAG, TAG + " 删除记录");
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getGaskSQLiteOpenHelper().getWritableDatabase();
            String sql = "DELETE FROM " + TBL_GASK_GAME_INFO;
            database.execSQL(sql, new Object[]{});
            Log.i(TAG, TAG + " sql：" + sql);
            Log.i(TAG, TAG + " 删除记录成功");
        } catch (Exception e) {
            Log.e(TAG, TAG + " 删除记录发生异常：", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Reads each column in its own try, so a missing column or a failed read leaves only that
     * field at the GameInfo default while the other fields are still filled. sort_num is not read
     * back.
     */
    private static GameInfo getRecordFromCursor(Cursor cursor) {
        GameInfo result = new GameInfo();
        try {
            result.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        } catch (Exception e) {
        }
        try {
            result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        } catch (Exception e) {
        }
        try {
            result.setService(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE)));
        } catch (Exception e) {
        }

        return result;
    }
}
