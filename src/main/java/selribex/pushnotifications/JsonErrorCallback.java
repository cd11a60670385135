/*
 * Dialog button listener for the JSON receive error: onRequestError cancels
 * PushNotificationActionActivity's shared controller first and then runs the inherited handling;
 * the activity argument is not kept.
 */
package selribex.pushnotifications;

import unnamed.ActivityDialogFragment;
import unnamed.AppDialog;
import unnamed.RequestCallbacks;

public class JsonErrorCallback extends RequestCallbacks.ActivityCallback
{
    public JsonErrorCallback(PushNotificationActionActivity activity, ActivityDialogFragment task)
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
