package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import f0.android.AbstractActivity;
import f0.android.AbstractApplication;
import f0.android.Device;

/**
 * Last step of a transfer on the sending device: confirm it, so the new device may collect the
 * tokens, or cancel it. Without a cloud URL the request goes to the transfer server of the start
 * step. Either way the screen closes with the outcome.
 */
public final class TransferRequests extends ServerRequestTask {
    public final boolean confirm;
    public final String transferId;

    private TransferRequests(AbstractActivity activity, boolean confirm, String transferId, String url) {
        // Certificate checking follows the invalid-certificate setting in LoginState.
        super(activity, LoginState.isInvalidCertAllowed() ? "allow_invalid_certs" : "check_system_certs");
        this.confirm = confirm;
        this.transferId = transferId;
        String path = confirm ? "/api/v1/token/transfer/confirm" : "/api/v1/token/transfer/cancel";
        if (TextUtils.isEmpty(url)) {
            // With no URL, the request goes to the host and port that TransferTokensTask holds.
            overrideUrl = "https://" + TransferTokensTask.apiHost + ":" + TransferTokensTask.port + path;
        } else {
            // A given URL is used as it stands to confirm, but gets the cancel path appended to
            // cancel.
            overrideUrl = confirm ? url : url + path;
        }
    }

    public static void confirmTransfer(AbstractActivity activity, String transferId, String url) {
        AbstractApplication.run(new TransferRequests(activity, true, transferId, url), new Void[0]);
    }

    public static void cancelTransfer(AbstractActivity activity, String transferId, String url) {
        AbstractApplication.run(new TransferRequests(activity, false, transferId, url), new Void[0]);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // A missing network sets an error here, so onResult shows it as the toast.
        if (!networkConnected) {
            setErrorResource(StringResourceIds.err_network_unavailable);
            return null;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("mobile_id", mobileId);
            request.put("transfer_code", transferId);
        } catch (JSONException e) {
            // sent with what was filled in
        }
        String response = postJson(overrideUrl, request.toString());
        int failed = confirm ? StringResourceIds.transfer_tokens_confirm_err : StringResourceIds.transfer_tokens_cancel_err;
        if (!succeeded) {
            String code = "";
            // A reply that is not JSON leaves the code empty and gets the general message.
            try {
                code = new JSONObject(response).optString("error_code");
            } catch (Exception e) {
                // not an error reply of the server
            }
            // Error code 50 has its own message, but only when confirming.
            setErrorResource(confirm && "50".equals(code) ? StringResourceIds.transfer_tokens_confirm_err_50 : failed);
        } else if (confirm) {
            // Only a confirmed transfer clears the stored transfer id. A cancel leaves it in
            // place.
            LoginState.setTransferTokenId("");
        }
        return null;
    }

    @Override
    public final void onResult(Void result) {
        // The message is taken before the error is cleared. The outcome then shows only as this
        // toast, and the screen closes.
        String message = !TextUtils.isEmpty(errorMessage) ? errorMessage : Device.resources.getString(confirm ? StringResourceIds.transfer_tokens_success : StringResourceIds.transfer_tokens_cancel_success);
        setError("");
        super.onResult(result);
        Device.showToast(message);
        if (activity != null) {
            activity.finish();
        }
    }
}
