package unnamed;

/**
 * Encrypts the values the app keeps at rest (token seeds, the install UUID) with a key string,
 * through PaddedKeyCipher.
 */
public final class TokenCipher {
    /**
     * A new PaddedKeyCipher on every call; decrypt needs the same key that encrypt was given.
     */
    public static String encrypt(String text, String key) {
        return new PaddedKeyCipher(key, null).encrypt(text);
    }

    public static String decrypt(String text, String key) {
        return new PaddedKeyCipher(key, null).decrypt(text);
    }
}
