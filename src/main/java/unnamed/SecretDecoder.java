/*
 * Decodes Base32 text five bits per character into an int buffer, giving out a byte whenever eight
 * or more bits are held.
 */
package unnamed;

/**
 * Base32 (RFC 4648) decoding of otpauth secrets, padding already removed.
 */
public final class SecretDecoder {
    public static byte[] decode(String secret) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        String text = secret.toUpperCase();
        // Bits left over below eight are dropped: 16 characters give 80 bits, 10 bytes; 7
        // characters give 35 bits, 4 bytes.
        byte[] bytes = new byte[text.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int index = 0;
        for (int i = 0; i < text.length(); i++) {
            buffer = (buffer << 5) | alphabet.indexOf(text.charAt(i));
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                // The cast keeps only the eight bits above those still pending, so older bits
                // shifted out of the int do no harm.
                bytes[index++] = (byte) (buffer >> bits);
            }
        }
        return bytes;
    }
}
