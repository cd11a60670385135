/*
 * Button handler for the transfer confirmation dialog, working through
 * ConfirmTransferTokensResponseActivity's shared controller. Cancel aborts the transfer; proceed
 * builds the confirm endpoint URL and sends the stored transfer token id. Both hand the dialog to
 * the base callback after their own work.
 */
package selribex.transfertokens;

import android.text.TextUtils;

import f0.android.Device;

import unnamed.ActivityDialogFragment;
import unnamed.DialogCallbacks;
import unnamed.AppDialog;
import unnamed.Strings;
import unnamed.TransferRequests;
import unnamed.TransferResponseController;

public class ConfirmDialogCallback extends DialogCallbacks.DialogCallback
{
  public ConfirmDialogCallback(ActivityDialogFragment callback)
  {
    super (callback);
  }

  @Override
  public final void onNegativeClick(final AppDialog dialog)
  {
    ConfirmTransferTokensResponseActivity.CONTROLLER.cancelTransfer();

    super.onNegativeClick(dialog);
  }

  @Override
  public final void onPositiveClick(final AppDialog dialog)
  {
    final TransferResponseController controller = ConfirmTransferTokensResponseActivity.CONTROLLER;

    // The URL stays empty unless the controller's service name matches the literal, so other
    // services call confirmTransfer with an empty URL.
    String url = "";

    if(controller.serviceName.contentEquals("SelriBex Cloud"))
    {
      // An empty serverUrl falls back to the fixed default endpoint; otherwise the confirm path is
      // appended to serverUrl.
      if (TextUtils.isEmpty(controller.serverUrl))
      {
        url = "https://tokens.example:8688/api/v1/token/transfer/confirm";
      }
      else
      {
        url = Strings.concat(new StringBuilder(), controller.serverUrl, "/api/v1/token/transfer/confirm");
      }
    }

    // The token id comes from preferences and is an empty string if none was saved.
    final String transferTokenId = Device.preferences.getString("TransferTokenId", "");

    TransferRequests.confirmTransfer(controller.getActivity(), transferTokenId, url);

    super.onPositiveClick(dialog);
  }
}
