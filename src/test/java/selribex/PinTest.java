/*
 * Takes the PIN through its whole life in one run: it is set from the welcome screen with a
 * confirmation, checked before settings open, changed from settings and then checked by the lock
 * screen. Each step drives the real activities. The test follows each started screen with next or
 * nextForResult and hands results back with returnResult, so these calls keep the order in which
 * the app opens its screens. After each entry the error text is read from the screen's error view.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import selribex.main.OtpTokenListActivity;
import selribex.main.PinChangeActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.PinSetActivity;
import selribex.main.PinVerifyActivity;
import selribex.main.SettingsPreferenceActivity;
import selribex.main.WelcomeActivity;
import unnamed.LoginState;
import unnamed.TotpToken;
import unnamed.ViewIds;

public class PinTest extends AppTest {
    /**
     * Reads the error line of whichever PIN screen is passed in; here it is used on the set,
     * verify and lock screens.
     */
    private String error(Activity pinScreen) {
        return ((TextView) pinScreen.findViewById(ViewIds.textView_error_info)).getText().toString();
    }

    @Test
    public void pinIsSetChangedAndChecked() {
        WelcomeActivity welcome = (WelcomeActivity) launch();
        // Before a PIN exists, the welcome screen offers only setting one, and scanning stays
        // hidden.
        assertEquals(View.VISIBLE, welcome.findViewById(ViewIds.btn_set_pin).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(ViewIds.btn_scan_barcode).getVisibility());
        welcome.findViewById(ViewIds.btn_set_pin).performClick();
        PinSetActivity set = next(PinSetActivity.class);
        enterPin(set, "1234");
        // A confirmation that differs shows the mismatch error. The matching pair that follows
        // completes the setup and returns to the welcome screen.
        enterPin(set, "1243");
        assertEquals("The PINs do not match", error(set));
        enterPin(set, "1234");
        enterPin(set, "1234");
        welcome = next(WelcomeActivity.class);
        assertEquals(View.GONE, welcome.findViewById(ViewIds.btn_set_pin).getVisibility());
        assertTrue(LoginState.isPinEnabled());

        // Settings asks for the PIN, and counts the wrong ones.
        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        OtpTokenListActivity list = Robolectric.buildActivity(OtpTokenListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(ViewIds.menu_security_settings);
        SettingsPreferenceActivity settings = next(SettingsPreferenceActivity.class);
        PinVerifyActivity verify = nextForResult(settings, PinVerifyActivity.class);
        enterPin(verify, "0000");
        // The count grows with each wrong entry, and the wording changes from attempt to attempts
        // at 2.
        assertEquals("Incorrect PIN. 1 failed attempt.", error(verify));
        enterPin(verify, "0001");
        assertEquals("Incorrect PIN. 2 failed attempts.", error(verify));
        enterPin(verify, "1234");
        // A correct PIN finishes the verify screen. Its result still has to be handed back to
        // settings, which then stays open.
        assertTrue(verify.isFinishing());
        returnResult(settings, verify);
        assertFalse(settings.isFinishing());

        // Change: the old PIN, then the new one twice.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference change = fragment.findPreference("change_pin");
        // The preference's click listener is called directly instead of through a tap on the list.
        change.getOnPreferenceClickListener().onPreferenceClick(change);
        PinChangeActivity changeScreen = next(PinChangeActivity.class);
        enterPin(changeScreen, "1234");
        enterPin(changeScreen, "5678");
        enterPin(changeScreen, "5678");
        next(OtpTokenListActivity.class);

        // The lock screen now refuses the old PIN and takes the new one.
        PinLogoutActivity lock = Robolectric.buildActivity(PinLogoutActivity.class).setup().get();
        // The freshly built lock screen must refuse the old PIN, which shows the change was
        // stored. It then accepts the new PIN, which leads to the token list.
        enterPin(lock, "1234");
        assertEquals("Incorrect PIN. 1 failed attempt.", error(lock));
        enterPin(lock, "5678");
        next(OtpTokenListActivity.class);
    }
}
