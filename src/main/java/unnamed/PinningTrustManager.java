/*
 * Trust manager that accepts a server chain only if some certificate's SHA-256 fingerprint equals
 * the configured pin, or if LoginState allows that fingerprint followed by the suffix. All chain
 * walking, validity checks and fingerprinting happen in checkServerTrusted.
 */
package unnamed;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
    public final String pin;
    public final String suffix;

    public PinningTrustManager(String pin, String suffix) {
        this.pin = pin;
        this.suffix = suffix;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        boolean isPinAlreadySaved = false;
        // Each certificate must be valid, and each one after the first must have signed the one
        // before it; a pin further up the chain than a broken link counts for nothing.
        for (int i = 0; i < chain.length; i++) {
            X509Certificate cert = chain[i];
            try {
                if (i > 0) {
                    chain[i - 1].verify(cert.getPublicKey());
                }
            } catch (GeneralSecurityException e) {
                break;
            }
            // An expired or not-yet-valid certificate throws a CertificateException out of the
            // method at once, so the remaining certificates are not examined.
            cert.checkValidity();
            try {
                byte[] encoded = cert.getEncoded();
                MessageDigest messageDigest = null;
                try {
                    messageDigest = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                messageDigest.reset();
                // For a 32-byte digest the format width is 64, which keeps leading zero digits,
                // and the regex adds a colon after each pair except the last, giving 32 pairs
                // joined by 31 colons.
                byte[] byteData = messageDigest.digest(encoded);

                // Colon-separated upper-case hex SHA-256 fingerprint of the certificate
                String hash = String.format("%0" + (byteData.length * 2) + 'X',
                        new BigInteger(1, byteData)).replaceAll("..(?!$)", "$0:");

                // Case is ignored, so a lower-case pin still matches the upper-case hex; a null or
                // empty pin never matches.
                if (!TextUtils.isEmpty(pin) && hash.equalsIgnoreCase(pin)) {
                    isPinAlreadySaved = true;
                }
                // Checked separately from the pin, so either check alone is enough to accept the
                // chain.
                if (LoginState.isCertServerAllowed(hash + suffix)) {
                    isPinAlreadySaved = true;
                }
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
        }

        // Also reached when the loop stopped at a broken link; only certificates before that link
        // could have set the flag.
        if (!isPinAlreadySaved) {
            throw new CertificateException("SSLHandshakeException");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
