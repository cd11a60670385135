/*
 * Ties the launcher to OtpManageTokenListActivity, whose live instance ItemActionListener.onDelete
 * fetches through CONTROLLER.getActivity().
 */
package unnamed;

import f0.android.AbstractActivity;

import selribex.main.OtpManageTokenListActivity;

/**
 * Controller of the manage tokens screen.
 */
public final class OtpManageTokenListController extends ActivityLauncher {

    public OtpManageTokenListController() {
        super((Class<AbstractActivity>) (Class) OtpManageTokenListActivity.class);
    }
}
