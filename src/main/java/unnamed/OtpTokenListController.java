package unnamed;

import f0.android.AbstractActivity;

import selribex.main.OtpTokenListActivity;

/**
 * Controller of the token list. A push request verified on the PIN screen waits in request, with
 * pendingPush set, until the list resumes and hands it to the push screen.
 */
public final class OtpTokenListController extends ActivityLauncher {
    public PushRequest request;
    /**
     * Keep this in step with request. It marks request as not yet handed on.
     */
    public boolean pendingPush;

    public OtpTokenListController() {
        super((Class<AbstractActivity>) (Class) OtpTokenListActivity.class);
    }

    public final void refreshTokens() {
        // With no activity the call does nothing, and the refresh is not kept for later.
        OtpTokenListActivity activity = (OtpTokenListActivity) getActivity();
        if (activity != null) {
            activity.refreshTokenList();
        }
    }
}
