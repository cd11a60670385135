/*
 * Fakes a fingerprint sensor with an enrolled finger and a secure keyguard, turns fingerprint
 * login on in the settings behind the PIN, and then checks where it acts. When the unlock window
 * lapses, a cancelled device check leads to the PIN lock screen and a passed one back to the list.
 * When a push arrives after login has lapsed, a fingerprint dialog and the device check come
 * before the approval. The settings screen is finished and the app relaunched before the lock
 * checks, and serial is set before any push.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import selribex.main.OtpTokenListActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.PinVerifyActivity;
import selribex.main.SettingsPreferenceActivity;
import selribex.main.WelcomeActivity;
import selribex.pushnotifications.PushNotificationActionActivity;
import stub.TokenServer;
import unnamed.AppDialog;
import unnamed.LoginState;
import unnamed.ViewIds;

public class FingerprintTest extends ServerTest {
    @Test
    public void fingerprintUnlocksTheListAndApprovesAPush() throws Exception {
        // These calls set up a device where fingerprint login is possible; the switch is asserted
        // enabled below.
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        WelcomeActivity welcome = welcomeWithPin("1234");
        scan(welcome, server.addServerCode(TokenServer.TOTP, false, false, true));
        OtpTokenListActivity list = next(OtpTokenListActivity.class);
        serial = server.tokens.keySet().iterator().next();

        // Settings, behind the PIN, show the fingerprint switch; turned on, it stays on.
        shadowOf(list).clickMenuItem(ViewIds.menu_security_settings);
        SettingsPreferenceActivity settings = next(SettingsPreferenceActivity.class);
        // Settings asks for the PIN through a screen started for a result; returning that result
        // lets settings show its preferences.
        PinVerifyActivity verify = nextForResult(settings, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(settings, verify);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference touchId = (SwitchPreference) fragment.findPreference("touch_id_enabled");
        assertTrue(touchId.isEnabled());
        touchId.performClick(fragment.getPreferenceScreen());
        assertTrue(LoginState.isTouchIdEnabled());
        settings.finish();
        // With tokens stored, launching again is expected to lead to the list, hence the cast.
        list = (OtpTokenListActivity) launch();

        // The lock asks for the fingerprint: cancelled, the PIN lock screen follows.
        lockAfterWindow(list);
        // deviceCheck skips earlier starts until it reaches the credential request, then answers
        // it.
        deviceCheck(list, Activity.RESULT_CANCELED);
        enterPin(next(PinLogoutActivity.class), "1234");
        list = next(OtpTokenListActivity.class);
        // Passed, the list opens.
        lockAfterWindow(list);
        deviceCheck(list, Activity.RESULT_OK);
        next(OtpTokenListActivity.class);

        // A push once that login has lapsed: the fingerprint dialog, the device's check, then the request.
        LoginState.pinLockUntil = System.currentTimeMillis() - 1;
        PushNotificationActionActivity screen = tap(deliver(server.push(serial, 120)));
        AppDialog ask = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fingerprint", ask.builder.title);
        // Button 0 of the fingerprint dialog leads to the device's credential check, which is
        // answered next.
        ask.onButton(0);
        deviceCheck(screen, Activity.RESULT_OK);
        ((AppDialog) ShadowDialog.getLatestDialog()).findViewById(ViewIds.btnApprove).performClick();
        resultDialog();
        assertEquals("Request answered.", dialogText(ViewIds.pn_validation_message));
        // lastAnswer reports what the stub server received for the push.
        assertEquals("approved", lastAnswer());
    }
}
