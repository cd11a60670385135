package selribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import selribex.main.OtpTokenListActivity;
import selribex.main.WelcomeActivity;
import stub.TokenServer;
import unnamed.AccountDatabase;

public class AddTokenErrorsTest extends ServerTest {
    private String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void badCodesShowTheirMessage() throws Exception {
        WelcomeActivity welcome = welcomeWithPin("1234");

        scan(welcome, "not a token");
        assertEquals("The QR code is not valid: not a token", shownMessage());

        String uri = "otpauth://totp/Example:bob?secret=JBSWY3DPEHPK3PXP";
        scan(welcome, uri);
        next(OtpTokenListActivity.class);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        scan(welcome, uri);
        assertEquals("An account with this name already exists.", shownMessage());
        assertEquals(1, AccountDatabase.countAccounts());

        // A code the server doesn't hold: the server's own message comes back.
        String unknown = server.addServerCode(TokenServer.TOTP, false, false, true);
        server.pendingActivations.remove(unknown);
        scan(welcome, unknown);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shownMessage().contains("Invalid activation code"));
        assertEquals(1, AccountDatabase.countAccounts());
    }
}
