/*
 * Computes a per-device key once, at class load, from the Android ID (or an empty string) plus a
 * serial. The serial comes from a stored preference or, failing that, from Build.SERIAL read by
 * reflection, and a fixed fallback is used when the result is empty. A fixed byte array encoded
 * with Device.utf8 sits alongside it.
 */
package unnamed;

import android.provider.Settings;
import android.text.TextUtils;

import f0.android.Device;

import java.lang.reflect.Field;

public final class DeviceKey {
	public static final byte[] keyBytes = "PLACEHOLDER_KEY1".getBytes(Device.utf8);
	public static final String deviceKey;
	
	static {
		String key = Settings.Secure.getString(Device.contentResolver, "android_id");
        if (key == null) key = "";

        String uuid = Device.preferences.getString("SerialNumberPreAndroid9", "");
        // A stored value of exactly 11 characters yields an empty, non-null serial, which still
        // skips the Build.SERIAL lookup below.
        String serial = uuid.length() >= 11 ? uuid.substring(11) : null;

        if (serial != null) {
            key = key + serial;
        } else {
            try {
                Field serialField = Class.forName("android.os.Build").getField("SERIAL");
                Object serialObj = serialField.get(null);
                if (serialObj != null) {
                    key = key + serialObj.toString();
                    SerialLogger.log(serialObj.toString());
                } else {
                    SerialLogger.log("");
                }
            } catch (Exception e) {
                // serial not available
            }
        }

        if (TextUtils.isEmpty(key)) key = "23571113171923";

        // Short keys repeat until at least 16 long and are then cut to 16; e.g. the 14-character
        // fallback doubles to 28 and keeps its first 16. Longer keys stay whole.
        if (key.length() < 16) {
            do {
                key = key + key;
            } while (key.length() < 16);

            key = key.substring(0, 16);
        }

        Preconditions.checkNotNull(key);
        deviceKey = key;
	}
}
