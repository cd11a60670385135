/*
 * Exercises the token list with one time-based and one counter-based token, covering live codes,
 * the countdown ring, the next-code button, hiding, search and renaming from the detail screen.
 * Each read through row asks the adapter for the view again, so every check follows the adapter's
 * current state. A destroyed list is also checked for leaving no scheduled work on the main
 * looper.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import selribex.main.OtpTokenDetailActivity;
import selribex.main.OtpTokenListActivity;
import unnamed.Account;
import unnamed.AccountDatabase;
import unnamed.LoginState;
import unnamed.TokenCipher;
import unnamed.TokenType;
import unnamed.TotpToken;
import unnamed.ViewIds;

public class TokenListTest extends AppTest {
    private static final String HOTP_SEED = "3132333435363738393031323334353637383930";

    private View row(ListView list, int position) {
        // No view is passed in for reuse, so the adapter builds the row from its data at call
        // time.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void saveDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(ViewIds.name_edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listShowsLiveCodesAndTheDetailRenames() {
        launch();
        LoginState.setPinCode("1234");
        LoginState.setPinRequired(true);
        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        // The counter token is inserted second, with counter 1, yet it shows in row 0. Its first
        // code is the one for counter 1.
        AccountDatabase.insertAccount(new Account(false, TokenType.COUNTER_BASED_TOKEN, "Counter", null, TokenCipher.encrypt(HOTP_SEED, LoginState.getUuidKey()), "Other", 30, 6, 1, null, null, 0, false, -1, 0, 0, false, false, ""));
        // A list closed within the unlock window leaves nothing of its own running.
        LoginState.extendPinLock();
        Robolectric.buildActivity(OtpTokenListActivity.class).setup().pause().stop().destroy();
        // After two idle seconds no task remains on the main looper. A next scheduled time of ZERO
        // shows the destroyed list left no repeating refresh behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        OtpTokenListActivity activity = Robolectric.buildActivity(OtpTokenListActivity.class).setup().visible().get();
        ListView list = activity.findViewById(ViewIds.otp_list_view);

        // Both codes, from the RFC 4226 seed and the otpauth secret.
        assertEquals("287082", text(row(list, 0), ViewIds.detail_row_subtitle));
        // ISO-8859-1 turns each of these chars into exactly one byte, which gives the raw secret
        // bytes used for the expected code.
        byte[] secret = "Hello!\u00de\u00ad\u00be\u00ef".getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(totp(secret, 6), text(row(list, 1), ViewIds.detail_row_subtitle));
        // The ring counts down the seconds left in the period (a second may pass meanwhile).
        int left = (int) ((30 - System.currentTimeMillis() / 1000 % 30) % 30);
        int ring = ((DonutProgress) row(list, 1).findViewById(ViewIds.detail_row_donut_progress)).getProgress();
        // (left + 29) % 30 is one second less, wrapping 0 to 29. It covers a tick between
        // computing left and building the row.
        assertTrue(ring == left || ring == (left + 29) % 30);

        // The counter token's next code advances its counter.
        row(list, 0).findViewById(ViewIds.detail_row_next_otp_button).performClick();
        // The next-code button moves the counter from 1 to 2. The row is rebuilt to show the new
        // code, and the stored account holds counter 2.
        assertEquals("359152", text(row(list, 0), ViewIds.detail_row_subtitle));
        assertEquals(2, AccountDatabase.getAllAccounts().get(0).counter);

        // Hide and show.
        row(list, 1).findViewById(ViewIds.detail_row_hide_button).performClick();
        // While hidden, the 6-digit code shows as six bullets, one per digit. A second press shows
        // the code again.
        assertEquals("••••••", text(row(list, 1), ViewIds.detail_row_subtitle));
        row(list, 1).findViewById(ViewIds.detail_row_hide_button).performClick();
        assertEquals(totp(secret, 6), text(row(list, 1), ViewIds.detail_row_subtitle));

        // Search narrows the list.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(ViewIds.menu_search).getActionView();
        search.setQuery("alice", false);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Example:alice", text(row(list, 0), ViewIds.detail_row_label));
        search.setQuery("", false);
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // The detail renames; an empty name is refused.
        list.performItemClick(row(list, 1), 1, 1);
        OtpTokenDetailActivity detail = next(OtpTokenDetailActivity.class);
        detail.findViewById(ViewIds.token_name_row).performClick();
        // An empty name is refused with a message dialog, and the rename is then tried again from
        // the name row.
        saveDialog("");
        assertEquals("Enter an account name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        detail.findViewById(ViewIds.token_name_row).performClick();
        saveDialog("Work");
        assertEquals("Work", ((TextView) detail.findViewById(ViewIds.token_name_row_subtitle)).getText().toString());
        // The new name is stored in the database as well as shown on screen.
        assertTrue(AccountDatabase.containsAccount("Work"));
    }
}
