package selribex.pushnotifications;

import unnamed.ActivityTask;
import unnamed.AppDialog;
import unnamed.RequestCallbacks;

/**
 * OK handler for the no-matching-account dialog; ends the push flow by cancelling the shared
 * controller.
 */
public class NoTokenActivateCallback extends RequestCallbacks.ActivityCallback
{
    public NoTokenActivateCallback(ActivityTask task)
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
