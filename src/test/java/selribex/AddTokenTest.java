/*
 * Adds one token of each kind through the welcome screen and checks that it reaches the list
 * holding the code expected right now. Each step reopens the welcome screen with backToWelcome,
 * and added(n) waits until n accounts exist before reading the first one, so n must grow by one
 * for every successful add. Expected codes come from the stub server's otp over the issued seed,
 * or from the totp helper for local keys.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import selribex.main.ManualEnterActivity;
import selribex.main.ManualEnterPreferenceActivity;
import selribex.main.OtpTokenListActivity;
import selribex.main.WelcomeActivity;
import stub.TokenServer;
import unnamed.Account;
import unnamed.AccountDatabase;
import unnamed.ViewIds;

public class AddTokenTest extends ServerTest {
    private WelcomeActivity welcome;

    /**
     * Server activation finishes in the background, so this polls the account count first, then
     * opens the list and returns index 0, where the newest token sits.
     */
    private Account added(int count) {
        waitFor(() -> AccountDatabase.countAccounts() == count);
        next(OtpTokenListActivity.class);
        // New tokens go to the top of the list.
        return AccountDatabase.getAllAccounts().get(0);
    }

    private void backToWelcome() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void eachKindOfCodeEndsInTheListWithItsCode() throws Exception {
        welcome = welcomeWithPin("1234");

        // A server code: activation against the server it names.
        scan(welcome, server.addServerCode(TokenServer.TOTP, false, false, true));
        Account activated = added(1);
        TokenServer.Token issued = server.tokens.get(activated.serialNumber);
        // The time step is milliseconds divided by 30000; at 90000 ms, for example, the counter is
        // 3. The seed is looked up by the serial the app stored.
        assertEquals(TokenServer.otp(issued.seed, System.currentTimeMillis() / 30000L), activated.getOtp());

        // An activation serial: activation at the default address.
        backToWelcome();
        scan(welcome, server.addSerialCode(TokenServer.HOTP));
        Account counter = added(2);
        // A counter token is expected to show the code for counter 1 once it is added.
        assertEquals(TokenServer.otp(server.tokens.get(counter.serialNumber).seed, 1), counter.getOtp());

        // An offline secret: the token is in the code itself.
        backToWelcome();
        String offline = "1Offline issuer 1OFFLINE000000001t630n4" + "OfflineSecretKeyText12345";
        scan(welcome, TokenServer.hex(offline.getBytes(StandardCharsets.UTF_8)));
        Account offlineToken = added(3);
        // The expected code uses only the trailing 25 characters as the key, with 6 digits.
        assertEquals(totp("OfflineSecretKeyText12345".getBytes(StandardCharsets.UTF_8), 6), offlineToken.getOtp());

        // An otpauth URI: a local token.
        backToWelcome();
        scan(welcome, "otpauth://totp/Example:alice?secret=JBFHX9CSUMMI2IFV&issuer=Example");
        Account uri = added(4);
        assertEquals("Example:alice", uri.name);
        // ISO-8859-1 turns each character of the expected key into exactly one byte.
        assertEquals(totp("Hello!\u00de\u00ad\u00be\u00ef".getBytes(StandardCharsets.ISO_8859_1), 6), uri.getOtp());
        // One without an account name can't be stored, and says so.
        backToWelcome();
        scan(welcome, "otpauth://totp/?secret=JBFHX9CSUMMI2IFV&issuer=Example");
        // This scan adds nothing, so the next successful add is expected to make five accounts,
        // not six.
        assertEquals("The token could not be added.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Manual entry of a secret key.
        backToWelcome();
        welcome.findViewById(ViewIds.btn_enter_manually).performClick();
        ManualEnterPreferenceActivity issuers = next(ManualEnterPreferenceActivity.class);
        idle();
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment) issuers.getFragmentManager().findFragmentById(android.R.id.content);
        // The first entry of the second preference category carries the intent that opens manual
        // entry.
        android.preference.Preference other = ((android.preference.PreferenceCategory) fragment.getPreferenceScreen().getPreference(1)).getPreference(0);
        issuers.startActivity(other.getIntent());
        ManualEnterActivity manual = next(ManualEnterActivity.class);
        ((EditText) manual.findViewById(ViewIds.editTextAccountName)).setText("Typed");
        ((EditText) manual.findViewById(ViewIds.editTextSecretKey)).setText("JBFHX9CSUMMI2IFV");
        manual.findViewById(ViewIds.btnAddToken).performClick();
        Account typed = added(5);
        assertEquals("Typed", typed.name);
        assertTrue(typed.enteredManually);

        // A name with an encoded percent sign and a plus sign keeps both.
        backToWelcome();
        // The encoded %25 becomes a percent sign, while the plus sign stays a plus and does not
        // turn into a space.
        scan(welcome, "otpauth://totp/Example:50%25+off?secret=JBFHX9CSUMMI2IFV");
        assertEquals("Example:50%+off", added(6).name);
    }
}
