package unnamed;

/**
 * IV of the seed encryption between the token servers and the app.
 */
public final class SeedCipherIv {
    /**
     * Its length of 16 bytes is the AES block size that CBC requires of an IV.
     */
    public static final byte[] iv = new byte[16];
}
