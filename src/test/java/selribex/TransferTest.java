/*
 * Checks that tokens move to a fresh install through the stub token server: two tokens are
 * activated, a transfer is cancelled and then confirmed, a server error is shown, and completion
 * runs by transfer id. Each check reads the stub server's state or the app's toast or alert, and
 * token lists are compared as serial=code strings against a snapshot taken before any transfer.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import selribex.main.OtpTokenListActivity;
import selribex.main.WelcomeActivity;
import selribex.transfertokens.ConfirmTransferTokensResponseActivity;
import selribex.transfertokens.TransferTokensActivity;
import stub.TokenServer;
import unnamed.Account;
import unnamed.AccountDatabase;
import unnamed.AppDialog;
import unnamed.ViewIds;

public class TransferTest extends ServerTest {
    /**
     * Set by the test before transfer() is called, because transfer() clicks this screen's menu.
     */
    private OtpTokenListActivity list;

    /** Each token's serial and current code; two lists are compared at the same moment. */
    private List<String> codes(List<Account> accounts) {
        List<String> codes = new ArrayList<>();
        for (Account account : accounts) {
            codes.add(account.serialNumber + "=" + account.getOtp());
        }
        return codes;
    }

    /** From the list's menu: picks the server and sends the transfer; returns the confirm screen. */
    private ConfirmTransferTokensResponseActivity transfer() {
        shadowOf(list).clickMenuItem(ViewIds.menu_transfer_tokens);
        TransferTokensActivity screen = next(TransferTokensActivity.class);
        ListView servers = screen.findViewById(ViewIds.fac_list_view);
        // Every token the stub server makes has the issuer FAC Local, so the first row of servers
        // should carry that name.
        assertEquals("FAC Local", ((TextView) servers.getAdapter().getView(0, null, servers).findViewById(ViewIds.transfer_row_fac_name)).getText().toString());
        servers.performItemClick(null, 0, 0);
        idle();
        ((AppDialog) ShadowDialog.getLatestDialog()).onButton(0);
        return next(ConfirmTransferTokensResponseActivity.class);
    }

    @Test
    public void tokensMoveToANewInstallThroughTheServer() throws Exception {
        WelcomeActivity welcome = welcomeWithPin("1234");
        // The token has six digits, a 30-second period and allows rooted devices; a second welcome
        // screen then scans a counter-based token with the same settings.
        scan(welcome, server.addServerCode(TokenServer.TOTP, false, false, true));
        next(OtpTokenListActivity.class);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        scan(welcome, server.addServerCode(TokenServer.HOTP, false, false, true));
        list = next(OtpTokenListActivity.class);
        List<Account> before = AccountDatabase.getAllAccounts();

        // Cancel leaves the tokens here, and the server forgets the transfer.
        ConfirmTransferTokensResponseActivity confirm = transfer();
        ((AppDialog) ShadowDialog.getLatestDialog()).onButton(2);
        waitFor(() -> "Transfer cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        // The stub drops a transfer on cancel, and it fails the cancel of a transfer that was
        // never started.
        assertTrue(server.transfers.isEmpty());
        assertEquals(codes(before), codes(AccountDatabase.getAllAccounts()));

        // Initiate, start and confirm.
        confirm = transfer();
        ((AppDialog) ShadowDialog.getLatestDialog()).onButton(0);
        waitFor(() -> "Tokens transferred. Complete the transfer on the new device.".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled transfer is gone, so the first one stored is the confirmed transfer.
        TokenServer.Transfer sent = server.transfers.values().iterator().next();
        assertTrue(sent.confirmed);

        // A server error names its code.
        server.tokens.clear();
        // With the server's token map cleared, initiate knows none of the sent serials and answers
        // with error code 3.
        shadowOf(list).clickMenuItem(ViewIds.menu_transfer_tokens);
        TransferTokensActivity screen = next(TransferTokensActivity.class);
        ((ListView) screen.findViewById(ViewIds.fac_list_view)).performItemClick(null, 0, 0);
        idle();
        ((AppDialog) ShadowDialog.getLatestDialog()).onButton(0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("(error 3)"));

        // A new install completes it from the transfer code and holds the same tokens.
        for (Account account : AccountDatabase.getAllAccounts()) {
            AccountDatabase.deleteAccount(account);
        }
        // The stub completes by id or transfer code, ignoring case, but only for a confirmed
        // transfer; the failed attempt above stored none, so this id is still there.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        scan(welcome, "Transfer:" + sent.id);
        list = next(OtpTokenListActivity.class);
        // The stub re-seals each seed for the new install's mobile id, so equal codes show the
        // seeds came through unchanged.
        assertEquals(codes(before), codes(AccountDatabase.getAllAccounts()));
    }
}
