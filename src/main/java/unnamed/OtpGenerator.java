package unnamed;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HOTP (RFC 4226) codes with HMAC-SHA1; TOTP (RFC 6238) is HOTP over the time step. The key is the
 * hex seed, or the text's own bytes when it is not hex.
 */
public final class OtpGenerator {
    public static String generate(int digits, String keyData, long movingFactor) {
        // Hex is decoded only when its length is even. An odd-length hex string such as "ABC" is
        // keyed as UTF-8 text.
        byte[] key = StringUtils.isHex(keyData) && keyData.length() % 2 == 0 ? ByteDecoder.decode(keyData) : keyData.getBytes(f0.android.Device.utf8);
        byte[] counter = new byte[8];
        // Big-endian 8-byte counter, e.g. a moving factor of 1 gives seven zero bytes followed by
        // 01.
        for (int i = 7; i >= 0; i--) {
            counter[i] = (byte) movingFactor;
            movingFactor >>>= 8;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] hash = mac.doFinal(counter);
            // The low nibble of the last hash byte picks four bytes. Masking the first with 0x7F
            // clears the sign bit.
            int offset = hash[hash.length - 1] & 0xF;
            int binary = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16) | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
            // digits must stay at or below 9 so that 10^digits fits in an int.
            int otp = binary % (int) Math.pow(10, digits);
            return String.format("%0" + digits + "d", otp);
        } catch (Exception e) {
            // Any failure returns an empty code instead of throwing.
            return "";
        }
    }
}
