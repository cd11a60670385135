package unnamed;

import android.database.sqlite.SQLiteDatabase;

import f0.android.Device;

import java.nio.charset.Charset;

public final class DatabaseProvider {
    /**
     * One helper shared by every caller, created when this class loads.
     */
    public final static AccountDatabase dbHelper = new AccountDatabase();
    public static SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final Charset charset = Device.utf8;
        return db;
    }
}
