/*
 * Checks that stored tokens give the reference codes: counter tokens through the account database,
 * and time-based codes both straight from OtpGenerator at fixed times and from a stored time token
 * at the current time. Each seed is encrypted under LoginState's UUID key and the account is read
 * back by id, so getOtp runs on the reloaded account.
 */
package selribex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stub.TokenServer;
import unnamed.Account;
import unnamed.AccountDatabase;
import unnamed.LoginState;
import unnamed.OtpGenerator;
import unnamed.TokenCipher;
import unnamed.TokenType;

public class OtpReferenceTest extends AppTest {
    // The RFC 4226 and RFC 6238 (SHA-1) secret "12345678901234567890", as the hex seed the app stores.
    private static final String SEED = "3132333435363738393031323334353637383930";

    /**
     * Counter tokens get 6 digits and all others 8, which matches the lengths in the two reference
     * tables below.
     */
    private Account store(TokenType type, String name, int counter) {
        return AccountDatabase.insertAccount(new Account(false, type, name, null, TokenCipher.encrypt(SEED, LoginState.getUuidKey()), "Other", 30, type == TokenType.COUNTER_BASED_TOKEN ? 6 : 8, counter, null, null, 0, false, -1, 0, 0, false, false, ""));
    }

    @Test
    public void storedTokensGiveTheReferenceCodes() {
        launch();
        String[] hotp = { "755224", "287082", "359152", "969429", "338314", "254676", "287922", "162583", "399871", "520489" };
        for (int counter = 0; counter < hotp.length; counter++) {
            // Each account stores its loop index as its counter, so getOtp must give the code for
            // that counter itself: counter 0 gives the table's first entry.
            Account stored = store(TokenType.COUNTER_BASED_TOKEN, "Counter " + counter, counter);
            assertEquals(hotp[counter], AccountDatabase.findById(stored.id).getOtp());
        }

        // The times must be longs because 20000000000 is beyond the int range. Each time is
        // divided by the 30-second step, for example 59 / 30 = 1 and 1111111109 / 30 = 37037036.
        long[] times = { 59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L };
        String[] totp = { "94287082", "07081804", "14050471", "89005924", "69279037", "65353130" };
        for (int i = 0; i < times.length; i++) {
            assertEquals(totp[i], OtpGenerator.generate(8, SEED, times[i] / 30));
        }
        Account time = AccountDatabase.findById(store(TokenType.TIME_BASED_TOKEN, "Time", 0).id);
        assertEquals(totp(TokenServer.unhex(SEED), 8), time.getOtp());
    }
}
