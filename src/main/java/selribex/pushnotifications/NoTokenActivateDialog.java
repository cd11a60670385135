/*
 * Builds the error dialog shown when the push request names no known account. createDialog sets
 * the error title, the token-activation message and one OK button, whose listener is
 * NoTokenActivateCallback for the task, then shows the dialog and returns it.
 */
package selribex.pushnotifications;

import android.content.res.Resources;

import f0.android.AbstractActivity;
import f0.android.Device;

import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.DialogFactory;
import unnamed.StringResourceIds;

public class NoTokenActivateDialog extends DialogFactory
{
    @Override
    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task)
    {
        Resources res = Device.resources;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.title = res.getString(StringResourceIds.msg_error);
        builder.setMessage(res.getString(StringResourceIds.pn_err_no_token_activate));
        builder.setPositiveButton(android.R.string.ok);
        // Back and outside touches are ignored, leaving OK as the only exit.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.positiveButtonListener = new NoTokenActivateCallback(task);
        AlertDialog dialog = new AlertDialog(builder);
        dialog.show();
        return dialog;
    }
}
