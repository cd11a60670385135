/*
 * Checks the settings screen behind the PIN. It covers which entries the screen hides, whether the
 * certificate and language choices take effect in LoginState and the app, and whether removing the
 * PIN asks first. openSettings destroys the previous instance and passes the PIN check again, so
 * each check sees the values as a freshly loaded screen shows them. Preference changes are sent
 * straight to their listeners instead of through the list dialogs.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import f0.android.Device;
import selribex.main.PinVerifyActivity;
import selribex.main.SettingsPreferenceActivity;
import selribex.main.WelcomeActivity;
import selribex.start.StartActivity;
import unnamed.LoginState;
import unnamed.ViewIds;

public class SettingsTest extends AppTest {
    private PreferenceFragment fragment;
    /**
     * Holds the controller of the settings screen opened last, so the next openSettings can take
     * it down. It is null before the first open.
     */
    private ActivityController<SettingsPreferenceActivity> shown;

    /** Opens the settings, leaving the ones shown before. */
    private SettingsPreferenceActivity openSettings() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        shown = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup();
        SettingsPreferenceActivity settings = shown.get();
        // Settings starts the PIN check for a result when it opens. The PIN 1234 must match what
        // the test set in LoginState, and the result is handed back before the fragment is read.
        PinVerifyActivity verify = nextForResult(settings, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(settings, verify);
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return settings;
    }

    private void change(String key, String value) {
        ListPreference preference = (ListPreference) fragment.findPreference(key);
        // Calling the listener directly skips the preference's own value update. So a value seen
        // after reopening, as with allow below, was stored by the app's own handling.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    @SuppressWarnings("removal")
    public void settingsOpenBehindThePinAndTakeEffect() {
        launch();
        LoginState.setPinCode("1234");
        LoginState.setPinRequired(true);
        SettingsPreferenceActivity settings = openSettings();
        assertFalse(settings.isFinishing());
        // No fingerprint hardware here: the switch is gone and stays off.
        assertNull(fragment.findPreference("touch_id_enabled"));
        assertNull(fragment.findPreference("set_pin"));

        change("allow_invalid_cert_pref", "allow");
        assertTrue(LoginState.isInvalidCertAllowed());
        openSettings();
        // Reopening shows allow, so the choice outlived the screen that made it.
        assertEquals("allow", ((ListPreference) fragment.findPreference("allow_invalid_cert_pref")).getValue());
        // An allowed-server entry added while allow is on is dropped when the setting goes back to
        // deny.
        LoginState.addAllowedInvalidCertServer("AB:CD127.0.0.1");
        change("allow_invalid_cert_pref", "deny");
        assertFalse(LoginState.isInvalidCertAllowed());
        assertFalse(LoginState.isCertServerAllowed("AB:CD127.0.0.1"));

        // A new language restarts the app, which then shows it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            change("select_language", "fr");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the app starts StartActivity so that the next start uses the new
        // language.
        Intent restart = shadowOf(app()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // An open PIN session keeps this launch off the lock screen. With no tokens stored, it
        // lands on the welcome screen, whose manual entry button now shows French text.
        LoginState.setPinSession(true);
        WelcomeActivity welcome = (WelcomeActivity) launch();
        assertEquals("Saisir", ((TextView) welcome.findViewById(ViewIds.btn_enter_manually)).getText().toString());

        // Removing the PIN asks first.
        settings = openSettings();
        Preference delete = fragment.findPreference("delete_pin");
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        // The delete entry only opens a confirmation. The PIN stays set until the positive button
        // is pressed and idle lets the removal run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove PIN", shadowOf(dialog).getTitle().toString());
        assertFalse(LoginState.isPinCodeEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(LoginState.isPinCodeEmpty());
        // The default x tells an absent key apart from an empty one: the PIN is kept as an empty
        // string, not removed from the preferences.
        assertEquals("", Device.preferences.getString("PINCode", "x"));
    }
}
