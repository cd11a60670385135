/*
 * Upgrade steps that add columns to the Account table with SQL and give the rows already stored
 * values for some of them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade steps of the Account table that add the columns the old schemas lacked.
 */
public final class SchemaMigrations {
    public static final Object lock = DatabaseHelperBase.lock;

    public static void migrateToVersion2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Account ADD COLUMN ftm_sn TEXT");
    }

    public static void migrateToVersion6(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Account ADD COLUMN position INTEGER");
        // Positions follow the row ids from zero, so rows with _id 1, 2, 3 get positions 0, 1, 2;
        // rows already holding a position stay as they are.
        db.execSQL("UPDATE Account SET position = _id - 1 WHERE position IS NULL");
    }

    public static void migrateToVersion7(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Account ADD COLUMN pin_required INTEGER");
        db.execSQL("ALTER TABLE Account ADD COLUMN pin_length INTEGER");
        db.execSQL("ALTER TABLE Account ADD COLUMN activation_timeStamp LONG");
        // Stored accounts get no PIN requirement and a PIN length of -1; activation_timeStamp
        // stays NULL.
        db.execSQL("UPDATE Account SET pin_required = 0, pin_length = -1 WHERE pin_required IS NULL");
    }
}
