/*
 * Holds one account database helper that the whole app shares, and hands out its writable database
 * on request.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseProvider {
    public final static AccountDatabase dbHelper = new AccountDatabase();
    public static SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db;
    }
}
