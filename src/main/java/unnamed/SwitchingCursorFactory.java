package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

/**
 * One factory serves two query kinds. mode_index picks the handler, and source must have the
 * matching type.
 */
public final class SwitchingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final Object source;
    public final int mode_index;

    public SwitchingCursorFactory(Object supportQuery, int index)
    {
        mode_index = index;
        source = supportQuery;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
                                  SQLiteQuery query)
    {
        int index = mode_index;
        Object source_object = source;
        // Mode 0 needs a SupportSQLiteQuery and calls a. Any other mode needs a CursorCallback and
        // calls e. A mismatched source throws ClassCastException when the cursor is created.
        switch (index) {
            default:
                 return FrameworkSQLiteDatabase.e(
                        (CursorCallback) source_object,
                        db,
                        masterQuery,
                        editTable,
                        query);
            case 0:
                return FrameworkSQLiteDatabase.a(
                        (SupportSQLiteQuery) source_object,
                        db,
                        masterQuery,
                        editTable,
                        query);
        }
    }
}
