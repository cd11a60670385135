package selribex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;

import selribex.main.PinSetActivity;
import selribex.main.WelcomeActivity;
import stub.TokenServer;
import unnamed.ViewIds;

/**
 * An app run against the local stand-in server (stubs/server), with a PIN set from the welcome
 * screen as a fresh install does.
 */
public abstract class ServerTest extends AppTest {
    protected TokenServer server;

    /** The codes name port 8688, so a server test in another fork may hold it: wait for it. */
    @Before
    public void startServer() throws Exception {
        long end = System.currentTimeMillis() + 600000;
        while (server == null) {
            try {
                server = new TokenServer("activation.example", 8688, "target/keys/server.p12");
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Fresh install: sets the PIN from the welcome screen and returns the welcome screen. */
    protected WelcomeActivity welcomeWithPin(String pin) {
        WelcomeActivity welcome = (WelcomeActivity) launch();
        welcome.findViewById(ViewIds.btn_set_pin).performClick();
        PinSetActivity set = next(PinSetActivity.class);
        enterPin(set, pin);
        enterPin(set, pin);
        return next(WelcomeActivity.class);
    }

    /** Hands a QR code to the welcome screen as the scanner returns it. */
    protected void scan(WelcomeActivity welcome, String code) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        welcome.findViewById(ViewIds.btn_scan_barcode).performClick();
        idle();
        Intent request = shadowOf(welcome).getNextStartedActivityForResult().intent;
        shadowOf(app()).getNextStartedActivity();
        shadowOf(welcome).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }
}
