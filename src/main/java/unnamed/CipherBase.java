package unnamed;

import android.util.Base64;

import f0.android.Device;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC text cipher: encrypt gives Base64 text, decrypt takes it back. Either returns null
 * when the text or the key does not fit.
 */
public class CipherBase {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public CipherBase(byte[] key, byte[] iv) {
        // The key must be 16, 24 or 32 bytes and the IV 16. Otherwise init throws and the call
        // returns null.
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }

    public final String encrypt(String text) {
        try {
            // A new Cipher per call, since a Cipher keeps state between init and doFinal.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // NO_WRAP gives single-line Base64, and decrypt decodes with the same flag.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(Device.utf8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure gives null, null text included.
            return null;
        }
    }

    public final String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), Device.utf8);
        } catch (Exception e) {
            // A wrong key, bad padding or text that is not Base64 gives null rather than an
            // exception.
            return null;
        }
    }
}
