package unnamed;

import android.view.View;

import selribex.main.OtpManageTokenListActivity;

/**
 * Actions on the rows of the manage tokens list.
 */
public interface ItemActionListener {
    /**
     * The row's delete button asks to confirm the removal.
     */
    default void onDelete(View view, Account account) {
        ((OtpManageTokenListActivity) view.getContext()).showDeleteAlert(account);
    }
}
