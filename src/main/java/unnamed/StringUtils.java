package unnamed;

import android.text.TextUtils;

import f0.android.Device;

/**
 * Null-safe string checks and conversions.
 */
public final class StringUtils {
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Trimmed, and "" for null.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42. Null becomes "", which fails and
            // gives defaultValue.
            return Integer.parseInt(normalize(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A JSON optString gives "null" for a JSON null; that counts as empty.
     */
    public static String sanitize(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
    }

    /**
     * Base32 (RFC 4648) characters only, either case.
     */
    public static boolean isValidSecret(String value) {
        // Null throws. An empty string fails, since + needs at least one character.
        return value.matches("[A-Za-z2-7]+");
    }

    public static boolean isHex(String value) {
        // Null and empty give false.
        return !TextUtils.isEmpty(value) && value.matches("[0-9A-Fa-f]+");
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, Device.utf8);
    }
}
