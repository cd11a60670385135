/*
 * Confirmation screen for a token transfer that builds a non-cancelable proceed/cancel dialog on
 * every resume and shows it through a shared static TransferResponseController. Button clicks go
 * to ConfirmDialogCallback, which reads the same controller. Back press cancels the transfer, and
 * scheduleLoginCheck is overridden so this screen removes the pending login-check runnable
 * instead.
 */
package selribex.transfertokens;

import android.content.res.Resources;
import android.os.Bundle;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.app.AbstractTokenActivity;

import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.DialogFactory;
import unnamed.Theme;
import unnamed.AppDialog;
import unnamed.StringResourceIds;
import unnamed.TransferResponseController;

public class ConfirmTransferTokensResponseActivity
    extends AbstractTokenActivity<TransferResponseController>
{
  /**
   * Shared with ConfirmDialogCallback, which reads its service name, server URL and activity.
   */
  public static final TransferResponseController CONTROLLER = new TransferResponseController();

  public ConfirmTransferTokensResponseActivity()
  {
    super (CONTROLLER);
  }

  public static void startConfirmTransferTokenDialog()
  {
    // The controller calls createDialog with the activity and a fragment callback; wrapping that
    // callback in ConfirmDialogCallback routes the buttons to the transfer logic.
    final DialogFactory factory = new DialogFactory()
    {
      @Override
      public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment callback)
      {
        AppDialog.Builder builder = new AppDialog.Builder(activity);

        builder.title = null;
        Resources resources = Device.resources;
        builder.setMessage(resources.getString(StringResourceIds.transfer_tokens_proceed));
        builder.positiveButton = resources.getString(StringResourceIds.proceed);
        builder.negativeButton = resources.getString(StringResourceIds.cancel);
        builder.listener = new ConfirmDialogCallback(callback);
        builder.theme = Theme.LIGHT;
        // With both cancel options off, only the two buttons can close the dialog.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;

        return new AppDialog(builder);
      }
    };

    CONTROLLER.showDialog(factory);
  }

  @Override
  public void onBackPressed()
  {
    // Without a super call, back does not close the activity itself; the controller's
    // cancelTransfer handles leaving.
    CONTROLLER.cancelTransfer();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    CONTROLLER.setActivity(this);
  }

  /**
   * Because the dialog is built here, each return to this activity shows it again.
   */
  @Override
  public void onResume()
  {
    super.onResume();

    // Start the dialog
    startConfirmTransferTokenDialog();
  }

  // Cancels any pending login check instead of scheduling one.
  @Override
  public void scheduleLoginCheck()
  {
    Device.app.removeCallbacks(loginCheckRunnable);
  }
}
