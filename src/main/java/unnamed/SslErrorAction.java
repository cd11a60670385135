/*
 * Builds the certificate error dialog: title and message from string resources, a single OK
 * button, and a callback helper wrapping the task as listener, so the button press is handed back
 * to that task.
 */
package unnamed;

import android.content.res.Resources;

import f0.android.AbstractActivity;
import f0.android.Device;

/**
 * Tells the user the server's certificate is not trusted, so the request was not sent.
 */
public final class SslErrorAction extends DialogFactory {
    @Override
    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task) {
        Resources resources = Device.resources;
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title = resources.getString(StringResourceIds.cert_error_dialog_title);
        builder.setMessage(resources.getString(StringResourceIds.cert_error_dialog_message));
        builder.setPositiveButton(android.R.string.ok);
        builder.listener = new DialogCallbacks.CallbackHelper(task);
        return new AppDialog(builder);
    }
}
