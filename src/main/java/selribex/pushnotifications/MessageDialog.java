/*
 * Shows a centered popup with a caller-supplied title and message and cancelling turned off. It
 * reuses the validation dialog body layout and fills only its message view, and it sets no button
 * or listener on the builder.
 */
package selribex.pushnotifications;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import f0.android.AbstractActivity;
import f0.android.Device;

import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.DialogFactory;
import unnamed.DialogPosition;
import unnamed.LayoutIds;
import unnamed.ViewIds;

@SuppressLint("InflateParams")
public class MessageDialog extends DialogFactory
{
  /**
   * Both strings are fixed at construction and read each time createDialog builds a new popup.
   */
  public final String title;
  public final String message;

  public MessageDialog(String title, String message)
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
      builder.cancelable = false;
      builder.canceledOnTouchOutside = false;

      final PopupDialog dialog = new PopupDialog(builder);
      dialog.show();

    return dialog;
  }
}
