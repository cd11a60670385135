package unnamed;

import android.view.View;
import android.widget.TextView;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.pushnotifications.PushNotificationActionActivity;

/**
 * Sends the approval of an approve-only request at once and shows it is being processed until the
 * answer arrives.
 */
public final class ApproveOnlyDialog extends DialogFactory {
    @Override
    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task) {
        View layout = Device.layoutInflater.inflate(LayoutIds.pn_validation_dialog_body, null);
        ((TextView) layout.findViewById(ViewIds.pn_validation_message)).setText(StringResourceIds.msg_processing);
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title = Device.resources.getString(StringResourceIds.pn_login_request);
        builder.setView(layout);
        // Not cancelable, so the user cannot close it while the request is processing.
        builder.cancelable = false;
        ((PushNotificationActionActivity) activity).approveRequest();
        return new AppDialog(builder);
    }
}
