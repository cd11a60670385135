package unnamed;

import android.text.TextUtils;

import java.util.Arrays;

import f0.android.Device;

public class PaddedKeyCipher extends CipherBase {
    /**
     * Key and IV are passed on unchanged. Only the String constructor pads them to 16 bytes.
     */
    public PaddedKeyCipher(byte[] key, byte[] iv) {
        super(key, iv);
    }

    public PaddedKeyCipher(String key, byte[] iv) {
        this(keyBytes(key), ivBytes(iv));
    }

    // Falls back to a default key when none is given and repeats it up to 16 bytes
    private static byte[] keyBytes(String key) {
        byte[] keyBytes = !TextUtils.isEmpty(key) ? key.getBytes(Device.utf8) : null;
        byte[] keyBytes16;
        if (keyBytes == null || keyBytes.length <= 0) {
            keyBytes16 = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        } else {
            keyBytes16 = keyBytes;
        }

        // Doubling repeats the key, e.g. 5 bytes "abcde" grow to 10 and then 20, and are cut to
        // "abcdeabcdeabcdea".
        while (keyBytes16.length < 16) {
            keyBytes16 = ByteArrays.concat(keyBytes16, keyBytes16);
        }

        // Keys longer than 16 bytes keep only their first 16.
        byte[] result = Arrays.copyOfRange(keyBytes16, 0, 16);
        return result;
    }

    // Falls back to a zero IV when none is given and repeats it up to 16 bytes
    private static byte[] ivBytes(byte[] iv) {
        // The IV is repeated and cut the same way. An IV longer than 16 bytes loses its tail.
        byte[] ivBytes16 = (iv == null || iv.length <= 0) ? new byte[16] : iv;

        while (ivBytes16.length < 16) {
            ivBytes16 = ByteArrays.concat(ivBytes16, ivBytes16);
        }

        byte[] result = Arrays.copyOfRange(ivBytes16, 0, 16);
        return result;
    }
}
