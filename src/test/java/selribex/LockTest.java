package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import selribex.main.OtpTokenListActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.WelcomeActivity;
import unnamed.AccountDatabase;
import unnamed.LoginState;
import unnamed.TotpToken;

public class LockTest extends AppTest {
    /** The unlock window has passed; the next touch on the list locks the app. */
    private PinLogoutActivity lockAfterWindow(OtpTokenListActivity list) {
        LoginState.pinLockUntil = System.currentTimeMillis() - 1;
        list.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(PinLogoutActivity.class);
    }

    @Test
    public void lockScreenAfterTheWindowAndWipeAfterTenWrongPins() {
        launch();
        LoginState.setPinCode("1234");
        LoginState.setPinRequired(true);
        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        OtpTokenListActivity list = Robolectric.buildActivity(OtpTokenListActivity.class).setup().get();

        PinLogoutActivity lock = lockAfterWindow(list);
        assertTrue(list.isFinishing());
        enterPin(lock, "1234");
        list = next(OtpTokenListActivity.class);

        lock = lockAfterWindow(list);
        for (int i = 1; i <= 9; i++) {
            enterPin(lock, "000" + i);
        }
        assertEquals("Incorrect PIN. One more failed attempt deletes all tokens.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, AccountDatabase.countAccounts());
        enterPin(lock, "0000");
        assertEquals(0, AccountDatabase.countAccounts());
        next(WelcomeActivity.class);
        assertEquals("All tokens were deleted after 10 failed PIN attempts.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
