package unnamed;

import android.app.Activity;
import android.content.Intent;

import f0.android.Device;

/**
 * Fingerprint login through the device: available when a fingerprint is enrolled, the lock
 * screen is secure and the user turned it on in the settings. The device's own credential check
 * runs as request 200. A check that passed counts for the unlock window (LoginState.pinLockUntil);
 * once that window has passed, the next check asks first with the fingerprint dialog
 * (FingerprintPromptDialog), and without a passed check it starts the device's check at once.
 */
public final class BiometricHelper {
    /**
     * Cleared by authenticate, so each passed check is used up once.
     */
    public static boolean verified;

    public static boolean isEnrolled() {
        return Device.isFingerprintEnrolled();
    }

    public static boolean isSupported() {
        return isEnrolled() && Device.keyguardManager.isKeyguardSecure() && LoginState.isTouchIdEnabled();
    }

    /**
     * The login with the fingerprint has lapsed: the lock asks first with the fingerprint dialog.
     */
    public static boolean isEnabled() {
        return isLockedOut();
    }

    /**
     * A passed check that still counts: the unlock window it opened has not passed.
     */
    public static boolean isVerified() {
        // Example: with pinLockUntil at now + 60000 ms, a passed check counts for one more minute.
        return verified && System.currentTimeMillis() < LoginState.pinLockUntil;
    }

    /**
     * The login with the fingerprint has lapsed: a push request asks first with the fingerprint dialog.
     */
    public static boolean hasRecentUnlock() {
        return isLockedOut();
    }

    /**
     * Uses up a passed check that still counts: true once per verification.
     */
    public static boolean authenticate() {
        // Read before clearing, so a second call returns false until another check passes.
        boolean result = isVerified();
        verified = false;
        return result;
    }

    /**
     * A check passed, and its unlock window has passed since.
     */
    public static boolean isLockedOut() {
        // Needs a passed check whose window ran out; with no check passed this is false.
        return verified && !isVerified();
    }

    public static void prompt(Activity activity) {
        // Null when the device has no secure lock screen; then nothing starts and the flags stay
        // as they were.
        Intent intent = Device.keyguardManager.createConfirmDeviceCredentialIntent(Device.appName, null);
        if (intent != null) {
            // The flags are set only when the device check really starts.
            LoginState.pendingSettingsResult = true;
            LoginState.biometricPending = true;
            // The result returns to the activity's onActivityResult under request code 200.
            activity.startActivityForResult(intent, 200);
        }
    }
}
