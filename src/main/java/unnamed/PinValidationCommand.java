/*
 * Holds a pending login's URL, body, two fingerprints and push request, and builds a
 * non-cancelable, light-themed dialog with three buttons. The neutral and negative buttons restart
 * LoginTask with the stored data; they differ in which fingerprint they pass and in the boolean
 * flag. The positive button processes pending push notifications and clears the controller's
 * pending request. Each handler does its own work before calling the base helper.
 */
package unnamed;

import android.content.res.Resources;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.pushnotifications.PushNotificationValidationActivity;

public class PinValidationCommand extends DialogFactory {

    public final AbstractActivity activity;
    public final String body;
    public final String fingerprint;
    public final String certFingerprint;
    public final String url;
    public final PushRequest request;

    public PinValidationCommand(AbstractActivity activity, String url, String body, String fingerprint, String certFingerprint, PushRequest request) {
        this.fingerprint = fingerprint;
        this.url = url;
        this.body = body;
        this.certFingerprint = certFingerprint;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task) {
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        Resources resources = Device.resources;
        // Button labels: positive uses block_once, neutral uses allow_once and negative uses
        // always_allow.
        builder.title = resources.getString(StringResourceIds.cert_error_dialog_title);
        builder.setMessage(resources.getString(StringResourceIds.cert_error_dialog_message_warn_oldfac));
        builder.positiveButton = resources.getString(StringResourceIds.block_once);
        builder.neutralButton = resources.getString(StringResourceIds.allow_once);
        builder.negativeButton = resources.getString(StringResourceIds.always_allow);
        builder.theme = Theme.LIGHT;
        builder.listener = new DialogListener(task);
        // Both flags are off, so the builder is asked to block cancelling by back press or by
        // tapping outside the dialog.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        return new AppDialog(builder);
    }

    public class DialogListener extends DialogCallbacks.CallbackHelper {
        public DialogListener(ActivityDialogFragment task) {
            super(task);
        }

        @Override
        public final void onPositiveButton(final AppDialog dialog) {
            PushNotificationValidationController controller = PushNotificationValidationActivity.CONTROLLER;
            // Pending notifications are processed before the pending request is cleared on the
            // shared CONTROLLER.
            PushNotificationValidationController.processPendingNotifications();
            PushNotificationValidationActivity.CONTROLLER.clearPendingRequest();
            super.onPositiveButton(dialog);
        }
        @Override
        public final void onNeutralButton(AppDialog dialog) {
            PinValidationCommand cmd = PinValidationCommand.this;
            // Uses the activity captured at construction rather than the one passed to
            // createDialog, along with fingerprint and false.
            LoginTask.startTask(cmd.activity, cmd.url, cmd.body, cmd.fingerprint, false, "allow_invalid_certs", cmd.request);
            super.onNeutralButton(dialog);
        }
        @Override
        public final void onNegativeButton(AppDialog dialog) {
            PinValidationCommand cmd = PinValidationCommand.this;
            // Same call as the neutral button, but with certFingerprint and true.
            LoginTask.startTask(cmd.activity, cmd.url, cmd.body, cmd.certFingerprint, true, "allow_invalid_certs", cmd.request);
            super.onNegativeButton(dialog);
        }
    }
}
