package unnamed;

import android.util.Log;

/**
 * Logs the device serial that DeviceKey folds into the device key.
 */
public final class SerialLogger {
    public static void log(String serial) {
        // Logged at debug level under the tag DeviceKey, with the serial in full.
        Log.d("DeviceKey", "serial: " + serial);
    }
}
