/*
 * Serves a read-only content provider that reports stored tokens and generates one-time passwords
 * for them. query matches the URI to a list or single-item code. Under ApplicationBase.lock it
 * fills a QueryResult through loadAllTokens or loadTokenOtp. It then checks the "pin" query
 * parameter unless the loader already marked the result authorized. Each loader reads the Account
 * table, builds a MatrixCursor and counts tokens for QueryResult.needsNoPin. Insert, update and
 * delete throw.
 */
package selribex.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import selribex.app.SelriBexApplication;

import java.util.Locale;

import unnamed.ApplicationBase;
import unnamed.CursorUtils;
import unnamed.AppUtils;
import unnamed.OtpGenerator;
import unnamed.Registry;
import unnamed.QueryResult;

public final class MyContentProvider extends ContentProvider {

    public final static String AUTHORITY = "com.fendalor.android.ftm.contentprovider";
    private final static String TAG = "MyContentProvider";
    
    private final static int URI_CODE_LIST = 1;
    private final static int URI_CODE_ITEM = 2;

    private final static UriMatcher uriMatcher;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "Account", URI_CODE_LIST);
        uriMatcher.addURI(AUTHORITY, "Account/*", URI_CODE_ITEM);
        uriMatcher.addURI(AUTHORITY, "token", URI_CODE_LIST);
        uriMatcher.addURI(AUTHORITY, "token/*", URI_CODE_ITEM);
    }

    public final static String RESULT_KEY = "result";
    public final static String ERROR_MESSAGE_KEY = "error_message";
    public final static String OTP_KEY = "otp";
    public final static String TOKEN_NAME_KEY = "token_name";
    public final static String TOKEN_SN_KEY = "token_sn";
    public final static String PIN_KEY = "pin";

    /**
     * Negative values are passed to QueryResult.setError; RESULT_SUCCESS is written into the
     * result column of each row that is returned.
     */
    public final static int ERROR_NO_TOKENS = -2;
    public final static int ERROR_TOKEN_NOT_EXIST = -3;
    public final static int ERROR_INVALID_PIN = -1;

    public final static int RESULT_SUCCESS = 0;

    public final static String MSG_NO_AVAILABLE_TOKENS = "No available tokens";
    public final static String MSG_TOKEN_NOT_EXIST = "token is not exist ";
    public final static String MSG_INVALID_PIN = "Invalid pin";

    /**
     * Lists the name and serial of every Account row whose otp_issuer equals the fixed issuer
     * value, then counts rows for needsNoPin.
     */
    private static void loadAllTokens(QueryResult result) {
    	int validTokens = 0;
        SQLiteDatabase database = Registry.getDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("Account");
        Cursor cursor = queryBuilder
                .query(database, null, "otp_issuer = ?", new String[] { "Fendalor" }, null, null, null);
        try {
            // The MatrixCursor is created only when a row exists, so with no rows result.isEmpty
            // decides whether ERROR_NO_TOKENS is set.
            if (cursor.moveToFirst()) {
                result.resultCursor = new MatrixCursor(new String[] { RESULT_KEY, TOKEN_NAME_KEY, TOKEN_SN_KEY });
                do {
                    Object[] row = new Object[] { RESULT_SUCCESS, CursorUtils.getString(cursor, "name"), CursorUtils.getString(cursor, "ftm_sn")};
                    result.resultCursor.addRow(row);
                    // The condition does not depend on the row, so validTokens ends as 0 or the
                    // full row count, e.g. 3 rows with the token unlocked and pin enabled give 3.
                    if (!AppUtils.isTokenLocked() && AppUtils.isPinEnabled()){
                    	validTokens++;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor and database even if a column read throws.
            CursorUtils.close(cursor, database);
        }
        if (result.isEmpty()){
        	result.setError(ERROR_NO_TOKENS, MSG_NO_AVAILABLE_TOKENS);
        }
        if (result.needsNoPin(validTokens)) {
            result.authorized = true;
        }
    }

    /**
     * Generates the OTP for the single Account row whose ftm_sn equals the given serial; only the
     * first matching row is read.
     */
    private static void loadTokenOtp(QueryResult result, String tokenSN) {
    	int validTokens = 0;
    	// A null or empty serial reports ERROR_TOKEN_NOT_EXIST without opening the database.
    	if (TextUtils.isEmpty(tokenSN)) {
            result.setError(ERROR_TOKEN_NOT_EXIST, MSG_TOKEN_NOT_EXIST);
        } else {
            SQLiteDatabase database = Registry.getDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("Account");
            // The serial is upper-cased with Locale.ENGLISH so the match does not change with the
            // device locale, e.g. "ab12" is looked up as "AB12".
            Cursor cursor = queryBuilder.query(database, null, "ftm_sn = ?", new String[] { tokenSN.toUpperCase(Locale.ENGLISH) }, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    result.resultCursor = new MatrixCursor(new String[] { RESULT_KEY, TOKEN_NAME_KEY, TOKEN_SN_KEY, OTP_KEY });
                    String seed = CursorUtils.getString(cursor, "seed");
                    int period = CursorUtils.getInt(cursor, "otp_period");
                    int size = CursorUtils.getInt(cursor, "digits");
                    String otp = OtpGenerator.generate(AppUtils.decodeSeed(seed), period, size);
                    // An empty OTP adds no row, so result.isEmpty then reports
                    // ERROR_TOKEN_NOT_EXIST even though the token exists.
                    if (!TextUtils.isEmpty(otp)) {
                        Object[] row = new Object[] { RESULT_SUCCESS, CursorUtils.getString(cursor, "name"), CursorUtils.getString(cursor, "ftm_sn"), otp };
                        result.resultCursor.addRow(row);
                    }
                    if (!AppUtils.isTokenLocked() && AppUtils.isPinEnabled()){
                    	validTokens++;
                    }
                }
            } finally {
                CursorUtils.close(cursor, database);
            }
            if (result.isEmpty()){
            	result.setError(ERROR_TOKEN_NOT_EXIST, MSG_TOKEN_NOT_EXIST);
            }
            if (result.needsNoPin(validTokens)) {
                result.authorized = true;
            }
        }
    }
    
	/**
	 * Every write path throws with the URI as message, keeping the provider query-only.
	 */
	@Override
	public int delete(Uri uri, String arg1, String[] arg2) {
		throw new IllegalArgumentException(uri.toString());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues arg1) {
		throw new IllegalArgumentException(uri.toString());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] arg1, String arg2, String[] arg3,
			String arg4) {
	    SelriBexApplication.initializeOnce();
        QueryResult result = new QueryResult();
        int code = uriMatcher.match(uri);
        String uriString = uri.toString();        
        // Database reads and the pin check run under the shared lock, so they do not interleave
        // with other code that synchronizes on ApplicationBase.lock.
        synchronized (ApplicationBase.lock) {
            switch (code) {
	            case URI_CODE_LIST:            {
	                loadAllTokens(result);
	                break;
	            }
	            case URI_CODE_ITEM:            {
	                // The last path segment is the serial, e.g. ".../token/ab12" gives "ab12".
	                String pSegment = uri.getLastPathSegment();
	                loadTokenOtp(result, pSegment);
	                break;
	            }
	            default: {
	                // An unmatched URI throws before any pin check or change notification.
	                throw new IllegalArgumentException(uriString);
	            }
            }
            boolean cPin = true;
            // The pin comes from the URI query, e.g. "?pin=1234"; when absent it is null and
            // passed to isValidPin as is.
            String pin = uri.getQueryParameter(PIN_KEY);
            // The pin is checked only when the tokens were not already authorized
            if (!result.authorized){
            	cPin = AppUtils.isValidPin(pin);
            	if (!cPin){
            		result.setError(ERROR_INVALID_PIN, MSG_INVALID_PIN);
            	}
            }            
        }
        // Observers of the URI are notified after every completed query, including ones that ended
        // with an error code.
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned cursor is whatever the QueryResult holds after loading and any setError
        // call.
        return result.resultCursor;
	}

	@Override
	public int update(Uri uri, ContentValues arg1, String arg2, String[] arg3) {
		throw new IllegalArgumentException(uri.toString());
	}
}
