/*
 * Background request that completes a token transfer: it posts the transfer code with device data,
 * checks the reply, and stores each handed-over token as an account. Failures are recorded through
 * setErrorResource or setError, and onResult moves to the start screen only when no error message
 * is set. Seeds arrive encrypted with the mobile id and are stored re-encrypted with the UUID key.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import f0.android.AbstractActivity;
import f0.android.AbstractApplication;
import f0.android.Device;

/**
 * Completes a token transfer on the new device: sends the transfer code and stores the tokens the
 * server hands over, their seeds encrypted for this mobile as in an activation.
 */
public final class TokenTransfer extends ServerRequestTask {
    public final String transferCode;
    public final String serverUrl;

    /**
     * The request goes to url through overrideUrl with system certificate checks; serverUrl is
     * stored with every account created.
     */
    private TokenTransfer(AbstractActivity activity, String transferCode, String url, String serverUrl) {
        super(activity, "check_system_certs");
        this.transferCode = transferCode;
        this.serverUrl = serverUrl;
        overrideUrl = url;
    }

    public static void start(Activity activity, String transferCode, String url) {
        // Tokens from this entry point are stored with an empty server URL.
        startWithServer(activity, transferCode, url, "");
    }

    public static void startWithServer(Activity activity, String transferCode, String url, String serverUrl) {
        AbstractApplication.run(new TokenTransfer((AbstractActivity) activity, transferCode, url, serverUrl), new Void[0]);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Without a network connection nothing is sent.
        if (!networkConnected) {
            return null;
        }
        JSONObject request = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // The body nests device info, the transfer code and the push registration id under
            // "d".
            putDeviceInfo(data, "SoftToken.MobileCompleteTokenTransferRequest", 1);
            data.put("transfer_code", transferCode);
            data.put("registration_id", AlertHelper.getFirebaseId());
            request.put("d", data);
        } catch (JSONException e) {
            // sent with what was filled in
        }
        String response = postJson("https://activation.example:8688/api/v1/token/transfer/complete", request.toString());
        if (isAborted()) {
            return null;
        }
        // Transport failures arrive as a response text naming the exception; each gets its own
        // message, checked before the generic empty or unsuccessful case.
        if ("HttpStatusScForbidden".equalsIgnoreCase(response)) {
            setErrorResource(StringResourceIds.err_activation_blocked);
        } else if ("SocketTimeoutException".equalsIgnoreCase(response)) {
            setErrorResource(StringResourceIds.err_conn_timeout);
        } else if ("UnknownHostException".equalsIgnoreCase(response)) {
            setErrorResource(StringResourceIds.err_server_unreachable);
        } else if (TextUtils.isEmpty(response) || !succeeded) {
            setErrorResource(StringResourceIds.err_service_unavailable);
        } else {
            try {
                JSONObject result = new JSONObject(response).getJSONObject("d");
                // Only a result of 2 goes on; any other result shows the server's own error
                // message.
                if (result.getInt("result") != 2) {
                    setError(result.getJSONObject("error").getString("error_message"));
                } else if (!DigestUtil.hashMobileId(mobileId).equalsIgnoreCase(result.optString("mobile_id_hash"))) {
                    setErrorResource(StringResourceIds.err_act_failed_udid);
                } else {
                    storeTokens(result.getJSONArray("tokens"));
                }
            } catch (JSONException e) {
                // Missing keys or a body that is not JSON count as the service being unavailable.
                setErrorResource(StringResourceIds.err_service_unavailable);
            }
        }
        return null;
    }

    private void storeTokens(JSONArray tokens) throws JSONException {
        for (int i = 0; i < tokens.length(); i++) {
            JSONObject token = tokens.getJSONObject(i);
            JSONObject detail = token.getJSONObject("token_detail");
            String serial = optStringOrEmpty(token, "token");
            String seed = TokenUtil.decrypt(optStringOrEmpty(token, "seed"), mobileId);
            // TokenUtil.decrypt gives null on failure, which isEmpty also catches; tokens with no
            // seed or an already stored serial are skipped without an error, and the loop goes on.
            if (TextUtils.isEmpty(seed) || AccountDatabase.existsAccount(null, serial)) {
                continue;
            }
            // Counter-based only when the detail type equals the counter code as text, "2"; any
            // other or missing type is time-based.
            TokenType type = String.valueOf(TokenType.COUNTER_BASED_TOKEN.code).equals(detail.optString("type")) ? TokenType.COUNTER_BASED_TOKEN : TokenType.TIME_BASED_TOKEN;
            // Missing or unparsable numbers fall back to period 30, digits 6, counter 1, PIN
            // length -1 and PIN require type 0; digits "abc" gives 6. The activation time is now.
            Account account = new Account(false, type, optStringOrEmpty(token, "name"), optStringOrEmpty(detail, "comment"), TokenCipher.encrypt(seed, LoginState.getUuidKey()), optStringOrEmpty(token, "issuer"),
                    StringUtils.parseInt(detail.optString("period"), 30), StringUtils.parseInt(detail.optString("digits"), 6), StringUtils.parseInt(token.optString("counter"), 1), serial, optStringOrEmpty(token, "image_file"), 0,
                    "true".equals(detail.optString("pin_required")), StringUtils.parseInt(detail.optString("pin_length"), -1), StringUtils.parseInt(detail.optString("pin_require_type"), 0), System.currentTimeMillis(), false, "1".equals(detail.optString("entered_manually")), serverUrl);
            // A failed insert records an error but the loop continues, so later tokens are still
            // stored while onResult skips the navigation.
            if (AccountDatabase.insertAccount(account) == null) {
                setErrorResource(StringResourceIds.err_act_failed_incomplete);
            }
        }
    }

    @Override
    public final void onResult(Void result) {
        // The error state is read before super.onResult runs, so navigation depends on how this
        // task itself ended.
        boolean stored = TextUtils.isEmpty(errorMessage);
        super.onResult(result);
        if (stored && activity != null) {
            LoginState.navigateToStartScreen(activity);
        }
    }
}
