/*
 * Stand-in for RePlugin's PluginProviderClient, which routes a plug-in's ContentProvider queries
 * through the host. In one process the context's own ContentResolver answers them.
 */
package com.qihoo360.replugin.loader.p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PluginProviderClient {

    public static Cursor query(Context c, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return c.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
