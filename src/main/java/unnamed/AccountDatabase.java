/*
 * Stores one-time-password accounts in one SQLite table named Account and offers static helpers to
 * find, count, insert, reorder, update and delete them, plus the create and upgrade hooks for that
 * table. Each static helper takes DatabaseHelperBase.lock, gets a writable database from
 * DatabaseProvider and closes it, along with any cursor, in a finally block, so no connection or
 * cursor outlives a call. Rows become Account objects only through readAccount, which the finders
 * share and which insertAccount reaches through findById. The position column holds the display
 * order: insertAccount and deleteAccount shift the other rows' positions, and moveToPosition is
 * built from those two calls.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class AccountDatabase extends DatabaseHelperBase {
    /**
     * Passes the database file name and schema version 11, which matches the last step in
     * onUpgrade.
     */
    public AccountDatabase() {
        super("SelriBex.db", 11);
    }

    /**
     * Matches issuer and hostname exactly. Because SQL "=" is never true against NULL, rows whose
     * ftc_hostname was left NULL, such as rows from before the version 11 upgrade, are never
     * returned.
     */
    public static AccountList findByIssuerAndHostname(final String issuer, final String hostname) {
        final AccountList accountList = new AccountList();
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            Cursor rawQuery = null;
            try {
                rawQuery = database.rawQuery("SELECT * FROM Account WHERE otp_issuer = ? AND ftc_hostname = ?", new String[] { issuer, hostname });
                // A null cursor or a query with no rows both yield the empty list rather than
                // null.
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        accountList.add(readAccount(rawQuery));
                    } while (rawQuery.moveToNext());
                }
                return accountList;
            }
            finally {
                DatabaseUtils.closeQuietly(rawQuery, database);
            }
        }
    }

    /**
     * Exact, case-sensitive match on otp_issuer, returned in the database's natural row order, not
     * by position.
     */
    public static AccountList findByIssuer(final String issuer) {
        final AccountList accountList = new AccountList();
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            Cursor rawQuery = null;
            try {
                rawQuery = database.rawQuery("SELECT * FROM Account WHERE otp_issuer = ?", new String[] { issuer });
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        accountList.add(readAccount(rawQuery));
                    } while (rawQuery.moveToNext());
                }
                return accountList;
            }
            finally {
                DatabaseUtils.closeQuietly(rawQuery, database);
            }
        }
    }

    /**
     * Matches issuers that start with the prefix, in the same case. A '*', '?' or '[' inside the
     * prefix also acts as a GLOB wildcard.
     */
    public static AccountList findByIssuerPrefix(final String prefix) {
        final AccountList accountList = new AccountList();
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            Cursor rawQuery = null;
            try {
                // The "*" is appended here, so callers pass only the prefix. Example: "AB" becomes
                // the pattern "AB*".
                rawQuery = database.rawQuery("SELECT * FROM Account WHERE otp_issuer GLOB ?", new String[] { prefix.concat("*") });
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        accountList.add(readAccount(rawQuery));
                    } while (rawQuery.moveToNext());
                }
                return accountList;
            }
            finally {
                DatabaseUtils.closeQuietly(rawQuery, database);
            }
        }
    }

    /**
     * Selects a row when its serial number is NULL or empty, or when its issuer is NULL, empty or
     * the literal "Other". The two bound "" values and "Other" fill the three placeholders in that
     * order.
     */
    public static AccountList findLocalAccounts() {
        final AccountList accountList = new AccountList();
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            Cursor rawQuery = null;
            try {
                rawQuery = database.rawQuery("SELECT * FROM Account WHERE (ftm_sn IS NULL OR ftm_sn = ? ) OR (otp_issuer IS NULL OR otp_issuer = ? OR otp_issuer = ? )", new String[] { "", "", "Other" });
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        accountList.add(readAccount(rawQuery));
                    } while (rawQuery.moveToNext());
                }
                return accountList;
            }
            finally {
                DatabaseUtils.closeQuietly(rawQuery, database);
            }
        }
    }

    /**
     * Counts rows per issuer and hostname pair. It counts only rows that have a non-empty serial
     * number and a seed without "offline" in it, and whose issuer starts with one of three fixed
     * prefixes. Results are sorted by issuer, and each group becomes one FacEntry that reads the
     * count from the fac_count alias.
     */
    public static FacCountList getFacCounts() {
        final FacCountList list = new FacCountList();
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            Cursor rawQuery = null;
            try {
                rawQuery = database.rawQuery("SELECT otp_issuer,ftc_hostname,COUNT(*) AS fac_count FROM Account WHERE (ftm_sn IS NOT NULL AND ftm_sn != '' AND seed NOT LIKE '%offline%' ) AND (otp_issuer LIKE 'FAC%' OR otp_issuer LIKE 'Fendalor%' OR otp_issuer LIKE 'SelriBex Cloud%' )  GROUP BY otp_issuer,ftc_hostname ORDER BY otp_issuer ASC", null);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        list.add(new FacEntry(DatabaseUtils.getStringColumn(rawQuery, "otp_issuer"), DatabaseUtils.getStringColumn(rawQuery, "ftc_hostname"), DatabaseUtils.getIntColumn(rawQuery, "fac_count")));
                    } while (rawQuery.moveToNext());
                }
                return list;
            }
            finally {
                DatabaseUtils.closeQuietly(rawQuery, database);
            }
        }
    }

    /**
     * Builds the clause "( seed = ? OR ftm_sn = ? ) AND ( ftm_sn IS NOT NULL AND ftm_sn!= ? )",
     * keeping only the tests whose value is non-empty. Example: an empty seed and serial "X" give
     * "( ftm_sn = ? ) AND (...)" with the arguments ["X", ""]. So a row counts only when it also
     * has a non-empty serial number.
     */
    public static boolean existsAccount(final String seed, final String serialNumber) {
        final ArrayList<String> list = new ArrayList<String>(5);
        final ArrayList list2 = new ArrayList(2);
        if (! TextUtils.isEmpty(seed)) {
            list2.add("seed = ?");
            list.add(seed);
        }
        if (! TextUtils.isEmpty(serialNumber)) {
            list2.add("ftm_sn = ?");
            list.add(serialNumber);
        }
        final String joinWithSeparator = DatabaseUtils.joinWithSeparator(list2, " OR ");
        boolean notFound = false;
        // With no usable seed or serial, the joined condition is empty, and the method returns
        // false without querying.
        if (TextUtils.isEmpty(joinWithSeparator)) {
            return false;
        }
        // This "" binds the final "ftm_sn!= ?" placeholder. It must be added after the seed and
        // serial values so that the arguments line up with the order of the placeholders.
        list.add("");
        final ArrayList<String> list3 = new ArrayList<String>(2);
        list3.add("( " + joinWithSeparator + " )");
        list3.add("( ftm_sn IS NOT NULL AND ftm_sn!= ? )");
        final String joinWithSeparator2 = DatabaseUtils.joinWithSeparator(list3, " AND ");
        final String[] array = list.toArray(new String[list.size()]);
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            Cursor query = null;
            try {
                query = database.query("Account", null, joinWithSeparator2, array, null, null, null);
                if (query == null || query.getCount() == 0) {
                    notFound = true;
                }
                // XOR with true negates notFound, so the result is true when the query returned at
                // least one row.
                return notFound ^ true;
            }
            finally {
                DatabaseUtils.closeQuietly(query, database);
            }
        }
    }

    /**
     * Loads every row in position order and hands the identifier to the list's hasAccount with a
     * null first argument. The cost therefore grows with the size of the table.
     */
    public static boolean containsAccount(final String identifier) {
        return getAllAccounts().hasAccount(null, identifier);
    }

    /**
     * Returns null without writing anything when any check fails. The checks are: a type is set,
     * the period is above zero, the name, seed and identifier are non-empty, and a serial number
     * is present whenever requiresSerialNumber() is true. The _id is not put into the values, so
     * SQLite assigns a new row id.
     */
    public static Account insertAccount(final Account account) {
        if (account.type != null && account.period > 0 && ! TextUtils.isEmpty(account.name) && ! TextUtils.isEmpty(account.seed) && (!account.requiresSerialNumber() || !TextUtils.isEmpty(account.serialNumber)) && ! TextUtils.isEmpty(account.getIdentifier())) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("name", account.name);
            contentValues.put("comments", account.comments);
            // is_default is always stored as NULL. readAccount compares it with "Y", so every
            // account inserted here reads back with isDefault false.
            contentValues.put("is_default", (String)null);
            contentValues.put("type", account.type.label);
            contentValues.put("seed", account.seed);
            contentValues.put("otp_issuer", account.issuer);
            contentValues.put("otp_period", account.period);
            contentValues.put("digits", account.digits);
            contentValues.put("counter", account.counter);
            contentValues.put("ftm_sn", account.serialNumber);
            contentValues.put("image_file", account.imageFile);
            contentValues.put("position", account.position);
            contentValues.put("pin_required", account.pinRequired ? 1 : 0);
            contentValues.put("pin_length", account.pinLength);
            contentValues.put("pin_required_type", account.pinRequiredType);
            contentValues.put("activation_timeStamp", account.activationTimestamp);
            contentValues.put("is_hiddn", account.hidden ? 1 : 0);
            contentValues.put("entered_manually", account.enteredManually ? 1 : 0);
            contentValues.put("ftc_hostname", account.ftcHostname);
            final Object lock = DatabaseHelperBase.lock;
            long insert;
            synchronized (lock) {
                final SQLiteDatabase database = DatabaseProvider.getWritableDb();
                try {
                    insert = database.insert("Account", null, contentValues);
                }
                finally {
                    database.close();
                }
            }
            // insert returns -1 on failure. In that case no positions shift and the method returns
            // null.
            if (insert != -1L) {
                synchronized (lock) {
                    final SQLiteDatabase database2 = DatabaseProvider.getWritableDb();
                    try {
                        // Opens a slot for the new row by moving up every other row at or after
                        // its position. Example: with positions 0, 1, 2, inserting at 1 turns the
                        // old 1 and 2 into 2 and 3, and the new row keeps 1. Excluding the new
                        // ROWID stops it from shifting itself.
                        database2.execSQL("UPDATE Account SET position = position + 1  WHERE ROWID != " + insert + " AND position >= " + account.position);
                    }
                    finally {
                        database2.close();
                    }
                }
                // Re-reads the row so the caller gets the stored values, including the assigned
                // _id.
                return findById(insert);
            }
        }
        return null;
    }

    /**
     * Reads the cursor's current row and does not move the cursor, so callers position it first.
     * The integer columns, the string columns and the boolean flags go through DatabaseUtils, and
     * a flag counts as true when its value is above zero.
     */
    public static Account readAccount(final Cursor cursor) {
        final String isDefaultText = DatabaseUtils.getStringColumn(cursor, "is_default");
        final String typeLabel = DatabaseUtils.getStringColumn(cursor, "type");
        final String name = DatabaseUtils.getStringColumn(cursor, "name");
        final String comments = DatabaseUtils.getStringColumn(cursor, "comments");
        final String seed = DatabaseUtils.getStringColumn(cursor, "seed");
        final String issuer = DatabaseUtils.getStringColumn(cursor, "otp_issuer");
        final int period = DatabaseUtils.getIntColumn(cursor, "otp_period");
        final int digits = DatabaseUtils.getIntColumn(cursor, "digits");
        final int counter = DatabaseUtils.getIntColumn(cursor, "counter");
        final String serialNumber = DatabaseUtils.getStringColumn(cursor, "ftm_sn");
        final String imageFile = DatabaseUtils.getStringColumn(cursor, "image_file");
        final int position = DatabaseUtils.getIntColumn(cursor, "position");
        final boolean pinRequired = DatabaseUtils.getIntColumn(cursor, "pin_required") > 0;
        final int pinLength = DatabaseUtils.getIntColumn(cursor, "pin_length");
        final int pinRequiredType = DatabaseUtils.getIntColumn(cursor, "pin_required_type");
        // getColumnIndex returns -1 when the column is absent, so the timestamp falls back to 0.
        // The _id lookup below works the same way.
        final int columnIndex = cursor.getColumnIndex("activation_timeStamp");
        long activationTimestamp;
        if (columnIndex >= 0) {
            activationTimestamp = cursor.getLong(columnIndex);
        }
        else {
            activationTimestamp = 0L;
        }
        final boolean hidden = DatabaseUtils.getIntColumn(cursor, "is_hiddn") > 0;
        final boolean enteredManually = DatabaseUtils.getIntColumn(cursor, "entered_manually") > 0;
        final String ftcHostname = DatabaseUtils.getStringColumn(cursor, "ftc_hostname");
        // The comparison ignores case, so "y" also counts as default. NULL or any other text gives
        // false.
        final boolean isDefault = "Y".equalsIgnoreCase(isDefaultText);
        // Matches the stored label against the two token types without regard to case. A NULL or
        // unknown label falls back to time-based.
        TokenType tokenType = TokenType.TIME_BASED_TOKEN;
        if (!tokenType.label.equalsIgnoreCase(typeLabel)) {
            final TokenType counterBasedToken = TokenType.COUNTER_BASED_TOKEN;
            if (counterBasedToken.label.equalsIgnoreCase(typeLabel)) {
                tokenType = counterBasedToken;
            }
        }
        final Account account = new Account(isDefault, tokenType, name, comments, seed, issuer, period, digits, counter, serialNumber, imageFile, position, pinRequired, pinLength, pinRequiredType, activationTimestamp, hidden, enteredManually, ftcHostname);
        final int columnIndex2 = cursor.getColumnIndex("_id");
        long id;
        if (columnIndex2 >= 0) {
            id = cursor.getLong(columnIndex2);
        }
        else {
            id = 0L;
        }
        account.id = id;
        return account;
    }

    /**
     * Moves an account by deleting it and then inserting it again at toPosition. The delete closes
     * the gap at the old position and the insert shifts rows to open one at the new position.
     * Example: with positions 0, 1, 2, 3, moving 3 to 0 first leaves 0, 1, 2, and the insert then
     * turns those into 1, 2, 3. The moved account comes back with a new _id.
     */
    public static void moveToPosition(final int fromPosition, final int toPosition) {
        Account account = null;
        // fromPosition must fall in 0 to count-1. Values outside that range skip the lookup and
        // leave account null.
        if (fromPosition >= 0 && fromPosition < countAccounts()) {
            final String[] array = new String[] { String.valueOf(fromPosition) };
            synchronized (DatabaseHelperBase.lock) {
                final SQLiteDatabase database = DatabaseProvider.getWritableDb();
                Cursor query = null;
                try {
                    // When several rows share the position, ordering by _id picks the oldest one.
                    query = database.query("Account", null, "position = ?", array, null, null, "_id");
                    if (query != null && query.moveToFirst()) {
                        query.moveToFirst();
                        account = readAccount(query);
                    }
                }
                finally {
                    DatabaseUtils.closeQuietly(query, database);
                }
            }
        }
        // Nothing to move when no account sits at the given position
        if (account == null) {
            return;
        }
        deleteAccount(account);
        account.position = toPosition;
        insertAccount(account);
    }

    public static void updateHidden(final Account account) {
        final ContentValues values = new ContentValues();
        values.put("is_hiddn", account.hidden ? 1 : 0);
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            try {
                database.update("Account", values, DatabaseUtils.idSelection(account.id), null);
            }
            finally {
                database.close();
            }
        }
    }

    /**
     * Returns the number of rows the update changed. For an existing id this is 1; for an unknown
     * id it is 0.
     */
    public static int updateIssuer(final Account account, final String issuer) {
        final ContentValues values = new ContentValues();
        values.put("otp_issuer", issuer);
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            try {
                return database.update("Account", values, DatabaseUtils.idSelection(account.id), null);
            }
            finally {
                database.close();
            }
        }
    }

    /**
     * Writes only the name and seed columns for this account's id and leaves every other column as
     * stored.
     */
    public static void updateNameAndSeed(final Account account) {
        final ContentValues values = new ContentValues();
        values.put("name", account.name);
        values.put("seed", account.seed);
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            try {
                database.update("Account", values, DatabaseUtils.idSelection(account.id), null);
            }
            finally {
                database.close();
            }
        }
    }

    /**
     * Applies the same three PIN values to every account whose issuer matches exactly. It does
     * this with one update per row, each taking the lock and opening the database separately. An
     * issuer with no accounts changes nothing.
     */
    public static void updatePinSettings(final String issuer, final int pinRequired, final int pinLength, final int pinRequiredType) {
        final AccountList accountList = findByIssuer(issuer);
        int i = 0;
        while (i < accountList.size()) {
            final Account account = accountList.get(i);
            final ContentValues values = new ContentValues();
            values.put("pin_required", pinRequired);
            values.put("pin_length", pinLength);
            values.put("pin_required_type", pinRequiredType);
            synchronized (DatabaseHelperBase.lock) {
                final SQLiteDatabase database = DatabaseProvider.getWritableDb();
                try {
                    database.update("Account", values, DatabaseUtils.idSelection(account.id), null);
                }
                finally {
                    database.close();
                }
                ++i;
            }
        }
    }

    /**
     * Closes the position gap left by the deleted row. Example: deleting the row at 1 from 0, 1,
     * 2, 3 leaves 0, 1, 2. The shift is skipped when no row was deleted. The gap is the row's
     * position as stored, since an earlier delete may have shifted it after the account was read.
     */
    public static void deleteAccount(final Account account) {
        synchronized (DatabaseHelperBase.lock) {
            // Read before the delete. After the delete the row is gone, and its stored position is
            // needed for the shift.
            final Account stored = findById(account.id);
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            try {
                // Only a delete that removed a row triggers the position shift.
                if (database.delete("Account", DatabaseUtils.idSelection(account.id), null) > 0) {
                    database.execSQL("UPDATE Account SET position = position - 1  WHERE position > " + stored.position);
                }
            }
            finally {
                database.close();
            }
        }
    }

    /**
     * Removes, one row at a time, every account whose issuer equals one of five fixed names or
     * begins with one fixed prefix (a case-sensitive GLOB match). Going through deleteAccount
     * keeps closing position gaps as rows go. Each list is fetched before its deletes run, while
     * deleteAccount re-reads each row's current position.
     */
    public static void deleteLegacyAccounts() {
        final Iterator<Account> iterator = findByIssuer("SelriBex Cloud").iterator();
        while (iterator.hasNext()) {
            deleteAccount(iterator.next());
        }
        final Iterator<Account> iterator2 = findByIssuerPrefix("FAC").iterator();
        while (iterator2.hasNext()) {
            deleteAccount(iterator2.next());
        }
        final Iterator<Account> iterator3 = findByIssuer("Fendalor").iterator();
        while (iterator3.hasNext()) {
            deleteAccount(iterator3.next());
        }
        final Iterator<Account> iterator4 = findByIssuer("FWF").iterator();
        while (iterator4.hasNext()) {
            deleteAccount(iterator4.next());
        }
        final Iterator<Account> iterator5 = findByIssuer("FG").iterator();
        while (iterator5.hasNext()) {
            deleteAccount(iterator5.next());
        }
        final Iterator<Account> iterator6 = findByIssuer("Fendalor Offline").iterator();
        while (iterator6.hasNext()) {
            deleteAccount(iterator6.next());
        }
    }

    public static Account findById(final long id) {
        Cursor query = null;
        // -1 is the value SQLiteDatabase.insert returns on failure, so that id returns null
        // without a query.
        if (id == -1L) {
            return null;
        }
        final String[] array = { String.valueOf(id) };
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            try {
                query = database.query("Account", null, "_id = ?", array, null, null, "_id");
                if (query == null || !query.moveToFirst()) {
                    return null;
                }
                query.moveToFirst();
                return readAccount(query);
            }
            finally {
                DatabaseUtils.closeQuietly(query, database);
            }
        }
    }

    /**
     * Counts by running a full SELECT and taking the cursor's row count. A null cursor counts as
     * 0.
     */
    public static int countAccounts() {
        Cursor rawQuery = null;
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            try {
                rawQuery = database.rawQuery("SELECT * FROM Account ORDER BY _id ASC", null);
                if (rawQuery == null) {
                    return 0;
                }
                return rawQuery.getCount();
            }
            finally {
                DatabaseUtils.closeQuietly(rawQuery, database);
            }
        }
    }

    public static AccountList getAllAccounts() {
        final AccountList accountList = new AccountList();
        synchronized (DatabaseHelperBase.lock) {
            final SQLiteDatabase database = DatabaseProvider.getWritableDb();
            Cursor rawQuery = null;
            try {
                // Orders by position and then by _id, so rows that share a position keep a stable
                // order. containsAccount relies on this full list.
                rawQuery = database.rawQuery("SELECT * FROM Account ORDER BY position ASC, _id ASC", null);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        accountList.add(readAccount(rawQuery));
                    } while (rawQuery.moveToNext());
                }
                return accountList;
            }
            finally {
                DatabaseUtils.closeQuietly(rawQuery, database);
            }
        }
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        new SchemaMigrations();
        synchronized (SchemaMigrations.lock) {
            sqLiteDatabase.execSQL("CREATE TABLE Account ( _id INTEGER PRIMARY KEY, is_default TEXT, name TEXT, comments TEXT, type TEXT, seed TEXT, otp_issuer TEXT, otp_period INTEGER, digits INTEGER, counter INTEGER, ftm_sn TEXT, image_file TEXT, position INTEGER, pin_required INTEGER, pin_length INTEGER, pin_required_type INTEGER, activation_timeStamp LONG, is_hiddn INTEGER, entered_manually INTEGER, ftc_hostname TEXT )");
        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        new SchemaMigrations();
        synchronized (DatabaseHelperBase.lock) {
            if (oldVersion < 2) {
                SchemaMigrations.migrateToVersion2(sqLiteDatabase);
            }
            if (oldVersion < 3) {
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN image_file TEXT");
            }
            if (oldVersion < 4) {
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN counter INTEGER");
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN is_default TEXT");
                // Older rows get counter 1 rather than NULL. readAccount reads the counter as an
                // int, and NULL there would become 0.
                sqLiteDatabase.execSQL("UPDATE Account SET counter = 1 WHERE counter IS NULL");
            }
            if (oldVersion < 5) {
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN comments TEXT");
                // Only the "Fendalor" issuer rows get a default comment.
                sqLiteDatabase.execSQL("UPDATE Account SET comments = 'Fendalor SelriBex'  WHERE otp_issuer = 'Fendalor' ");
            }
            if (oldVersion < 6) {
                SchemaMigrations.migrateToVersion6(sqLiteDatabase);
            }
            if (oldVersion < 7) {
                SchemaMigrations.migrateToVersion7(sqLiteDatabase);
            }
            if (oldVersion < 8) {
                // Each added flag column is backfilled with 0 so that older rows read as false
                // rather than NULL. The same holds for pin_required_type and entered_manually
                // below.
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN is_hiddn INTEGER");
                sqLiteDatabase.execSQL("UPDATE Account SET is_hiddn = 0 WHERE is_hiddn IS NULL");
            }
            if (oldVersion < 9) {
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN pin_required_type INTEGER");
                sqLiteDatabase.execSQL("UPDATE Account SET pin_required_type = " + String.valueOf(0) + " WHERE pin_required_type IS NULL");
            }
            if (oldVersion < 10) {
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN entered_manually INTEGER");
                sqLiteDatabase.execSQL("UPDATE Account SET entered_manually = 0 WHERE entered_manually IS NULL");
            }
            if (oldVersion < 11) {
                // ftc_hostname gets no backfill, so older rows keep NULL and
                // findByIssuerAndHostname does not match them.
                sqLiteDatabase.execSQL("ALTER TABLE Account ADD COLUMN ftc_hostname TEXT");
            }
        }
    }
}
