/*
 * A screen that drives a token transfer through a controller shared by all its instances. The
 * activity attaches itself on creation and forwards back presses to the controller. On every
 * resume it submits a new request built from the controller's current token title and L-token
 * flag. Cancelling pending tasks removes the pending callback from the application.
 */
package selribex.transfertokens;

import android.os.Bundle;

import f0.android.Android;

import unnamed.PresenterActivity;
import unnamed.TransferTokensController;
import unnamed.TransferTokensRequest;

public class TransferTokensFacResponseActivity
        extends PresenterActivity {

    /**
     * Static, so its state, including tokenTitle and isLToken, outlives any single activity
     * instance.
     */
    public static final TransferTokensController controller = new TransferTokensController();

    public TransferTokensFacResponseActivity() {
        super(controller);
    }

    @Override
    protected final void cancelPendingTasks() {
        Android.APPLICATION.removeCallbacks(pendingCallback);
    }

    @Override
    public void onBackPressed() {
        controller.handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.attach(this);
    }

    @Override
    protected void onResume() {
        // Runs on each resume, so returning to the screen submits another request.
        super.onResume();

        final String tokenTitle = controller.tokenTitle;
        final boolean isLToken = controller.isLToken;

        if (controller.isLToken) {
            controller.submit(
                    new TransferTokensRequest(tokenTitle, isLToken));
        } else {
            controller.submit(
                    new TransferTokensRequest(tokenTitle, isLToken));
        }
    }
}
