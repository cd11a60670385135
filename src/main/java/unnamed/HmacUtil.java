package unnamed;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import f0.android.Device;

/**
 * Proof that a transfer start comes from the device that initiated it: HMAC-SHA256 keyed with
 * the transfer code over the token serials and the registration id, as hex.
 */
public final class HmacUtil {
    public static String compute(String serials, String transferCode, String regId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(transferCode.getBytes(Device.utf8), "HmacSHA256"));
            // The message is the serials followed directly by regId, with no separator.
            return ServerRequestTask.toHex(mac.doFinal((serials + regId).getBytes(Device.utf8)));
        } catch (Exception e) {
            // Any failure, including a null input, gives an empty string rather than an exception.
            return "";
        }
    }
}
