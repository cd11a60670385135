/*
 * Helpers for reading a leading decimal number and for signalling a path that must not be reached.
 */
package unnamed;

import java.util.regex.Pattern;

public class NumberParser {
    /**
     * Matches exactly one of the characters - _ . / ; :
     */
    public static final Pattern SEPARATOR_PATTERN = Pattern.compile("[-_./;:]");

    /**
     * Reads digits from the start up to the first non-digit, so '12a3' gives 12 and '', 'x' or
     * '-5' give 0; a very long digit run wraps around the int range.
     */
    public static int parseDigits(String s) {
        int result = 0;
        for (int i = 0, length = s.length(); i < length; ++i) {
            char c = s.charAt(i);
            if (c > '9' || c < '0') break;
            int y = c - '0';
            result = result * 10 + y;
        }
        return result;
    }

    public static final void failUnreachable() {
        throw new RuntimeException("Internal error: this code path should never get executed");
    }
}
