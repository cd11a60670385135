/*
 * Converts a double to its decimal string as ASCII bytes in a 24-byte buffer; pos is the last
 * written index and starts at -1, so each instance serves one conversion. toDecimalString splits
 * the bits, sends exact integers straight to appendLongDecimal, and sends other finite values
 * through computeDecimal. computeDecimal picks a significand and a decimal exponent inside the
 * rounding interval, and appendLongDecimal then lays out the digits.
 */
package unnamed;

public final class DoubleToDecimal {
	public final byte[] buffer = new byte[24];
	public int pos;

	private DoubleToDecimal() {}
	
	// upper part of (x:y) * z; the lowest bit marks a non-zero remainder
	public static long multiplyShift(final long x, final long y, final long z) {
		final long yz = LongMath.a(y, z),
			xz = LongMath.a(x, z);
		final long sum = (x * z >>> 1) + yz;
		return xz + (sum >>> 63) | (sum & 0x7FFFFFFFFFFFFFFFL) + Long.MAX_VALUE >>> 63;
	}
	
	public static String toDecimalString(final double d) {
		final DoubleToDecimal c = new DoubleToDecimal();
	    final long bits = Double.doubleToRawLongBits(d);
	    final long mantissa = bits & 0xFFFFFFFFFFFFFL;
	    final int exponent = (int) (bits >>> 52) & 0x7FF;

	    // Exponent 2047 means NaN or infinity, handled below; the sign bit is what makes bits
	    // negative.
	    if (exponent < 2047) {
	      c.pos = -1;
	      if (bits < 0L) c.appendByte('-');

	      if (exponent != 0) {
	        final int e2 = exponent - 1075;
	        final long m2 = mantissa | 0x10000000000000L;
	        // The value is m2 * 2^e2; e.g. 3.0 has e2 = -51 and m2 = 3 * 2^51, so integer is 3,
	        // the shift back matches, and "3.0" follows.
	        if (-e2 > 0 & -e2 < 53) {
	          // result may be an integer
	          final long integer = m2 >> -e2;
	          if (integer << -e2 == m2)
	            c.appendLongDecimal(integer, 0);
	          else
	            c.computeDecimal(m2, e2, 0);
	        } else c.computeDecimal(m2, e2, 0);
	      } else {
	        // subnormal
	        if (mantissa == 0L)
	          return bits == 0L ? "0.0" : "-0.0";
	        // Mantissas 1 and 2 are scaled by 10, with exp10 = -1 compensating.
	        if (mantissa < 3) {
	          final long m2 = 10 * mantissa;
	          c.computeDecimal(m2, -1074, -1);
	        } else c.computeDecimal(mantissa, -1074, 0);
	      }
	      return new String(c.buffer, 0, 0, c.pos + 1); // bytes -> ASCII String
	    }

	    if (mantissa != 0L) return "NaN";
	    return bits > 0L ? "Infinity" : "-Infinity";
	}
	
	public final void appendByte(final int c) {
	    buffer[++pos] = (byte) c;
	}
	
	public final void appendEightDigits(final int value) {
	    // r is a fraction with 28 bits below the point: each step multiplies by 10, takes the bits
	    // above as the digit and keeps the rest, so eight digits, leading zeros included, are
	    // written.
	    int c = value + 1;
	    int r = (int) (LongMath.a((long) c << 28, 193428131138340668L) >>> 20) - 1;

	    for (int i = 0; i < 8; i++) {
	      c = r * 10;
	      appendDigit(c >>> 28);
	      r = c & 0xFFFFFFF;
	    }
	}
	
	public final void appendDigit(final int c) {
	    buffer[++pos] = (byte) (c + '0');
	}
	
	/**
	 * Non-zero removed digits are written first so they are trimmed too; e.g. "3.00000000" trims
	 * to "3.", and stepping past '.' keeps "3.0".
	 */
	public final void removeTrailingZeros(final int removedDigits) {
	    if (removedDigits != 0) appendEightDigits(removedDigits);
	    while (buffer[pos] == '0') --pos;
	    if (buffer[pos] == '.') ++pos; // keep at least 1 digit past '.'
	}
	
	/**
	 * cutoffs holds m10 padded to 17 digits, split into a head digit, eight tail digits and eight
	 * removed digits. e10 places the point, giving plain notation for magnitudes in [10^-3, 10^7)
	 * and d.dddEx otherwise.
	 */
	public final void appendLongDecimal(final long m10, final int s10) {
	    final int k = (int) ((64 - Long.numberOfLeadingZeros(m10)) * 661971961083L >> 41); // = floor(bitLength * log10(2))
	    final long[] pow10Table = LongMath.a;
	    final int digits = k + (m10 >= pow10Table[k] ? 1 : 0); // len(m10) by log check
	    final long cutoffs = m10 * pow10Table[17 - digits]; // m10 padded to 17 digits
	    int e10 = s10 + digits;
	    final long hi8 = LongMath.a(cutoffs, 193428131138340668L) >>> 20; // = cutoffs / 10^8
	    final int removedDigits = (int) (cutoffs - 100000000L * hi8); // < 10^8
	    final int head = (int) (hi8 * 1441151881L >>> 57); // 1441151881 = ceil(2^57 / 10^8)
	    final int tail = (int) (hi8 - 100000000 * head);
	    int i = 1;

	    // e.g. m10 = 3, s10 = 0 gives digits 1, e10 1, head 3 and tail 0, so "3." plus eight zeros
	    // is written.
	    if (e10 > 0 && e10 <= 7) {
	      appendDigit(head);

	      int r = (int) (LongMath.a((long) (tail + 1) << 28, 193428131138340668L) >>> 20) - 1;

	      for (; i < e10; i++) {
	        final int c = r * 10;
	        appendDigit(c >>> 28);
	        r = c & 0xFFFFFFF;
	      }
	      appendByte('.');

	      for (; i <= 8; i++) {
	        final int c = r * 10;
	        appendDigit(c >>> 28);
	        r = c & 0xFFFFFFF;
	      }
	      removeTrailingZeros(removedDigits);
	      return;
	    }
	    // e.g. m10 = 1, s10 = -3 gives e10 = -2, so two zeros follow "0.", and "0.001" remains
	    // after trimming.
	    if (-3 < e10 && e10 <= 0) {
	      appendDigit(0); // Prefix zero before decimal point
	      appendByte('.');

	      for (; e10 < 0; e10++) appendDigit(0);

	      appendDigit(head);
	      appendEightDigits(tail);
	      removeTrailingZeros(removedDigits);
	      return;
	    }
	    appendDigit(head);
	    appendByte('.');
	    appendEightDigits(tail);
	    removeTrailingZeros(removedDigits);
	    int exp = e10 - 1;
	    appendByte('E');
	    if (exp < 0) {
	      appendByte('-');
	      exp = -exp;
	    }
	    if (exp < 10) {
	      appendDigit(exp);  // Single power digit
	    } else {
	      if (exp >= 100) {
	        final int hundreds = exp * 1311 >>> 17; // = exp / 100
	        appendDigit(hundreds);
	        exp -= 100 * hundreds;
	      }

	      final int tens = exp * 103 >>> 10; // = exp / 10
	      appendDigit(tens);
	      appendDigit(exp - 10 * tens);
	    }
	}
	
	public final void computeDecimal(final long m2, final int e2, final int exp10) {
	    // An odd m2 (parity 1) makes the interval bounds exclusive; an even one may round to a
	    // bound.
	    final int parity = (int) m2 & 1;
	    final long mv = m2 << 2;
	    final long mp = mv + 2;
	    final long mm;
	    final long qScaled;
	    if (m2 != 4503599627370496L | e2 == -1074) {
	      mm = mv - 2;
	      qScaled = e2 * 661971961083L;
	    } else {
	      // the lower neighbour is closer when the significand is 2^52
	      mm = mv - 1;
	      qScaled = e2 * 661971961083L + -274743187321L;
	    }

	    final int q = (int) (qScaled >> 41); // ~ floor(e2 * log10(2))
	    // vr, vm and vp keep two fraction bits after multiplyShift, so s = vr >> 2 is the
	    // truncated candidate and the checks below compare values scaled by 4.
	    final int i = (int) (-q * 913124641741L >> 38) + e2 + 2;

		final long[] pow10Split = LongMath.b;
	    final int index = (q + 324) << 1;
	    final long mq = pow10Split[index];
	    final long mh = pow10Split[index | 1];

	    final long vr = multiplyShift(mq, mh, mv << i);
	    final long vm = multiplyShift(mq, mh, mm << i);
	    final long vp = multiplyShift(mq, mh, mp << i);
	    final long s = vr >> 2;

	    // From three digits up, a candidate one digit shorter is tried first; it is used when
	    // exactly one multiple of 10 around s lies in the interval.
	    if (s >= 100) {
	      final long vm100 = LongMath.a(s, 1844674407370955168L) * 10L; // s rounded down to a multiple of 10
	      final long vp100 = vm100 + 10L;
	      final boolean vmIsSmallerEven = vm + parity <= vm100 << 2;
	      final boolean vpIsLargerEven = (vp100 << 2) + parity <= vp;

	      if (vmIsSmallerEven != vpIsLargerEven) {
	        appendLongDecimal(vmIsSmallerEven ? vm100 : vp100, q);
	        return;
	      }
	    }
	    final long vp10 = s + 1;
	    final boolean vmIsSmallerEven = vm + parity <= s << 2;
	    final boolean vpIsLargerEven = (vp10 << 2) + parity <= vp;

	    if (vmIsSmallerEven != vpIsLargerEven) {
	      appendLongDecimal(vmIsSmallerEven ? s : vp10, q + exp10);
	      return;
	    }
	    // Here neither or both of s and s + 1 qualify, so the nearer one wins: (s + vp10) << 1 is
	    // 4s + 2, the midpoint scaled by 4, and an exact tie takes the even one.
	    final long vmVp = vr - (s + vp10 << 1);
	    if (vmVp >= 0L && (vmVp != 0L || (s & 1L) != 0L))
	      appendLongDecimal(vp10, q + exp10);
	    else
	      appendLongDecimal(s, q + exp10);
	}
}
