/*
 * Drives the welcome screen's scan path with codes that must not add a token, and checks the
 * message each one shows and the account count. The steps run in order: a string no parser
 * accepts, a duplicate otpauth URI, a server code the server no longer holds, an offline hex
 * secret whose first character is not a digit, and a code refused on a rooted device. The only
 * successful add is the first URI, so the count stays at one until the last step adds five tokens
 * directly.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import selribex.main.OtpTokenListActivity;
import selribex.main.WelcomeActivity;
import stub.TokenServer;
import unnamed.AccountDatabase;
import unnamed.TotpToken;

public class AddTokenErrorsTest extends ServerTest {
    /**
     * Reads whichever alert dialog opened last, so each check relies on the step just before
     * having opened a new one.
     */
    private String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void badCodesShowTheirMessage() throws Exception {
        WelcomeActivity welcome = welcomeWithPin("1234");

        scan(welcome, "not a token");
        assertEquals("The QR code is not valid: not a token", shownMessage());

        String uri = "otpauth://totp/Example:bob?secret=JBFHX9CSUMMI2IFV";
        scan(welcome, uri);
        next(OtpTokenListActivity.class);
        // The first successful scan moved on to the list, so a new welcome screen is built to scan
        // the same URI a second time.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        scan(welcome, uri);
        assertEquals("An account with this name already exists.", shownMessage());
        assertEquals(1, AccountDatabase.countAccounts());

        // A code the server doesn't hold: the server's own message comes back.
        String unknown = server.addServerCode(TokenServer.TOTP, false, false, true);
        // Without a pending activation the server refuses the code; its answer comes back from
        // background work, so the test polls for the dialog text.
        server.pendingActivations.remove(unknown);
        scan(welcome, unknown);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shownMessage().contains("Invalid activation code"));
        assertEquals(1, AccountDatabase.countAccounts());

        // An offline secret whose first character is no digit carries no token.
        scan(welcome, TokenServer.hex(("X" + "0".repeat(63)).getBytes(StandardCharsets.UTF_8)));
        assertEquals("The token could not be added.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AccountDatabase.countAccounts());

        // A code for unrooted devices only, on this device (which counts as rooted): the legacy
        // tokens go, the others stay, their positions without gaps.
        new TotpToken("Other:x", "JBFHX9CSUMMI2IFV", "Other", false).toAccount();
        new TotpToken("FG:a", "JBFHX9CSUMMI2IFV", "FG", false).toAccount();
        new TotpToken("Other:b", "JBFHX9CSUMMI2IFV", "Other", false).toAccount();
        new TotpToken("FG:c", "JBFHX9CSUMMI2IFV", "FG", false).toAccount();
        new TotpToken("Facebook:d", "JBFHX9CSUMMI2IFV", "Facebook", false).toAccount();
        // Moved below FG:a on the manage screen.
        AccountDatabase.moveToPosition(1, 3);
        scan(welcome, server.addServerCode(TokenServer.TOTP, false, false, false));
        assertEquals("Tokens can't be activated on a rooted device.", shownMessage());
        StringBuilder left = new StringBuilder();
        AccountDatabase.getAllAccounts().forEach(a -> left.append(a.position).append(' ').append(a.name).append(' '));
        // With both FG tokens removed, the four left keep their order and are numbered 0 to 3 with
        // no gap.
        assertEquals("0 Facebook:d 1 Other:b 2 Other:x 3 Example:bob ", left.toString());
    }
}
