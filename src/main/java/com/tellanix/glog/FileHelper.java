package com.tellanix.glog;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellanix.glog.util.GLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Record files under the app's files directory: glog/record (track type 666), glog/error (1) and
 * glog/anr (2).
 * <p>
 * Records are appended to the current file of their type, one per line, each line a comma and a
 * JSON object; UploadManager drops the first comma and wraps the lines into a JSON array. The name,
 * record count and start time of each current file are kept in shared preferences. A file is
 * closed when it holds MAX_RECORDS_PER_FILE records or is older than MAX_FILE_AGE_MS (or when
 * closeCurrentFile is called); only closed files are uploaded.
 */
class FileHelper {
    private static final String TAG = "GLog";

    private static final String SP_NAME = "glog_record_files";
    private static final String SP_CURRENT = "current_";
    private static final String SP_COUNT = "count_";
    private static final String SP_START = "start_";

    static final int MAX_RECORDS_PER_FILE = 20;
    static final long MAX_FILE_AGE_MS = 5 * 60 * 1000;

    private static final String FILE_SUFFIX = ".log";
    private static int fileSeq = 0;

    static File getRecordDir(Context context) {
        return dir(context, "record");
    }

    static File getErrorRecordDir(Context context) {
        return dir(context, "error");
    }

    static File getAnrRecordDir(Context context) {
        return dir(context, "anr");
    }

    private static File dir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "glog"), name);
        if (!dir.exists() && !dir.mkdirs()) {
            GLog.w(TAG, "cannot create " + dir);
        }
        return dir;
    }

    /**
     * Directory of a track type: 1 error, 2 ANR, anything else ordinary records.
     */
    private static File getDir(Context context, int trackType) {
        switch (trackType) {
            case Key.UPLOAD_ERROR_RECORD:
                return getErrorRecordDir(context);
            case Key.UPLOAD_ANR_RECORD:
                return getAnrRecordDir(context);
            default:
                return getRecordDir(context);
        }
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Appends one record (a JSON object) to the current file of the type, opening a new file when
     * there is none. Returns true when the file became full or old and was closed, so that it can
     * be uploaded.
     */
    static synchronized boolean appendRecord(Context context, int trackType, String recordJson) {
        SharedPreferences sp = sp(context);
        String current = sp.getString(SP_CURRENT + trackType, null);
        File dir = getDir(context, trackType);
        if (current == null || !new File(dir, current).exists()) {
            current = trackType + "_" + System.currentTimeMillis() + "_" + (fileSeq++) + FILE_SUFFIX;
            sp.edit().putString(SP_CURRENT + trackType, current)
                    .putInt(SP_COUNT + current, 0)
                    .putLong(SP_START + current, System.currentTimeMillis())
                    .apply();
        }

        File file = new File(dir, current);
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write("," + recordJson + "\n");
            writer.flush();
        } catch (IOException e) {
            GLog.e(TAG, "write record to " + file + " fail", e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        int count = sp.getInt(SP_COUNT + current, 0) + 1;
        long start = sp.getLong(SP_START + current, System.currentTimeMillis());
        sp.edit().putInt(SP_COUNT + current, count).apply();
        if (count >= MAX_RECORDS_PER_FILE || System.currentTimeMillis() - start >= MAX_FILE_AGE_MS) {
            closeCurrentFile(context, trackType);
            return true;
        }
        return false;
    }

    /**
     * Closes the current file of the type; the next record opens a new one.
     */
    static synchronized void closeCurrentFile(Context context, int trackType) {
        SharedPreferences sp = sp(context);
        String current = sp.getString(SP_CURRENT + trackType, null);
        if (current == null) {
            return;
        }
        sp.edit().remove(SP_CURRENT + trackType)
                .remove(SP_COUNT + current)
                .remove(SP_START + current)
                .apply();
    }

    /**
     * Names of the closed, non-empty record files of the type, oldest first.
     */
    static synchronized List<String> getCanUploadExistsFile(Context context, int trackType) {
        List<String> names = new ArrayList<>();
        File dir = getDir(context, trackType);
        String current = sp(context).getString(SP_CURRENT + trackType, null);
        File[] files = dir.listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && file.length() > 0 && name.endsWith(FILE_SUFFIX) && !name.equals(current)) {
                names.add(name);
            }
        }
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return new ArrayList<>(Arrays.asList(sorted));
    }

    /**
     * Deletes an uploaded record file and forgets what the preferences hold about it.
     */
    static synchronized void removeRecordFilesAndClearSp(Context context, int trackType, String fileName) {
        File file = new File(getDir(context, trackType), fileName);
        if (file.exists() && !file.delete()) {
            GLog.w(TAG, "cannot delete " + file);
        }
        SharedPreferences sp = sp(context);
        SharedPreferences.Editor editor = sp.edit()
                .remove(SP_COUNT + fileName)
                .remove(SP_START + fileName);
        if (fileName.equals(sp.getString(SP_CURRENT + trackType, null))) {
            editor.remove(SP_CURRENT + trackType);
        }
        editor.apply();
    }
}
