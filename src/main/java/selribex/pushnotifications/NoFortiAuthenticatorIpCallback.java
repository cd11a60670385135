/*
 * Button listener for the missing-host error dialog: onRequestError cancels
 * PushNotificationActionActivity's shared controller before running the inherited error handling.
 */
package selribex.pushnotifications;

import unnamed.ActivityDialogFragment;
import unnamed.AppDialog;
import unnamed.RequestCallbacks;

public class NoFortiAuthenticatorIpCallback extends RequestCallbacks.ActivityCallback
{
    public NoFortiAuthenticatorIpCallback(ActivityDialogFragment task)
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
