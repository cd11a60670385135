/*
 * Stores a PIN, the PIN requirement and one token directly, then checks the lock. After the unlock
 * window the list finishes and the PIN lock screen opens, and the right PIN returns to the list.
 * Nine wrong PINs bring a warning, and the tenth deletes every token and leads to the welcome
 * screen with a message.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import selribex.main.OtpTokenListActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.WelcomeActivity;
import unnamed.AccountDatabase;
import unnamed.LoginState;
import unnamed.TotpToken;

public class LockTest extends AppTest {
    @Test
    public void lockScreenAfterTheWindowAndWipeAfterTenWrongPins() {
        launch();
        LoginState.setPinCode("1234");
        LoginState.setPinRequired(true);
        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        OtpTokenListActivity list = Robolectric.buildActivity(OtpTokenListActivity.class).setup().get();

        lockAfterWindow(list);
        PinLogoutActivity lock = next(PinLogoutActivity.class);
        assertTrue(list.isFinishing());
        enterPin(lock, "1234");
        list = next(OtpTokenListActivity.class);

        lockAfterWindow(list);
        lock = next(PinLogoutActivity.class);
        // Wrong PINs 0001 to 0009 make nine failures, so the dialog warns that the next one is the
        // last.
        for (int i = 1; i <= 9; i++) {
            enterPin(lock, "000" + i);
        }
        assertEquals("Incorrect PIN. One more failed attempt deletes all tokens.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, AccountDatabase.countAccounts());
        // "0000" is the tenth wrong PIN, which empties the database.
        enterPin(lock, "0000");
        assertEquals(0, AccountDatabase.countAccounts());
        next(WelcomeActivity.class);
        assertEquals("All tokens were deleted after 10 failed PIN attempts.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
