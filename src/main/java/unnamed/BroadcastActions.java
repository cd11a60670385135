package unnamed;

import f0.android.Device;

/**
 * Actions of the app's own broadcasts about push requests.
 */
public final class BroadcastActions {
    /**
     * Prefixed with the package name so these actions don't clash with other apps' broadcasts.
     */
    public static final String PUSH_NOTIFICATION_RECEIVED = Device.packageName + ".PUSH_NOTIFICATION_RECEIVED";
    public static final String ACTION_REFRESH = Device.packageName + ".REFRESH";
}
