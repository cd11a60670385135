package selribex.pushnotifications;

import unnamed.ActivityTask;
import unnamed.AppDialog;
import unnamed.RequestCallbacks;

/**
 * OK handler for the request-error dialog; cancels the shared controller before the default
 * handling.
 */
public class JsonErrorCallback extends RequestCallbacks.ActivityCallback
{
    /**
     * The activity argument is accepted but not stored.
     */
    public JsonErrorCallback(PushNotificationActionActivity activity, ActivityTask task)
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
