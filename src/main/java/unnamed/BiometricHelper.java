package unnamed;

import android.app.Activity;
import android.content.Intent;

import f0.android.Device;

/**
 * Fingerprint login through the device: available when a fingerprint is enrolled, the lock
 * screen is secure and the user turned it on in the settings. The device's own credential check
 * runs as request 200.
 */
public final class BiometricHelper {
    public static boolean verified;
    public static long verifiedAt;

    public static boolean isEnrolled() {
        return Device.isFingerprintEnrolled();
    }

    public static boolean isSupported() {
        return isEnrolled() && Device.keyguardManager.isKeyguardSecure() && LoginState.isTouchIdEnabled();
    }

    /**
     * Fingerprint is the login method: the prompt dialog is offered before the check itself.
     */
    public static boolean isEnabled() {
        return isSupported() && !verified;
    }

    public static boolean isVerified() {
        return verified;
    }

    /**
     * The device lock was passed in the last unlock window.
     */
    public static boolean hasRecentUnlock() {
        return verified && System.currentTimeMillis() - verifiedAt < 60000L;
    }

    /**
     * Uses up a passed check: true once per verification.
     */
    public static boolean authenticate() {
        boolean result = hasRecentUnlock();
        verified = false;
        return result;
    }

    public static boolean isLockedOut() {
        return LoginState.isLockedOut();
    }

    public static void prompt(Activity activity) {
        Intent intent = Device.keyguardManager.createConfirmDeviceCredentialIntent(Device.appName, null);
        if (intent != null) {
            LoginState.pendingSettingsResult = true;
            LoginState.biometricPending = true;
            activity.startActivityForResult(intent, 200);
        }
    }
}
