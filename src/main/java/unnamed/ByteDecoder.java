package unnamed;

/**
 * Hex text to bytes; the text must hold an even number of hex digits.
 */
public final class ByteDecoder {
    public static byte[] decode(String hex) {
        // Example: "0aff" gives {10, -1}. An odd length drops the last digit, so "ABC" gives one
        // byte, 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
