package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

import f0.android.Device;

/**
 * SQLite helper on the application context. Every database access holds lock while the database
 * is open.
 */
public abstract class DatabaseHelperBase extends SQLiteOpenHelper {
    public static final Object lock = new Object();

    public DatabaseHelperBase(String name, int version) {
        // No cursor factory is passed, so the platform's default cursors are used.
        super(Device.app, name, null, version);
    }
}
