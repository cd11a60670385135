package unnamed;

import java.security.SecureRandom;

/**
 * String building helpers.
 */
public final class Strings {
    /**
     * A single SecureRandom is shared by all calls.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Joins the parts' text in order; a leading StringBuilder contributes what it already holds.
     */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Random letters and digits.
     */
    public static String randomString(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 36 in chars. A length of 0 gives "", and
            // a negative length throws.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
