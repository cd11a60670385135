/*
 * Static helpers that read cursor columns without failing on absent ones, close a cursor and
 * database together, and build separator-joined text and an _id selection.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class DatabaseUtils
{
    public static void closeQuietly(final Cursor cursor, final SQLiteDatabase sqLiteDatabase) {
        // An already closed cursor is left alone; the database is closed whenever it is non-null.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }
    
    public static int getIntColumn(final Cursor cursor, final String s) {
        final int columnIndex = cursor.getColumnIndex(s);
        // getColumnIndex gives -1 for an unknown column, which yields 0 here rather than an
        // exception.
        if (columnIndex >= 0) {
            return cursor.getInt(columnIndex);
        }
        return 0;
    }
    
    public static String getStringColumn(final Cursor cursor, final String s) {
        final int columnIndex = cursor.getColumnIndex(s);
        if (columnIndex >= 0) {
            return StringUtils.nullToEmpty(cursor.getString(columnIndex));
        }
        return "";
    }
    
    public static String joinWithSeparator(final ArrayList<String> list, final String s) {
        final StringBuilder sb = new StringBuilder();
        String s2 = "";
        // The separator is empty for the first element only, so [a, b] with "," gives a,b and an
        // empty list gives an empty string.
        for (final String s3 : list) {
            sb.append(s2);
            sb.append(s3);
            s2 = s;
        }
        return sb.toString();
    }
    
    public static String idSelection(final long n) {
        return Strings.concat("_id = ", n);
    }
}
