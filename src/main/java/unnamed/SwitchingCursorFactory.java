/*
 * Creates cursors by forwarding each newCursor call, with its database, driver, edit table and
 * query, to one of two static FrameworkSQLiteDatabase methods. Mode 0 casts source to
 * SupportSQLiteQuery and calls a. Every other mode casts source to CursorCallback and calls e. A
 * source of the wrong type therefore fails with ClassCastException when a cursor is first created,
 * not at construction.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

/**
 * One factory serves two query kinds. mode picks the handler, and source must have the
 * matching type.
 */
public final class SwitchingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final Object source;
    public final int mode;

    public SwitchingCursorFactory(Object source, int mode)
    {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
                                  SQLiteQuery query)
    {
        // The default label is written first, but matching is by value, so only 0 reaches the
        // second branch; mode 1 or -1 goes to e.
        switch (mode) {
            default:
                 return FrameworkSQLiteDatabase.e(
                        (CursorCallback) source,
                        db,
                        masterQuery,
                        editTable,
                        query);
            case 0:
                return FrameworkSQLiteDatabase.a(
                        (SupportSQLiteQuery) source,
                        db,
                        masterQuery,
                        editTable,
                        query);
        }
    }
}
