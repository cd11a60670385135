/*
 * Clicks each menu item of the list screen and checks where it leads: four items open app screens,
 * four open web pages carried as intent data, and two show dialogs. click() returns the activity
 * the app started last, or null when the item only showed a dialog. The registration ID dialog
 * changes once the messaging service has received a new token.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import selribex.main.OtpManageTokenListActivity;
import selribex.main.OtpTokenListActivity;
import selribex.main.SettingsPreferenceActivity;
import selribex.main.WelcomeActivity;
import selribex.service.TokenFirebaseMessagingService;
import selribex.transfertokens.TransferTokensActivity;
import unnamed.TotpToken;
import unnamed.ViewIds;

public class MenuTest extends AppTest {
    private OtpTokenListActivity list;

    private Intent click(int item) {
        shadowOf(list).clickMenuItem(item);
        idle();
        // This is null when the item started no activity; the dialog items are checked through
        // dialogMessage instead.
        return shadowOf(app()).getNextStartedActivity();
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void eachMenuItemReachesItsTarget() {
        launch();
        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        // A stored token lets the list screen build with items to act on.
        list = Robolectric.buildActivity(OtpTokenListActivity.class).setup().get();

        assertEquals(WelcomeActivity.class.getName(), click(ViewIds.menu_add_account).getComponent().getClassName());
        assertEquals(OtpManageTokenListActivity.class.getName(), click(ViewIds.menu_manage_tokens).getComponent().getClassName());
        assertEquals(SettingsPreferenceActivity.class.getName(), click(ViewIds.menu_security_settings).getComponent().getClassName());
        assertEquals(TransferTokensActivity.class.getName(), click(ViewIds.menu_transfer_tokens).getComponent().getClassName());
        assertEquals("https://docs.vendor.example/document/token/latest/token-mobile-user-guide", click(ViewIds.menu_get_started).getDataString());
        assertEquals("https://docs.vendor.example/document/token/latest/frequently-asked-questions", click(ViewIds.menu_faq).getDataString());
        assertEquals("http://www.vendor.example/doc/legal/EULA.pdf", click(ViewIds.menu_terms_and_conditions).getDataString());
        assertEquals("http://www.vendor.example/aboutus/privacy.html", click(ViewIds.menu_privacy_policy).getDataString());

        click(ViewIds.menu_sync_tokens);
        assertEquals("Token synchronization has started.", dialogMessage());

        click(ViewIds.menu_registration_id);
        // No registration token has arrived yet, so only the hint is shown.
        assertEquals("No registration ID yet. Turn notifications on to receive one.", dialogMessage());
        // Firebase hands over a registration token; the menu then shows it.
        Robolectric.buildService(TokenFirebaseMessagingService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "reg-123")).create().startCommand(0, 1);
        click(ViewIds.menu_registration_id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The second click shows the stored token in the dialog's text view, not as the dialog
        // message.
        assertEquals("reg-123", ((TextView) dialog.findViewById(ViewIds.reg_textView)).getText().toString());
    }
}
