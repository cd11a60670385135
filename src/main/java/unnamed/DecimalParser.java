/*
 * Parses a floating-point literal from the first end characters of a string and hands the parts to
 * subclass hooks that build the long result. parseBits skips surrounding whitespace and an
 * optional sign. It then sends letters to the NaN/Infinity check, a 0x prefix to a hexadecimal
 * scanner and anything else to a decimal scanner. Each scanner gathers a significand, the point
 * position, an optional exponent and one optional d/D/f/F suffix, then calls parseHexadecimal or
 * parseDecimal. Any syntax problem throws NumberFormatException.
 */
package unnamed;

public abstract class DecimalParser extends NumberParserBase {
    /**
     * Characters at or below ' ', control characters included, count as whitespace. Returns end
     * when the whole range is blank, so callers compare the result with end to prove nothing
     * follows.
     */
    public static int skipWhitespace(CharSequence charSequence, int index, int end) {
        for (; index < end && charSequence.charAt(index) <= ' '; index++) {
        }
        return index;
    }

    public final long parseBits(int end, String str) {
        CharReader.checkBounds(str.length(), end);
        int index = skipWhitespace(str, 0, end);
        if (index == end) {
            throw new NumberFormatException("illegal syntax");
        }
        char ch = str.charAt(index);
        boolean negative = ch == '-';
        // After a sign, reaching end gives '\0' from charAtOrZero, so a lone "-" or "+" is
        // rejected.
        if (negative || ch == '+') {
            index++;
            ch = CharReader.charAtOrZero(str, index, end);
            if (ch == '\0') {
                throw new NumberFormatException("illegal syntax");
            }
        }
        // Digits, '.', '+' and '-' all sort below 'I', so only letter-like characters get here.
        // Anything but an exact NaN or Infinity followed only by whitespace reaches the throw
        // below.
        if (ch >= 'I') {
            if (str.charAt(index) == 'N') {
                int last = index + 2;
                if (last < end && str.charAt(index + 1) == 'a' && str.charAt(last) == 'N') {
                    index += 3;
                    if (skipWhitespace(str, index, end) == end) {
                        return parseNaN();
                    }
                }
            } else {
                // last < end puts all eight characters of "Infinity" inside the range before any
                // of them is compared.
                int last = index + 7;
                if (last < end && str.charAt(index) == 'I' && str.charAt(index + 1) == 'n' && str.charAt(index + 2) == 'f'
                        && str.charAt(index + 3) == 'i' && str.charAt(index + 4) == 'n' && str.charAt(index + 5) == 'i'
                        && str.charAt(index + 6) == 't' && str.charAt(last) == 'y' && skipWhitespace(str, index + 8, end) == end) {
                    if (negative) {
                        return parseNegativeInfinity();
                    }
                    return parsePositiveInfinity();
                }
            }
            throw new NumberFormatException("illegal syntax");
        }
        // A leading '0' either starts a 0x/0X prefix or is skipped as a digit. leadingZero later
        // lets "0" and "0." pass even though they count no digits.
        boolean leadingZero = ch == '0';
        int pointIndex = -1;
        if (leadingZero) {
            int next = index + 1;
            if ((CharReader.charAtOrZero(str, next, end) | 0x20) == 120) {
                index += 2;
                int pos = index;
                long significand = 0L;
                char c = '\0';
                boolean illegal = false;
                for (; pos < end; pos++) {
                    c = str.charAt(pos);
                    int digit = CharReader.hexDigitValue(c);
                    // A negative value ends the digit run, except -4, which is taken as the point:
                    // its position goes to pointIndex, and a second one sets illegal.
                    if (digit < 0) {
                        if (digit == -4) {
                            illegal |= pointIndex >= 0;
                            int batch;
                            // Decodes eight hex digits at a time; a negative chunk value means a non-hex character.
                            for (batch = pos; batch < end - 8; batch += 8) {
                                // The characters read are batch+1 to batch+8, all past the point.
                                // The loop test batch < end - 8 keeps batch+8 in range.
                                long topChar = (long) str.charAt(batch + 1) << 48;
                                long firstHalf = (long) str.charAt(batch + 2) << 32 | topChar | (long) str.charAt(batch + 3) << 16
                                        | str.charAt(batch + 4);
                                long secondHalf = (long) str.charAt(batch + 5) << 48 | (long) str.charAt(batch + 6) << 32
                                        | (long) str.charAt(batch + 7) << 16 | str.charAt(batch + 8);
                                long chunkValue;
                                // Each char sits in a 16-bit lane, and this test rejects any char
                                // above 0xFF before the lanes are packed into bytes.
                                if (((firstHalf | secondHalf) & ~0xff00ff00ff00ffL) == 0L) {
                                    long firstSpread = firstHalf * 65792L;
                                    long secondSpread = secondHalf * 65792L;
                                    long packed = firstSpread & ~0xffffffffffffL | (firstSpread & 0xffff0000L) << 16
                                            | (~0xffffffffffffL & secondSpread) >>> 32 | (secondSpread & 0xffff0000L) >>> 16;
                                    long lowerCased = packed | 0x2020202020202020L;
                                    long letterFlags = lowerCased + 2242545357980376863L & 0x8080808080808080L;
                                    if (((5787213827046133840L + packed & (packed ^ 0x7f7f7f7f7f7f7f7fL) + 4195730024608447034L
                                            ^ letterFlags & (0x7f7f7f7f7f7f7f7fL ^ lowerCased) + 7451037802321897319L)
                                            & 0x8080808080808080L) == -9187201950435737472L) {
                                        long letterMask = (letterFlags >>> 7) * 255L;
                                        long offsetDigits = lowerCased - 3472328296227680304L;
                                        long nibbles = offsetDigits - (letterMask & 0x2727272727272727L) | ~letterMask & offsetDigits;
                                        long bytePairs = (nibbles | nibbles >>> 4) & 0xff00ff00ff00ffL;
                                        long merged = bytePairs | bytePairs >>> 8;
                                        chunkValue = merged & 0xffffL | merged >>> 16 & 0xffff0000L;
                                    } else {
                                        chunkValue = -1L;
                                    }
                                } else {
                                    chunkValue = -1L;
                                }
                                if (chunkValue < 0L) {
                                    break;
                                }
                                // A valid chunk is eight hex digits, or 32 bits, so the
                                // significand moves up by 32.
                                significand = (significand << 32) + chunkValue;
                            }
                            // With pos set to batch, the outer loop's pos++ resumes single-digit
                            // scanning at the first character no chunk consumed.
                            pointIndex = pos;
                            pos = batch;
                            continue;
                        }
                        break;
                    }
                    significand = significand << 4 | digit;
                }
                int digitCount;
                int exponent;
                // The point is not a digit, and each digit after it lowers the binary exponent by
                // 4. For example, two fraction digits with the point at p end with pos at p+3,
                // giving (p - (p+3) + 1) * 4 = -8.
                if (pointIndex < 0) {
                    digitCount = pos - index;
                    pointIndex = pos;
                    exponent = 0;
                } else {
                    digitCount = pos - index - 1;
                    exponent = Math.min(pointIndex - pos + 1, 1024) * 4;
                }
                // OR-ing 0x20 matches 'p' or 'P'; the check below makes this exponent mandatory
                // for hex input.
                boolean hasExponent = (c | 0x20) == 112;
                int expValue;
                int afterExponent;
                if (hasExponent) {
                    afterExponent = pos + 1;
                    c = CharReader.charAtOrZero(str, afterExponent, end);
                    boolean negativeExponent = c == '-';
                    if (negativeExponent || c == '+') {
                        afterExponent = pos + 2;
                        c = CharReader.charAtOrZero(str, afterExponent, end);
                    }
                    illegal |= !DigitCheck.isDigit(c);
                    expValue = 0;
                    do {
                        if (expValue < 1024) {
                            expValue = expValue * 10 + c - 48;
                        }
                        afterExponent++;
                        c = CharReader.charAtOrZero(str, afterExponent, end);
                    } while (DigitCheck.isDigit(c));
                    if (negativeExponent) {
                        expValue = -expValue;
                    }
                    exponent += expValue;
                } else {
                    afterExponent = pos;
                    expValue = 0;
                }
                // (c | 0x22) == 102 holds only for d, D, f and F, so one type suffix is skipped
                // before the trailing-whitespace check.
                int trailing = skipWhitespace(str, (c | 0x22) == 102 ? afterExponent + 1 : afterExponent, end);
                if (illegal || trailing < end || digitCount == 0 || !hasExponent) {
                    throw new NumberFormatException("illegal syntax");
                }
                boolean truncated;
                int skipped;
                // Past 16 digits the first pass lost high bits, so the digits are rescanned from
                // index until the significand reaches 10^18 unsigned. skipped counts the
                // non-digits passed, and trailing is reused for the stop position.
                if (digitCount > 16) {
                    significand = 0L;
                    skipped = 0;
                    for (; index < pos; index++) {
                        int digit = CharReader.hexDigitValue(str.charAt(index));
                        if (digit >= 0) {
                            if (Long.compareUnsigned(significand, 1000000000000000000L) >= 0) {
                                break;
                            }
                            significand = significand << 4 | digit;
                        } else {
                            skipped++;
                        }
                    }
                    trailing = index;
                    truncated = index < pos;
                } else {
                    truncated = false;
                    skipped = 0;
                }
                // The last argument is the binary exponent of the shortened significand. It comes
                // from the stop position, the point position and the explicit exponent.
                return parseHexadecimal(str, end, negative, significand, exponent, truncated, (pointIndex - trailing + skipped) * 4 + expValue);
            }
            index = next;
        }
        int pos = index;
        long significand = 0L;
        char c = '\0';
        boolean illegal = false;
        for (; pos < end; pos++) {
            c = str.charAt(pos);
            if (DigitCheck.isDigit(c)) {
                // Long inputs wrap this value; the rescan below rebuilds it once there are more
                // than 19 digits.
                significand = significand * 10L + c - 48L;
            } else {
                if (c != '.') {
                    break;
                }
                illegal |= pointIndex >= 0;
                pointIndex = pos;
            }
        }
        int digitCount;
        int exponent;
        // For "12.5e2": digits 1, 2, 5 give 125, and point 2 with pos 4 gives exponent -1. Then e2
        // raises it to 1, so parseDecimal gets 125 and 1.
        if (pointIndex < 0) {
            digitCount = pos - index;
            pointIndex = pos;
            exponent = 0;
        } else {
            digitCount = pos - index - 1;
            exponent = pointIndex - pos + 1;
        }
        int afterExponent;
        int expValue;
        // Matches 'e' or 'E'; a sign is optional, but at least one digit must follow or illegal is
        // set.
        if ((c | 0x20) == 101) {
            afterExponent = pos + 1;
            c = CharReader.charAtOrZero(str, afterExponent, end);
            boolean negativeExponent = c == '-';
            if (negativeExponent || c == '+') {
                afterExponent = pos + 2;
                c = CharReader.charAtOrZero(str, afterExponent, end);
            }
            illegal = !DigitCheck.isDigit(c) | illegal;
            expValue = 0;
            do {
                // Accumulation stops once the value reaches 1024, so the int cannot overflow. For
                // example, "1e99999" builds 9, 99, 999, 9999 and then holds 9999.
                if (expValue < 1024) {
                    expValue = expValue * 10 + c - 48;
                }
                afterExponent++;
                c = CharReader.charAtOrZero(str, afterExponent, end);
            } while (DigitCheck.isDigit(c));
            if (negativeExponent) {
                expValue = -expValue;
            }
            exponent += expValue;
        } else {
            afterExponent = pos;
            expValue = 0;
        }
        int trailing = skipWhitespace(str, (c | 0x22) == 102 ? afterExponent + 1 : afterExponent, end);
        if (illegal || trailing < end || !leadingZero && digitCount == 0) {
            throw new NumberFormatException("illegal syntax");
        }
        int truncatedExponent;
        boolean truncated;
        // The significand is rebuilt from the leading digits, appending only while it is below
        // 10^18, so at most 19 digits are kept. Example: 25 digits from index 0, with no point or
        // exponent, keep 19 and give truncatedExponent 25 - 19 = 6.
        if (digitCount > 19) {
            significand = 0L;
            int skipped = 0;
            for (; index < pos; index++) {
                char digitChar = str.charAt(index);
                if (digitChar == '.') {
                    skipped++;
                } else {
                    if (Long.compareUnsigned(significand, 1000000000000000000L) >= 0) {
                        break;
                    }
                    significand = significand * 10L + digitChar - 48L;
                }
            }
            truncatedExponent = expValue + (pointIndex - index + skipped);
            truncated = index < pos;
        } else {
            truncated = false;
            truncatedExponent = 0;
        }
        return parseDecimal(str, end, negative, significand, exponent, truncated, truncatedExponent);
    }

    public abstract long parseNaN();

    public abstract long parseNegativeInfinity();

    public abstract long parsePositiveInfinity();

    public abstract long parseDecimal(CharSequence charSequence, int end, boolean negative, long significand, int exponent, boolean truncated, int truncatedExponent);

    public abstract long parseHexadecimal(CharSequence charSequence, int end, boolean negative, long significand, int exponent, boolean truncated, int truncatedExponent);
}
