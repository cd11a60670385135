/*
 * Button listener for the no-accounts-at-all dialog: onRequestError cancels
 * PushNotificationActionActivity's shared controller, then runs the base handling.
 */
package selribex.pushnotifications;

import unnamed.ActivityDialogFragment;
import unnamed.AppDialog;
import unnamed.RequestCallbacks;

public class NoTokenAdminCallback extends RequestCallbacks.ActivityCallback
{
    public NoTokenAdminCallback(ActivityDialogFragment task)
    {
        super(task);
    }
    
    @Override
    public final void onRequestError(AppDialog errorResult)
    {
        PushNotificationActionActivity.CONTROLLER.cancel();
        
        super.onRequestError(errorResult);
    }
}
