package selribex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import f0.android.Device;
import selribex.main.OtpTokenListActivity;
import selribex.main.WelcomeActivity;
import stub.TokenServer;
import unnamed.ViewIds;

public class CertificatePolicyTest extends ServerTest {
    @Test
    public void answersFollowTheInvalidCertificatePolicy() throws Exception {
        WelcomeActivity welcome = welcomeWithPin("1234");
        scan(welcome, server.addServerCode(TokenServer.TOTP, false, false, true));
        next(OtpTokenListActivity.class);
        serial = server.tokens.keySet().iterator().next();
        // The same server, now with a certificate no trust store holds and no fingerprint in its pushes.
        TokenServer trusted = server;
        trusted.stop();
        server = new TokenServer("activation.example", 8688, "target/keys/untrusted.p12");
        server.tokens.putAll(trusted.tokens);
        server.fingerprint = "";

        Device.preferences.edit().putString("AllowWarnDenyInvalidCert", "deny").apply();
        assertEquals("The server certificate is not trusted. The request was not sent.", answerOnScreen(server.push(serial, 120), ViewIds.btnApprove));
        assertEquals(null, lastAnswer());
        Device.preferences.edit().putString("AllowWarnDenyInvalidCert", "allow").apply();
        assertEquals("Request answered.", answerOnScreen(server.push(serial, 120), ViewIds.btnApprove));
        assertEquals("approved", lastAnswer());
    }
}
