package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import f0.android.Device;

/**
 * Seeds on the wire: AES/CBC without padding, the text zero-filled to whole blocks, keyed by the
 * mobile id and sent as Base64. It is the cipher activation answers use.
 */
public final class TokenUtil {
    public static String encrypt(String text, String key) {
        byte[] plain = text.getBytes(Device.utf8);
        // Rounds up to whole 16-byte blocks: 20 bytes become 32, and 16 bytes stay 16.
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        try {
            // Any failure, such as a key that is not 16, 24 or 32 UTF-8 bytes, gives an empty
            // string.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(padded), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
            int length = plain.length;
            // Strips the zero fill. Text that itself ended in zero bytes loses them too.
            while (length > 0 && plain[length - 1] == 0) {
                length--;
            }
            return new String(plain, 0, length, Device.utf8);
        } catch (Exception e) {
            // Any failure here, such as bad Base64 or a wrong key, gives null.
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(Device.utf8), "AES"), new IvParameterSpec(SeedCipherIv.iv));
        return cipher;
    }
}
