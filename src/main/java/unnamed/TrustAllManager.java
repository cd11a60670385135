package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the "allow invalid certificates" policy: it accepts any server certificate.
 */
public final class TrustAllManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    /**
     * The empty checks throw nothing, so every chain passes. No issuers are offered.
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
