package selribex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import f0.android.Device;
import selribex.main.OtpTokenListActivity;
import selribex.main.WelcomeActivity;
import stub.TokenServer;
import unnamed.AppDialog;
import unnamed.ViewIds;

public class CertificatePolicyTest extends ServerTest {
    @Test
    public void answersFollowTheInvalidCertificatePolicy() throws Exception {
        WelcomeActivity welcome = welcomeWithPin("1234");
        scan(welcome, server.addServerCode(TokenServer.TOTP, false, false, true));
        next(OtpTokenListActivity.class);
        serial = server.tokens.keySet().iterator().next();
        // From here on pushes go to a server whose certificate no trust store holds and whose
        // pushes carry no fingerprint, so the app cannot accept the certificate by either route.
        untrustedServer("activation.example");

        Device.preferences.edit().putString("AllowWarnDenyInvalidCert", "deny").apply();
        assertEquals("The server certificate is not trusted. The request was not sent.", answerOnScreen(server.push(serial, 120), ViewIds.btnApprove));
        // Under "deny" the request is refused before it is sent, so the server records no answer.
        assertEquals(null, lastAnswer());
        Device.preferences.edit().putString("AllowWarnDenyInvalidCert", "allow").apply();
        assertEquals("Request answered.", answerOnScreen(server.push(serial, 120), ViewIds.btnApprove));
        assertEquals("approved", lastAnswer());

        // "warn" asks: Block sends nothing, Allow once sends, Always allow sends and remembers the server.
        Device.preferences.edit().putString("AllowWarnDenyInvalidCert", "warn").apply();
        press(warning(), "Block");
        assertEquals(null, lastAnswer());
        press(warning(), "Allow once");
        assertEquals("approved", lastAnswer());
        press(warning(), "Always allow");
        assertEquals("approved", lastAnswer());
        // No warning appears on this push, which shows that "Always allow" remembered the server.
        // The JVM default factory is restored first so no trust is left over from the previous
        // request.
        systemTrust();
        assertEquals("Request answered.", answerOnScreen(server.push(serial, 120), ViewIds.btnApprove));
        assertEquals("approved", lastAnswer());

        // A certificate the system trusts must also name the host it is reached at.
        Device.preferences.edit().putString("AllowWarnDenyInvalidCert", "deny").apply();
        untrustedServer("tokens.example");
        // The default factory is made to trust the certificate in untrusted.p12, so the trust
        // check passes. The server is now reached at a different host name, and under "deny"
        // nothing is sent.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream("target/keys/untrusted.p12"), "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext system = SSLContext.getInstance("TLS");
        system.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(system.getSocketFactory());
        assertEquals("No answer from the server.", answerOnScreen(server.push(serial, 120), ViewIds.btnApprove));
        assertEquals(null, lastAnswer());
    }

    /**
     * The same tokens on a server under the given host name, now with a certificate no trust store
     * holds and no fingerprint in its pushes.
     */
    private void untrustedServer(String host) throws Exception {
        TokenServer before = server;
        // The old server is stopped before the new one starts on port 8688.
        before.stop();
        server = new TokenServer(host, 8688, "target/keys/untrusted.p12");
        // The tokens are copied so the serial taken earlier is still known to the new server.
        server.tokens.putAll(before.tokens);
        server.fingerprint = "";
    }

    /**
     * The JVM has no AndroidCAStore, so the app's system-certificate check keeps the socket factory
     * of the request before, where a device makes one on the system's certificates.
     */
    private void systemTrust() {
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    /** A push approved on the screen under "warn", up to the certificate warning. */
    private AppDialog warning() throws Exception {
        // Each request starts from the JVM default factory, not one a previous request left
        // behind.
        systemTrust();
        return requestOnScreen(server.push(serial, 120), ViewIds.btnApprove);
    }

    /** Presses a button of the certificate warning; an answer sent opens the result screen. */
    private void press(AppDialog warning, String label) {
        assertEquals("Certificate warning", warning.builder.title);
        ArrayList<View> buttons = new ArrayList<>();
        warning.getWindow().getDecorView().findViewsWithText(buttons, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches the label. If the label is absent, get(0)
        // throws.
        buttons.get(0).performClick();
        idle();
        // "Block" sends nothing, so no result dialog follows.
        if (!"Block".equals(label)) {
            resultDialog();
            assertEquals("Request answered.", dialogText(ViewIds.pn_validation_message));
        }
    }
}
