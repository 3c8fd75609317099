/*
 * Part of the host stand-in: the phone's SMS inbox (the content://sms/inbox provider of the
 * device), which Robolectric's device lacks. Screens.receiveSms puts a message in; an app reads
 * the inbox with the columns _id, address, body, date and a selection "date > ?" at most.
 */
package standin.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmsInbox extends ContentProvider {

    private static final String[] COLUMNS = { "_id", "address", "body", "date" };
    private static final List<Object[]> messages = new ArrayList<>();

    static synchronized void receive(String address, String body) {
        messages.add(new Object[] { messages.size() + 1, address, body, System.currentTimeMillis() });
    }

    static synchronized void clear() {
        messages.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        long after = Long.MIN_VALUE;
        // Only the selection "date > ?" is served (spaces ignored), and any other throws, unlike
        // the device's provider, which runs any SQL selection.
        if (selection != null && selection.replace(" ", "").equals("date>?")) {
            after = Long.parseLong(selectionArgs[0]);
        } else if (selection != null) {
            throw new IllegalArgumentException("selection not served: " + selection);
        }
        List<Object[]> rows = new ArrayList<>();
        for (Object[] m : messages) {
            if ((Long) m[3] > after) {
                rows.add(m);
            }
        }
        // Only "date desc" sorts; any other order is ignored, and a null order keeps arrival order
        // here, while the device's provider defaults to newest first.
        if (sortOrder != null && sortOrder.trim().equalsIgnoreCase("date desc")) {
            rows.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] m : rows) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = m[Arrays.asList(COLUMNS).indexOf(columns[i])];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
