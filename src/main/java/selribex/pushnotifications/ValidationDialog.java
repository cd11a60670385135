/*
 * Shows a centered popup with a caller-supplied title and message and a single OK button, with
 * cancelling turned off. Confirming it resets the validation controller, submits the validation
 * activity's shared controller, and then passes the result to the base action bound to the
 * fragment task.
 */
package selribex.pushnotifications;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import f0.android.AbstractActivity;
import f0.android.Device;

import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.DialogAction;
import unnamed.DialogFactory;
import unnamed.DialogPosition;
import unnamed.AppDialog;
import unnamed.LayoutIds;
import unnamed.PushNotificationValidationController;
import unnamed.ViewIds;

@SuppressLint("InflateParams")
public class ValidationDialog extends DialogFactory
{
  public final String title;
  public final String message;

  public ValidationDialog(String title, String message)
  {
    this.title = title;
    this.message = message;
  }

  @Override
  public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task)
  {
    View validationDialogLayout = Device.layoutInflater.inflate(LayoutIds.pn_validation_dialog_body, null);

      TextView messageView = validationDialogLayout.findViewById(ViewIds.pn_validation_message);
      messageView.setText(message);

      PopupDialog.Builder builder = new PopupDialog.Builder(activity);
      builder.title = title;
      builder.position = DialogPosition.CENTER;
      builder.setView(validationDialogLayout);
      // OK is the only button set, so confirming is the only action wired to the listener.
      builder.setPositiveButton(android.R.string.ok);
      builder.cancelable = false;
      builder.canceledOnTouchOutside = false;
      // The listener keeps the task passed to createDialog, and the base class uses it when
      // onConfirm finishes.
      builder.listener = new ConfirmListener(task);

      final PopupDialog dialog = new PopupDialog(builder);
      dialog.show();

    return dialog;
  }

  public class ConfirmListener extends DialogAction.Base
  {
    public ConfirmListener(ActivityDialogFragment task)
    {
      super(task);
    }

    @Override
    public final void onConfirm(AppDialog result)
    {
      // The static reset runs first, then submit on the shared controller, and the base confirm
      // handling runs last, so the result reaches the task only after the submission has been
      // started.
      PushNotificationValidationController.reset();
      PushNotificationValidationActivity.CONTROLLER.submit();
      super.onConfirm(result);
    }

  }
}
