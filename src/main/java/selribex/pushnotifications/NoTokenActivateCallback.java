/*
 * Button listener for the no-account-on-request dialog: onRequestError cancels
 * PushNotificationActionActivity's shared controller, then runs the base handling.
 */
package selribex.pushnotifications;

import unnamed.ActivityDialogFragment;
import unnamed.AppDialog;
import unnamed.RequestCallbacks;

public class NoTokenActivateCallback extends RequestCallbacks.ActivityCallback
{
    public NoTokenActivateCallback(ActivityDialogFragment task)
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
