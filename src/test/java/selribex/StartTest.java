package selribex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import selribex.main.OtpTokenListActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.WelcomeActivity;
import unnamed.LoginState;
import unnamed.TotpToken;

public class StartTest extends AppTest {
    @Test
    public void launcherLeadsToTheScreenThatApplies() {
        assertEquals(WelcomeActivity.class, launch().getClass());

        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        assertEquals(OtpTokenListActivity.class, launch().getClass());

        // With a PIN, a new start opens the lock screen first.
        LoginState.setPinCode("2468");
        LoginState.setPinRequired(true);
        LoginState.setPinSession(false);
        PinLogoutActivity lock = (PinLogoutActivity) launch();
        enterPin(lock, "2468");
        next(OtpTokenListActivity.class);
    }
}
