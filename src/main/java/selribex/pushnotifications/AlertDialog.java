package selribex.pushnotifications;

import android.content.Context;

import unnamed.AppDialog;
import unnamed.RequestCallbacks;

/**
 * Push screen error dialog with one button, handled by positiveButtonListener.
 */
public class AlertDialog extends AppDialog
{
    public static class Builder extends AppDialog.Builder
    {
        public RequestCallbacks.ActivityCallback positiveButtonListener;

        public Builder(Context context)
        {
            super(context);
        }
    }

    public AlertDialog(Builder builder)
    {
        // The listener has to be on the builder before the AppDialog constructor runs, hence the
        // static step inside super(...).
        super(withListener(builder));
    }

    private static Builder withListener(Builder builder)
    {
        // Overwrites any listener already set. A null positiveButtonListener leaves the dialog
        // with none, so a click only dismisses.
        builder.listener = builder.positiveButtonListener;
        return builder;
    }
}
