/*
 * Builds the error dialog shown when a push request has no host. createDialog fills an AlertDialog
 * builder with the error title, the missing-host message and a single OK button, wires that button
 * to NoFortiAuthenticatorIpCallback for the given task, shows the dialog and returns it.
 */
package selribex.pushnotifications;

import android.content.res.Resources;

import f0.android.AbstractActivity;
import f0.android.Device;

import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.DialogFactory;
import unnamed.StringResourceIds;

public class NoFortiAuthenticatorIpDialog extends DialogFactory
{
    @Override
    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task)
    {
        Resources res = Device.resources;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.title = res.getString(StringResourceIds.msg_error);
        builder.setMessage(res.getString(StringResourceIds.pn_err_no_fortiauthenticator_ip));
        builder.setPositiveButton(android.R.string.ok);
        // Neither Back nor an outside touch dismisses it, so OK, and with it the controller
        // cancel, is the only way out.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.positiveButtonListener = new NoFortiAuthenticatorIpCallback(task);
        AlertDialog dialog = new AlertDialog(builder);
        dialog.show();
        return dialog;
    }
}
