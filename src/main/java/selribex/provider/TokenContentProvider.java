/*
 * Serves one-time codes of stored token accounts to other apps through read-only content URIs.
 * query matches the URI and then, under the shared database lock, either lists every account that
 * has a serial or looks one up by serial, filling a MatrixCursor. computeOtp derives each code
 * from the stored type, seed, period, digits and counter. A result not marked complete needs a
 * passing "pin" query parameter, otherwise an invalid-PIN error is set. A serial lookup then
 * advances that account's counter. Insert, update and delete always throw.
 */
package selribex.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import f0.android.Device;

import selribex.app.TokenApplication;

import java.util.Locale;

import unnamed.DatabaseHelperBase;
import unnamed.DatabaseProvider;
import unnamed.DatabaseUtils;
import unnamed.LoginState;
import unnamed.OtpGenerator;
import unnamed.QueryResult;
import unnamed.StringResourceIds;
import unnamed.TokenType;

/*
 *  Content provider exposing token OTPs
 */
public final class TokenContentProvider extends ContentProvider {
    /**
     * Both the "Account" and "token" path families are registered under this authority.
     */
    public static final String AUTHORITY = "com.fendalor.android.ftm.contentprovider";

    public static final String NO_TOKENS_MESSAGE;

    public static final String NOT_FOUND_MESSAGE;

    public static final String INVALID_PIN_MESSAGE;

    /**
     * Zero marks a row that holds a code; the negative values are error codes handed to
     * QueryResult.setError.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_INVALID_PIN = -1;

    public static final int RESULT_NO_TOKENS = -2;

    public static final int RESULT_NOT_FOUND = -3;

    public static final String RESULT_KEY = "result";

    public static final String ERROR_MESSAGE_KEY = "error_message";

    public static final String OTP_KEY = "otp";

    public static final String TOKEN_NAME_KEY = "token_name";

    public static final String TOKEN_SN_KEY = "token_sn";

    public static final String PIN_KEY = "pin";

    /**
     * The two match codes let "Account" and "token" act as aliases for the same queries.
     */
    private static final int MATCH_ACCOUNT = 1;

    private static final int MATCH_ACCOUNT_ID = 2;

    private static final UriMatcher URI_MATCHER;
    static {
        // The messages are read once, when the class loads, so Device.resources must already be
        // set by then.
        final Resources r = Device.resources;
        NO_TOKENS_MESSAGE = r.getString(StringResourceIds.token_content_no_tokens);
        NOT_FOUND_MESSAGE = r.getString(StringResourceIds.token_content_not_found);
        INVALID_PIN_MESSAGE = r.getString(StringResourceIds.token_content_invalid_pin);

        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "Account", MATCH_ACCOUNT);
        URI_MATCHER.addURI(AUTHORITY, "Account/*", MATCH_ACCOUNT_ID);

        URI_MATCHER.addURI(AUTHORITY, "token", MATCH_ACCOUNT);
        URI_MATCHER.addURI(AUTHORITY, "token/*", MATCH_ACCOUNT_ID);
    }

    /**
     * Compute Account OTP
     * @param c - Cursor
     * @return - computed OTP
     */
    private String computeOtp(final Cursor c) {
        // Verify that the token is of supported type
        final String type = DatabaseUtils.getStringColumn(c, "type");

        // The seed is stored encoded and is decoded through LoginState before the code is
        // generated.
        final String secret = DatabaseUtils.getStringColumn(c, "seed");
        final int interval = DatabaseUtils.getIntColumn(c, "otp_period");
        final int digits = DatabaseUtils.getIntColumn(c, "digits");
        final int counter = DatabaseUtils.getIntColumn(c, "counter");
        final String keyData = LoginState.decodeStoredValue(secret);

        String otp = null;

        // The type is compared case-insensitively with the token type labels; any other type
        // leaves the code null.
        if (TokenType.TIME_BASED_TOKEN.label.equalsIgnoreCase(type)) {
            if (interval > 0) {
                // The time step is the current milliseconds divided by the period in milliseconds:
                // with a 30 s period at 90,000 ms the step is 3. The long literal keeps the
                // product from overflowing int.
                otp = OtpGenerator.generate(digits, keyData, System.currentTimeMillis() / (interval * 1000L));
            }
        } else if (TokenType.COUNTER_BASED_TOKEN.label.equalsIgnoreCase(type)) {
            // A counter of zero or below yields no code.
            if (counter > 0) {
                otp = OtpGenerator.generate(digits, keyData, counter);
            }
        }

        return otp;
    } // computeOtp()

    /**
     * Query all accounts OTP
     * @param r - QueryResult
     */
    private void queryAllAccounts(final QueryResult r) {
        final SQLiteDatabase db = DatabaseProvider.getWritableDb();
        final SQLiteQueryBuilder q = new SQLiteQueryBuilder();

        q.setTables("Account");

        // Only rows whose serial is present and non-empty are read, in _id order.
        final Cursor c = q.query(db, null, "ftm_sn IS NOT NULL AND ftm_sn!= ?", new String[] {
            ""
        }, null, null, "_id");

        // Accounts are counted only while the PIN is neither locked nor locked out, and each row
        // is counted even when no code was computed for it.
        int totalTokens = 0;
        try {
            if (c.moveToFirst()) {
                final String[] columns = {
                    RESULT_KEY, TOKEN_NAME_KEY, TOKEN_SN_KEY
                };

                // Rows listed here carry the result code, name and serial but no code.
                r.cursor = new MatrixCursor(columns);

                do {
                    // compute the token at first.
                    final String otp = computeOtp(c);

                    if (TextUtils.isEmpty(otp) == false) {
                        final Object[] values = {
                            RESULT_OK, DatabaseUtils.getStringColumn(c, "name"), DatabaseUtils.getStringColumn(c, "ftm_sn")
                        };

                        r.cursor.addRow(values);
                    }
                    if (!LoginState.isPinLocked() && !LoginState.isLockedOut()) {
                        totalTokens++;
                    }
                } while (c.moveToNext());
            }
        } finally {
            DatabaseUtils.closeQuietly(c, db);
        }

        // Notify if there isn't any token
        if (r.cursor == null || r.cursor.getCount() <= 0) {
            // The cursor stays null when no account matched, and this case is reported as no
            // tokens.
            r.setError(RESULT_NO_TOKENS, NO_TOKENS_MESSAGE);
        }

        // Check If result is complete
        if ((r.cursor != null) && (r.cursor.getCount() > 0) && (r.cursor.getCount() <= totalTokens)) {
            r.complete = true;
        }
    } // queryAllAccounts()

    /**
     * Query Account by serial
     * @param r
     * @param ftmSn - Token serial
     */
    private void queryAccountBySerial(final QueryResult r, final String ftmSn) {
        // An empty serial is reported as not found without opening the database.
        if (TextUtils.isEmpty(ftmSn)) {
            r.setError(RESULT_NOT_FOUND, NOT_FOUND_MESSAGE);
            return;
        }

        final SQLiteDatabase db = DatabaseProvider.getWritableDb();
        final SQLiteQueryBuilder q = new SQLiteQueryBuilder();

        q.setTables("Account");

        // The serial is upper-cased in the English locale so that a lowercase serial in the URI
        // still matches; only the first matching row is used.
        final Cursor c = q.query(db, null, "ftm_sn = ?", new String[] {
            ftmSn.toUpperCase(Locale.ENGLISH)
        }, null, null, "_id");

        int totalTokens = 0;
        try {
            if (c.moveToFirst()) {
                final String[] columns = {
                    RESULT_KEY, TOKEN_NAME_KEY, TOKEN_SN_KEY, OTP_KEY
                };

                // Here the code column is included, and query checks for it before advancing the
                // counter.
                r.cursor = new MatrixCursor(columns);
                // compute the token at first.
                final String otp = computeOtp(c);

                if (TextUtils.isEmpty(otp) == false) {
                    final Object[] values = {
                        RESULT_OK, DatabaseUtils.getStringColumn(c, "name"), DatabaseUtils.getStringColumn(c, "ftm_sn"), otp
                    };

                    r.cursor.addRow(values);
                }
                if (!LoginState.isPinLocked() && !LoginState.isLockedOut()) {
                    // This is left at 0 while the PIN is locked, which forces the PIN check in
                    // query.
                    totalTokens = 1;
                }
            }
        } finally {
            DatabaseUtils.closeQuietly(c, db);
        }

        // Notify if there isn't any token in account_sn
        if (r.cursor == null || r.cursor.getCount() <= 0) {
            r.setError(RESULT_NOT_FOUND, NOT_FOUND_MESSAGE);
        }

        // Check If result is complete
        if ((r.cursor != null) && (r.cursor.getCount() > 0) && (r.cursor.getCount() <= totalTokens)) {
            r.complete = true;
        }
    } // queryAccountBySerial()

    /**
     * Advances the counter of the counter-based token with this serial.
     */
    private void advanceCounter(final String ftmSn) {
        final SQLiteDatabase db = DatabaseProvider.getWritableDb();
        try {
            // Only counter-based rows with this serial change, so time-based accounts are never
            // touched.
            db.execSQL("UPDATE Account SET counter = counter + 1 WHERE ftm_sn = ? AND type = ?", new Object[] {
                ftmSn.toUpperCase(Locale.ENGLISH), TokenType.COUNTER_BASED_TOKEN.label
            });
        } finally {
            db.close();
        }
    } // advanceCounter()

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Deletes are not supported in Content Provider
        throw new IllegalArgumentException(uri.toString());
    } // delete()

    @Override
    public String getType(final Uri uri) {
        // Not implemented
        return null;
    } // getType()

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // Inserts are not supported in Content Provider
        throw new IllegalArgumentException(uri.toString());
    } // insert()

    @Override
    public boolean onCreate() {
        // Any failure during application setup makes the provider report that it could not start.
        try {
            TokenApplication.initialize();
            return true;
        } catch (final Throwable t) {
            // Initialization failed
        }
        return false;
    } // onCreate()

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
        final String sortOrder) {
        try {
            final QueryResult r = new QueryResult();
            final int match = URI_MATCHER.match(uri);

            // The lookup, the PIN check and the counter update all run under the shared database
            // lock, so concurrent queries cannot interleave them.
            synchronized (DatabaseHelperBase.lock) {
                switch (match) {
                    case MATCH_ACCOUNT: {
                        queryAllAccounts(r);
                        break;
                    }

                    case MATCH_ACCOUNT_ID: {
                        queryAccountBySerial(r, uri.getLastPathSegment());
                        break;
                    }

                    default: {
                        // This is thrown inside the try and rethrown by the
                        // IllegalArgumentException catch below.
                        throw new IllegalArgumentException(uri.toString());
                    }
                }
                // Incomplete result requires a valid PIN
                if (!r.complete) {
                    // The PIN comes from the URI, as in ".../token/AB12CD34?pin=1234"; the Boolean
                    // result is unboxed.
                    if (!LoginState.checkPinCode(uri.getQueryParameter("pin")).booleanValue())
                        r.setError(RESULT_INVALID_PIN, INVALID_PIN_MESSAGE);
                }
                // A counter-based code handed out is used up: the token moves to the next one.
                if (match == MATCH_ACCOUNT_ID && r.cursor.getColumnIndex(OTP_KEY) >= 0) {
                    // The raw last segment is passed on, and advanceCounter upper-cases it.
                    advanceCounter(uri.getLastPathSegment());
                }
            }

            // Inform any listeners on the state change
            getContext().getContentResolver().notifyChange(uri, null);
            return r.cursor;
        } catch (final IllegalArgumentException e) {
            // An unsupported URI is refused to the caller, as insert, update and delete do
            throw e;
        } catch (final Throwable t) {
            // Query failed
        }
        // Any failure other than an unsupported URI ends here as a null cursor.
        return null;
    } // query()

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // Updates are not supported in Content Provider
        throw new IllegalArgumentException(uri.toString());
    } // update()
} // TokenContentProvider
