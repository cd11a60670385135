/*
 * Shows the stored accounts in a list the user can reorder by dragging, with a pull-to-refresh
 * gesture, and deletes an account after a confirmation dialog. onCreate builds a DragTokenAdapter
 * over the inherited tokenList and wires the drag and refresh listeners. A finished drag writes
 * the new order through dbHelper.moveToPosition, and refreshTokenList then reloads every account
 * from the database into the adapter. Deletion runs from showDeleteAlert to the dialog's
 * DeleteConfirmAction, which calls deleteAccount. The static CONTROLLER is handed to the
 * superclass and attached at the end of onCreate.
 */
package selribex.main;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.woxthebox.draglistview.DragListView;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.app.AbstractTokenListActivity;

import unnamed.Account;
import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.R;
import unnamed.DatabaseProvider;
import unnamed.DialogAction;
import unnamed.DialogFactory;
import unnamed.DragTokenAdapter;
import unnamed.AppDialog;
import unnamed.ItemActionListener;
import unnamed.LayoutIds;
import unnamed.LoginState;
import unnamed.OtpManageTokenListController;
import unnamed.RefreshFinishTask;
import unnamed.StringResourceIds;
import unnamed.ThemeUtils;
import unnamed.ViewIds;

public class OtpManageTokenListActivity extends AbstractTokenListActivity<OtpManageTokenListController> {

  /**
   * Because this is static, every instance of this activity shares one controller; the constructor
   * hands it to the superclass.
   */
  public static final OtpManageTokenListController CONTROLLER = new OtpManageTokenListController();

  private DragListView dragListView;
  private FtmSwipeRefreshLayout swipeRefreshLayout;
  private DragTokenAdapter dragAdapter;

  public OtpManageTokenListActivity() {
    super(CONTROLLER);
  }

  /**
   * Deletes the account, then rebuilds the list; once the last one is gone, the rebuild opens the
   * add-account screen. The PIN-policy message is shown in both cases.
   */
  private void deleteAccount(Account account) {
    DatabaseProvider.dbHelper.deleteAccount(account);
    refreshTokenList();
    LoginState.showInfoDialog(this, "", Device.resources.getString(StringResourceIds.delete_tokens_check_pin_policy_dialog));
  }

  @Override
  public View getListViewChildAt(int i) {
    // Looks the row up by adapter position. RecyclerView gives no view holder for a position that
    // is not laid out, such as a row scrolled off screen, so null is returned then.
    RecyclerView.ViewHolder holder = dragListView.getRecyclerView()
        .findViewHolderForAdapterPosition(i);
    return holder != null ? holder.itemView : null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View contentView = Device.layoutInflater.inflate(LayoutIds.otp_manage_token_activity, null);

    swipeRefreshLayout = contentView.findViewById(ViewIds.swipe_refresh_layout);
    dragListView = contentView.findViewById(ViewIds.drag_list_view);
    dragAdapter = new DragTokenAdapter(tokenList, LayoutIds.hotp_manage_detail_row,
        LayoutIds.totp_manage_detail_row, ViewIds.detail_row_accessory, true, new ItemActionListener() {});
    brandingImageView = contentView.findViewById(ViewIds.branding_image);
    dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
    dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
      @Override
      public void onItemDragStarted(int position) {
        // Pull-to-refresh is off while an item is dragged so the drag's vertical motion cannot
        // also start a refresh. onItemDragEnded turns it back on whether or not the item moved.
        swipeRefreshLayout.setEnabled(false);
      }

      @Override
      public void onItemDragEnded(int fromPosition, int toPosition) {
        swipeRefreshLayout.setEnabled(true);
        // Dropping an item where it started writes nothing. Dragging the row at index 2 to index 0
        // calls moveToPosition(2, 0), and the reload then shows the list in its new stored order.
        if (fromPosition != toPosition) {
          DatabaseProvider.dbHelper.moveToPosition(fromPosition, toPosition);
          refreshTokenList();
        }
      }
    });
    swipeRefreshLayout.setScrollingView(dragListView.getRecyclerView());
    swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.ftmContentTextBlue));
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A pull reloads nothing. It only posts RefreshFinishTask to run 2000 ms (two seconds)
        // later, and the this passed here is the refresh listener, not the activity.
        swipeRefreshLayout.postDelayed(new RefreshFinishTask(this), 2000);
      }
    });

    dragListView.setLayoutManager(new LinearLayoutManager(this));
    dragListView.setAdapter(dragAdapter, true);
    dragListView.setCanDragHorizontally(false);
    dragListView.setDragEnabled(true);
    dragListView.setCustomDragItem(null);

    loadBrandingImage(brandingImageView);
    setContentView(contentView);
    CONTROLLER.attach(this);
  }

  @Override
  public void refreshTokenList() {
    tokenList = DatabaseProvider.dbHelper.getAllAccounts();

    // With no accounts left, the add-account screen opens and the activity finishes, but the
    // adapter lines below still run with the empty list.
    if (tokenList.size() == 0) {
      openAddAccount();
      finish();
    }

    // tokenList was already replaced above, so clear() empties the list object the adapter held
    // before. The adapter then takes the fresh list as its accounts field and through setItemList,
    // and is then told to redraw.
    dragAdapter.accounts.clear();
    dragAdapter.accounts = tokenList;
    dragAdapter.setItemList(tokenList);
    dragAdapter.notifyDataSetChanged();

    loadBrandingImage(brandingImageView);
  }

  public void showDeleteAlert(final Account account) {
    openDialog(new DialogFactory() {
      @Override
      public ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task) {
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title = Device.resources.getString(StringResourceIds.remove_token_dialog_title, account.name);
        builder.setMessage(builder.context.getText(StringResourceIds.remove_token_dialog_message));
        builder.setPositiveButton(StringResourceIds.remove_token_dialog_button_remove);
        builder.setNegativeButton(android.R.string.cancel);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.listener = new DeleteConfirmAction(OtpManageTokenListActivity.this, task, account);
        builder.icon = ThemeUtils.resolveAttribute(builder.context, android.R.attr.alertDialogIcon);
        return new AppDialog(builder);
      }
    });
  }

  /**
   * Confirm handler for the remove dialog. It keeps the activity and account it was built with,
   * and only onConfirm deletes; the deletion runs before the base onConfirm handling.
   */
  static class DeleteConfirmAction extends DialogAction.Base {

    private final OtpManageTokenListActivity activity;
    private final Account account;

    DeleteConfirmAction(OtpManageTokenListActivity activity, ActivityDialogFragment task, Account account) {
      super(task);
      this.activity = activity;
      this.account = account;
    }

    @Override
    public void onConfirm(AppDialog result) {
      activity.deleteAccount(account);
      super.onConfirm(result);
    }
  }
}
