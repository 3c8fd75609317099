/*
 * Keeps every saved file under one "save" folder whose base getRootDir chooses anew on each call,
 * so the path can switch between external and internal storage if mounting changes.
 * getSaveFileRootDirectory creates the folder for writers, getAllFilesSize and getReadableFilesize
 * report how much it holds, and deleteDir empties it. Size and delete both walk the tree
 * recursively.
 */
package com.mirovik.box.business;

import android.content.Context;

import com.mirovik.box.AkApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 保存文件到SD卡的工具类: downloads, camera and crop pictures go into one folder in the app's
 * external files area (internal files when no external storage is mounted); clearing the cache
 * empties that folder.
 */
public class SaveFile2SdcardUtil {

    private static final String ROOT_DIR_NAME = "save";

    /**
     * 保存文件的根目录, created when missing. No trailing "/".
     */
    public static String getSaveFileRootDirectory() {
        File dir = getRootDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 根目录下所有文件的大小（字节）
     */
    public static long getAllFilesSize() {
        // A missing folder counts as 0 bytes and, unlike in getSaveFileRootDirectory, is not
        // created.
        return getSize(getRootDir());
    }

    /**
     * Size with two decimals and a unit, e.g. 1536 → "1.50 KB". Below 1 the integer part is left
     * out, so 0 gives ".00 B".
     */
    public static String getReadableFilesize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Each branch divides by the unit just below its upper limit, e.g. 5242880 / 1048576 = 5,
        // printed "5.00 MB"; sizes of 1024 GB and more stay in GB.
        if (size < 1024) {
            return df.format((double) size) + " B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + " MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }

    /**
     * 删除根目录下的所有文件; the folder itself stays. True when everything in it is gone.
     */
    public static boolean deleteDir() {
        File dir = getRootDir();
        if (!dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= and not && so that one failing child does not stop the others from being
                // tried.
                ok &= delete(child);
            }
        }
        return ok;
    }

    private static File getRootDir() {
        Context ctx = AkApplication.getApplication();
        File base = ctx.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (base == null) {
            base = ctx.getFilesDir();
        }
        return new File(base, ROOT_DIR_NAME);
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            // Only regular files add their length; a path that is neither a file nor a listable
            // directory adds 0.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static boolean delete(File file) {
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        // file.delete() comes after the children are gone, since a directory is removed only when
        // empty; it stands first in the && so the attempt is made even when a child failed.
        return file.delete() && ok;
    }
}
