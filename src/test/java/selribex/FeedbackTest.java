/*
 * Checks the list menu's contact item: it starts a chooser that wraps a mail intent, and the
 * mail's attachment is a content URI from the app's file provider. Opening that URI through the
 * content resolver yields a report that contains the version line. launch() runs the start screen
 * before a token is added and the list is built.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import selribex.main.OtpTokenListActivity;
import unnamed.TotpToken;
import unnamed.ViewIds;

public class FeedbackTest extends AppTest {
    @Test
    public void contactUsSendsTheLogThroughTheFileProvider() throws Exception {
        launch();
        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        OtpTokenListActivity list = Robolectric.buildActivity(OtpTokenListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(ViewIds.menu_contact_us);
        Intent[] chooser = new Intent[1];
        // Polls until the app has started an activity, since the chooser need not start before the
        // click returns.
        waitFor(() -> (chooser[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fendalor.android.ftm.provider", log.getAuthority());
        // Reading through the resolver checks that the provider actually serves the file behind
        // the URI, not only that the URI is formed.
        try (InputStream in = app().getContentResolver().openInputStream(log)) {
            String report = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(report.contains("Application Version :  1.0"));
        }
    }
}
