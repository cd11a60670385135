/*
 * Builds a non-cancelable OK/Cancel fingerprint dialog; OK closes it and hands the activity to
 * BiometricHelper.prompt, and Cancel only closes it.
 */
package unnamed;

import android.content.res.Resources;

import f0.android.AbstractActivity;
import f0.android.Device;

/**
 * Asks for the fingerprint: confirming opens the device's biometric check, whose result comes
 * back as request 200.
 */
public final class FingerprintPromptDialog extends DialogFactory {
    public final boolean relogin;

    public FingerprintPromptDialog(boolean relogin) {
        this.relogin = relogin;
    }

    @Override
    public final ActivityDialog createDialog(final AbstractActivity activity, ActivityDialogFragment task) {
        Resources resources = Device.resources;
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title = resources.getString(StringResourceIds.touchid_title);
        builder.setMessage(resources.getString(StringResourceIds.touchid_message));
        // These buttons use the platform's own OK and Cancel strings, not app strings.
        builder.setPositiveButton(android.R.string.ok);
        builder.setNegativeButton(android.R.string.cancel);
        builder.cancelable = false;
        builder.listener = new DialogCallbacks.CallbackHelper(task) {
            @Override
            public final void onPositiveButton(AppDialog dialog) {
                // The helper's hook finishes the dialog task before the biometric prompt is
                // requested.
                super.onPositiveButton(dialog);
                BiometricHelper.prompt(activity);
            }
        };
        return new AppDialog(builder);
    }
}
