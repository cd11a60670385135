/*
 * Hashes strings with MessageDigest over their UTF-8 bytes; hashMobileId also returns the digest
 * as single-line Base64.
 */
package unnamed;

import android.util.Base64;

import f0.android.Device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    /**
     * Null input gives null. Otherwise any CR or LF left after NO_WRAP encoding is stripped.
     */
    public static String toBase64(byte[] bytes) {
        if (bytes != null) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP).replaceAll("[\n\r]", "");
        }
        return null;
    }

    /**
     * If MD5 is unavailable the digest stays null, and the result is null as well.
     */
    public static String hashMobileId(String mobileId) {
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(mobileId.getBytes(Device.utf8));
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            digest = null;
        }
        return toBase64(digest);
    }

    /**
     * Returns the raw 32-byte SHA-256 digest, not encoded.
     */
    public static byte[] sha256(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(str.getBytes(Device.utf8));
        return messageDigest.digest();
    }
}
