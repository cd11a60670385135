/*
 * Builds a token account from a serial string whose length picks the format. Eight characters use
 * fixed settings, sixteen characters decode to bytes whose first two carry the settings, and any
 * other length decodes a longer layout that also holds a server address. Fixed bit fields are read
 * as follows: digits and token type from byte 0; code length, period and URL scheme from byte 1; a
 * host packed in 6-bit codes from bytes 2 to 28; the port from bytes 29 and 30; and a flag from
 * byte 31. For decoded serials, the serial field is replaced by the hex of the trailing bytes.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Token account whose serial number also encodes the token settings.
 */
public final class SerialTokenAccount extends TokenAccountBase {

	/**
	 * Five-bit value from the top of byte 0 for decoded serials; fixed at 1 for eight-character
	 * ones.
	 */
	public final int digits;
	/**
	 * 30 or 60, read from bit 4 of byte 1; always 60 for eight-character serials.
	 */
	public final int period;
	public final int version;
	/**
	 * Set only in the longest format; stays null otherwise.
	 */
	public String url;

	public SerialTokenAccount(String name, String serialNum, boolean random) {
		super(name, serialNum, "Examplecorp", TokenType.TIME_BASED_TOKEN, 6, random);
		// Eight-character serials keep the type and code length given to the base class, and the
		// serial as given.
		if (serialNum.length() == 8) {
			digits = 1;
			period = 60;
			version = 1;
		} else if (serialNum.length() == 16) {
			// settings are packed into the first two bytes, the rest is the serial
			final byte[] data = ByteDecoder.decode(serialNum);
			digits       = parseDigits(data);
			type         = parseTokenType(data);
			// Code length is 8 only when the top three bits of byte 1 are 001; for example, 0x30
			// >> 5 is 1, which gives 8, and any other value gives 6.
			codeLength   = ((data[1] >> 5 & 0x7) != 1) ? 6 : 8;
			// Bit 4 of byte 1 picks 60 over 30; 0x30 has that bit set, so the period is 60.
			period       = ((data[1] >> 4 & 0x1) == 0) ? 30 : 60;
			final StringBuilder sb = new StringBuilder(16);
			// The serial becomes two uppercase hex digits per byte from index 2 on; for example,
			// bytes 0x0A and 0xFF give "0AFF".
			for (int i = 2; i < data.length; i++)
				sb.append(String.format("%02X", data[i]));
			this.serial = sb.toString();
			version = 1;
		} else {
			// longer serials also carry the server address and port
			final byte[] data = ByteDecoder.decode(serialNum);
			digits       = parseDigits(data);
			type         = parseTokenType(data);
			codeLength   = ((data[1] >> 5 & 0x7) != 1) ? 6 : 8;
			period       = ((data[1] >> 4 & 0x1) == 0) ? 30 : 60;
			// Host and port come from bytes 2 to 30, and byte 31 is read too, so this layout needs
			// at least 32 bytes.
			url          = this.buildUrl(data);
			String port  = this.parsePort(data);
			boolean ext  = this.isExtended(data);
			byte crc     = data[31];
			StringBuilder sb = new StringBuilder(16);
			// In this layout the serial part starts after the 32 header bytes.
			for (int i = 32; i < data.length; i++)
				sb.append(String.format("%02X", data[i]));
			this.serial = sb.toString();
			version = 1;
		}
	}

	public static int parseDigits(byte[] data) {
		// Top five bits of byte 0, with the mask removing sign extension; for example, 0x33 >> 3
		// is 6.
		return data[0] >> 3 & 0x1F;
	}

	public static TokenType parseTokenType(byte[] data) {
		// The low three bits are matched against the type codes, and any unknown code falls back
		// to time-based.
		final int value = data[0] & 0x7;
		if (value == TokenType.TIME_BASED_TOKEN.code) {
			return TokenType.TIME_BASED_TOKEN;
		} else if (value == TokenType.COUNTER_BASED_TOKEN.code) {
			return TokenType.COUNTER_BASED_TOKEN;
		}
		return TokenType.TIME_BASED_TOKEN;
	}

	public static String parsePort(byte[] data) {
		// Big-endian 16-bit port, with both bytes masked so negative bytes don't sign-extend; for
		// example, 0x1F then 0x90 gives 8080, and 0 becomes 443.
		int port = ((data[29] &0xFF) << 8) | data[30] & 0xFF;
		return (port == 0) ? "443" : String.valueOf(port);
	}

	public static boolean isExtended(byte[] data) {
		// Top bit of byte 31; the sign-extended shift of a negative byte still reads as 1 after
		// the mask.
		final int flag = data[31] >> 7 & 1;
		return flag != 0;
	}

	public static String formatSerial(String serial) {
		// The serial must be at least six characters long, or substring throws; a matching prefix,
		// compared without regard to case, produces a fixed label plus the last four characters.
		if (serial.substring(0,6).equalsIgnoreCase("FTKMOB")) {
			return "Examplecorp Key " + serial.substring(serial.length() - 4);
		}
		return serial;
	}

	// 6-bit code -> host name character
	public static final Map DECODE_TABLE;
	static {
		final Map map = new HashMap();
		map.put(Integer.valueOf(0), Character.valueOf('0'));
		map.put(Integer.valueOf(1), Character.valueOf('1'));
		map.put(Integer.valueOf(2), Character.valueOf('2'));
		map.put(Integer.valueOf(3), Character.valueOf('3'));
		map.put(Integer.valueOf(4), Character.valueOf('4'));
		map.put(Integer.valueOf(5), Character.valueOf('5'));
		map.put(Integer.valueOf(6), Character.valueOf('6'));
		map.put(Integer.valueOf(7), Character.valueOf('7'));
		map.put(Integer.valueOf(8), Character.valueOf('8'));
		map.put(Integer.valueOf(9), Character.valueOf('9'));
		map.put(Integer.valueOf(10), Character.valueOf('a'));
		map.put(Integer.valueOf(11), Character.valueOf('b'));
		map.put(Integer.valueOf(12), Character.valueOf('c'));
		map.put(Integer.valueOf(13), Character.valueOf('d'));
		map.put(Integer.valueOf(14), Character.valueOf('e'));
		map.put(Integer.valueOf(15), Character.valueOf('f'));
		map.put(Integer.valueOf(16), Character.valueOf('g'));
		map.put(Integer.valueOf(17), Character.valueOf('h'));
		map.put(Integer.valueOf(18), Character.valueOf('i'));
		map.put(Integer.valueOf(19), Character.valueOf('j'));
		map.put(Integer.valueOf(20), Character.valueOf('k'));
		map.put(Integer.valueOf(21), Character.valueOf('l'));
		map.put(Integer.valueOf(22), Character.valueOf('m'));
		map.put(Integer.valueOf(23), Character.valueOf('n'));
		map.put(Integer.valueOf(24), Character.valueOf('o'));
		map.put(Integer.valueOf(25), Character.valueOf('p'));
		map.put(Integer.valueOf(26), Character.valueOf('q'));
		map.put(Integer.valueOf(27), Character.valueOf('r'));
		map.put(Integer.valueOf(28), Character.valueOf('s'));
		map.put(Integer.valueOf(29), Character.valueOf('t'));
		map.put(Integer.valueOf(30), Character.valueOf('u'));
		map.put(Integer.valueOf(31), Character.valueOf('v'));
		map.put(Integer.valueOf(32), Character.valueOf('w'));
		map.put(Integer.valueOf(33), Character.valueOf('x'));
		map.put(Integer.valueOf(34), Character.valueOf('y'));
		map.put(Integer.valueOf(35), Character.valueOf('z'));
		map.put(Integer.valueOf(36), Character.valueOf('.'));
		map.put(Integer.valueOf(37), Character.valueOf('-'));
		DECODE_TABLE = Collections.unmodifiableMap(map);
	}
	/**
	 * Code that ends the host before all 36 codes are read.
	 */
	public static final int PAD_VALUE = 63;

	public static String buildUrl(byte[] data) {
		StringBuilder url = new StringBuilder("");
		// The scheme is http only when the low two bits of byte 1 are 01; any other value gives
		// https.
		url.append(((data[1] & 0x3) == 1) ? "http" : "https").append("://");
		String host = "";
		int b = 0;
		int base = 2;
		// Reads up to 36 six-bit codes from bytes 2 to 28, most significant bit first (36 × 6 =
		// 216 bits, which is 27 bytes); for example, a byte 2 of 0x28 starts with 001010, which is
		// code 10, or 'a'.
		loop:
		for (int s = 0; s < 36; s++) {
			int char64 = 0;
			// Get next 6-bit code
			for (int i = 0; i < 6; i++) {
				// b is the bit position within data[base]; after eight bits it moves to the next
				// byte, so a code can span two bytes.
				char64 = (char64 << 1) | ((data[base] >> (7 - b)) & 1);
				if (++b == 8) {
					base++;
					b = 0;
				}
			}
			// The padding code stops the host early; the port is appended either way.
			if (char64 == PAD_VALUE) break loop;
			host = host + DECODE_TABLE.get(Integer.valueOf(char64));
		}
		url.append(host).append(":").append(parsePort(data));
		return url.toString();
	}

	@Override
	public final String toString() {
		return super.toString();
	}
}
