/*
 * Reads tokens through the app's content provider as another app would, passing the PIN as a query
 * parameter. It checks the codes the provider puts in its result column for a locked app with no
 * tokens, a wrong PIN and an unknown serial. Counter codes are checked in sequence because each
 * successful read advances the stored counter.
 */
package selribex;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import stub.TokenServer;
import unnamed.Account;
import unnamed.AccountDatabase;
import unnamed.LoginState;
import unnamed.TokenCipher;
import unnamed.TokenType;

public class ProviderTest extends AppTest {
    private static final String SEED = "3132333435363738393031323334353637383930";

    /**
     * Moves to the first row before returning, so callers can read result and the other columns
     * without moving the cursor themselves.
     */
    private Cursor query(String path) {
        Cursor cursor = app().getContentResolver().query(Uri.parse("content://com.fendalor.android.ftm.contentprovider/" + path), null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    private int result(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("result"));
    }

    private void store(TokenType type, String name, String serial) {
        AccountDatabase.insertAccount(new Account(false, type, name, null, TokenCipher.encrypt(SEED, LoginState.getUuidKey()), "FAC Local", 30, 6, 1, serial, null, 0, false, -1, 0, 0, false, false, ""));
    }

    @Test
    public void anotherAppListsTokensAndReadsCodesWithThePin() {
        launch();
        LoginState.setPinCode("1234");
        LoginState.setPinRequired(true);
        // The app is locked: reads need the PIN.
        LoginState.setPinSession(false);
        // With no token stored yet, even the right PIN gives -2.
        assertEquals(-2, result(query("token?pin=1234")));

        store(TokenType.TIME_BASED_TOKEN, "Time", "FTKMOB0000000001");
        store(TokenType.COUNTER_BASED_TOKEN, "Counter", "FTKMOB0000000002");
        Cursor all = query("token?pin=1234");
        assertEquals(2, all.getCount());
        assertEquals("Time", all.getString(all.getColumnIndex("token_name")));
        all.moveToNext();
        assertEquals("FTKMOB0000000002", all.getString(all.getColumnIndex("token_sn")));

        Cursor time = query("token/FTKMOB0000000001?pin=1234");
        assertEquals(0, result(time));
        assertEquals(totp(TokenServer.unhex(SEED), 6), time.getString(time.getColumnIndex("otp")));
        // Column 3 is read by position. The counter token was stored with counter 1, so this read
        // gives the code for 1. The next read gives the code for 2 even though its serial is in
        // lower case, so serials match regardless of case.
        assertEquals("287082", query("token/FTKMOB0000000002?pin=1234").getString(3));
        assertEquals("359152", query("token/ftkmob0000000002?pin=1234").getString(3));

        Cursor wrong = query("token/FTKMOB0000000002?pin=9999");
        // A wrong PIN gives -1 with an error message, and an unknown serial with the right PIN
        // gives -3.
        assertEquals(-1, result(wrong));
        assertEquals("Invalid PIN", wrong.getString(wrong.getColumnIndex("error_message")));
        assertEquals(-3, result(query("token/FTKMOB0000000009?pin=1234")));
        // The counter started at 1. Reaching 3 means each of the two successful counter reads
        // advanced it, and the refused and unmatched reads did not.
        assertEquals(3, AccountDatabase.getAllAccounts().get(0).counter);
    }
}
