/*
 * Adds three tokens, reorders them on the manage screen by calling the drag list's own listener,
 * and deletes them one by one. It checks the stored order, that the moved token keeps its PIN
 * type, that the order survives a restart, and that deleting the last token finishes the screen
 * and opens the welcome screen. names() gives the names in database order.
 */
package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import selribex.main.OtpManageTokenListActivity;
import selribex.main.OtpTokenListActivity;
import selribex.main.WelcomeActivity;
import unnamed.AccountDatabase;
import unnamed.AppDialog;
import unnamed.TotpToken;
import unnamed.ViewIds;

public class ManageTokensTest extends AppTest {
    private String names() {
        StringBuilder sb = new StringBuilder();
        AccountDatabase.getAllAccounts().forEach(a -> sb.append(a.name).append(' '));
        return sb.toString().trim();
    }

    /** What the drag list reports when the user drops a row. */
    private void drag(OtpManageTokenListActivity manage, int from, int to) throws Exception {
        DragListView view = manage.findViewById(ViewIds.drag_list_view);
        // The listener sits in a private field of the library view, read by reflection; the field
        // name must match that library's.
        Field field = DragListView.class.getDeclaredField("mDragListListener");
        field.setAccessible(true);
        DragListView.DragListListener listener = (DragListView.DragListListener) field.get(view);
        listener.onItemDragStarted(from);
        // Start and end are both reported, as the view does for a real drop.
        listener.onItemDragEnded(from, to);
        idle();
    }

    private void delete(OtpManageTokenListActivity manage, int position) {
        View row = manage.getListViewChildAt(position);
        row.findViewById(ViewIds.detail_row_delete_button).performClick();
        idle();
        ((AppDialog) ShadowDialog.getLatestDialog()).onButton(0);
        idle();
    }

    @Test
    public void reorderStaysAndDeletingTheLastTokenLeadsToWelcome() throws Exception {
        launch();
        new TotpToken("A", "JBSWY3DPEHPK3PXP", "Other", false).toAccount();
        new TotpToken("B", "JBSWY3DPEHPK3PXQ", "Other", false).toAccount();
        new TotpToken("C", "JBSWY3DPEHPK3PXR", "Other", false).toAccount();
        // Each new token goes on top, so adding A, B, C reads C B A.
        assertEquals("C B A", names());
        AccountDatabase.updatePinSettings("Other", 0, 4, 2);

        OtpManageTokenListActivity manage = Robolectric.buildActivity(OtpManageTokenListActivity.class).setup().visible().get();
        // Dragging row 0 to row 2 moves C to the end: C B A becomes B A C.
        drag(manage, 0, 2);
        assertEquals("B A C", names());
        // The moved token keeps its PIN type.
        assertEquals(2, AccountDatabase.getAllAccounts().get(2).pinRequiredType);
        assertEquals("B", ((TextView) manage.getListViewChildAt(0).findViewById(ViewIds.detail_row_label)).getText().toString());

        // After a restart the list keeps the order.
        OtpTokenListActivity list = (OtpTokenListActivity) launch();
        assertEquals("B", ((TextView) list.findViewById(ViewIds.otp_list_view).getRootView().findViewById(ViewIds.detail_row_label)).getText().toString());

        // Row 0 is B, so A C remains; two more deletes empty the list.
        delete(manage, 0);
        assertEquals("A C", names());
        delete(manage, 0);
        delete(manage, 0);
        assertEquals("", names());
        assertTrue(manage.isFinishing());
        next(WelcomeActivity.class);
    }
}
