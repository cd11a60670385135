package unnamed;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.transfertokens.ConfirmTransferTokensResponseActivity;

/**
 * Controller of the confirm transfer screen, holding the transfer the server accepted.
 */
public final class TransferResponseController extends ActivityLauncher {
    public String serviceName;
    public String accountId;
    public String serverUrl;
    public boolean checkCerts;

    public TransferResponseController() {
        super((Class<AbstractActivity>) (Class) ConfirmTransferTokensResponseActivity.class);
    }

    /**
     * Tells the server the transfer is called off; the tokens stay on this device.
     */
    public final void cancelTransfer() {
        getActivity().closeDialog();
        // The transfer id comes from the stored preference, empty if none. An empty serverUrl
        // sends the cancel to the transfer server.
        TransferRequests.cancelTransfer(getActivity(), Device.preferences.getString("TransferTokenId", ""), serverUrl);
    }
}
