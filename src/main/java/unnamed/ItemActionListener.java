package unnamed;

import selribex.main.OtpManageTokenListActivity;

/**
 * Actions on the rows of the manage tokens list.
 */
public interface ItemActionListener {
    /**
     * The row's delete button asks to confirm the removal.
     */
    default void onDelete(Account account) {
        ((OtpManageTokenListActivity) OtpManageTokenListActivity.CONTROLLER.getActivity()).showDeleteAlert(account);
    }
}
