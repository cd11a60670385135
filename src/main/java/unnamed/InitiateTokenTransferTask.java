/*
 * Background request that starts a token transfer. It gathers the accounts that match a server,
 * posts them as JSON and reads back a transfer id and an API endpoint. start cancels any running
 * task before it runs a new one. doInBackground builds and sends the request and turns each
 * failure into an error message. onResult then either launches TransferTokensTask with the
 * returned endpoint or handles the issuer and certificate errors. The server type, URL and
 * local-token flag are static, so the most recently constructed task sets the values that every
 * later read sees, including the account filtering.
 */
package unnamed;

import android.text.TextUtils;

import f0.android.AbstractActivity;
import f0.android.AbstractApplication;
import f0.android.Device;

import selribex.transfertokens.TransferTokensActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitiateTokenTransferTask extends ServerRequestTask {
    /**
     * These three static fields are overwritten by each constructor call and shared by every
     * instance.
     */
    public static String serverType;
    public static String serverUrl;
    /**
     * The single task that start tracks; stop cancels it before a replacement is created.
     */
    public static InitiateTokenTransferTask currentTask;
    public static boolean includeLocalTokens;

    /**
     * Filled by handleTransferResponse and passed on to TransferTokensTask in onResult.
     */
    public String transferId, apiUrl, apiPort, apiSha256;

    private InitiateTokenTransferTask(AbstractActivity activity, String serverType, String serverUrl, boolean includeLocalTokens, String certOption) {
        super(activity, certOption);
        InitiateTokenTransferTask.serverType = serverType;
        InitiateTokenTransferTask.serverUrl = serverUrl;
        InitiateTokenTransferTask.includeLocalTokens = includeLocalTokens;

        // An empty URL selects a fixed cloud endpoint when the server type is the cloud type, and
        // an empty override for any other type; a URL that is given gets the initiate path
        // appended.
        if (TextUtils.isEmpty(serverUrl)) {
            if (InitiateTokenTransferTask.serverType.contentEquals("SelriBex Cloud")) {
                overrideUrl = "https://cloud.vendor.example:8688/api/v1/token/transfer/initiate";
            } else {
                overrideUrl = "";
            }
        } else {
            overrideUrl = Strings.concat(serverUrl, "/api/v1/token/transfer/initiate");
        }
    }

    public static void start(AbstractActivity activity, String serverType, boolean includeLocalTokens, String serverUrl) {
        // stop and the new assignment run under the class lock, which is also the lock of the
        // static synchronized stop, so concurrent start calls are serialized; the new task always
        // checks system certificates.
        synchronized (InitiateTokenTransferTask.class) {
            stop();

            currentTask = new InitiateTokenTransferTask(activity, serverType, serverUrl, includeLocalTokens, "check_system_certs");
            AbstractApplication.run(currentTask, new Void[0]);
        }
    }

    /**
     * Adds the device identity and the request envelope; the request type is declared as version
     * 4, and app_detail is sent as an empty object.
     */
    public static void putDeviceInfo(JSONObject jd) throws JSONException {
        jd.put("mobile_id", ServerRequestTask.mobileId);
        jd.put("__device_version", ServerRequestTask.deviceVersion);
        jd.put("__device_build", ServerRequestTask.deviceBuild);
        jd.put("__type", "SoftToken.MobileInitiateTokenTransferRequest");
        jd.put("__version", String.valueOf(4));
        jd.put("app_detail", new JSONObject());
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Without a network nothing is built or sent, and onResult sees the no_network error.
        if (!networkConnected) {
            setError("no_network");
            return null;
        }

        String json_string;
        JSONObject jo = new JSONObject();
        try {
            JSONObject jd = new JSONObject();
            putDeviceInfo(jd);
            // tokens
            JSONArray ja = new JSONArray();
            AccountList ums = DatabaseProvider.dbHelper.findByIssuerAndHostname(serverType, serverUrl);
            for (int i = 0; i < ums.size(); i++) {
                Account uta = ums.get(i);
                String uta_name = uta.seed;
                String uta_hostname = uta.ftcHostname;
                // Accounts whose seed starts with offline are never sent. A token is added when
                // its hostname equals the server URL, ignoring case. For the cloud server type it
                // is also added when the URL contains ftcHost and the token has no hostname, or
                // when the URL is empty and the token hostname contains ftcHost.
                if (!uta_name.startsWith("offline")) {
                    if (serverUrl.equalsIgnoreCase(uta_hostname)) {
                        addTokenToArray(ja, uta);
                    } else if (serverType.equalsIgnoreCase("SelriBex Cloud")) {
                        if ((serverUrl.toLowerCase().contains(ftcHost)) && uta_hostname.isEmpty()) {
                            addTokenToArray(ja, uta);
                        } else if ((serverUrl.isEmpty()) && uta_hostname.toLowerCase().contains(ftcHost)) {
                            addTokenToArray(ja, uta);
                        }
                    }
                }
            }
            // Local accounts are appended without the offline or hostname checks applied above.
            if (includeLocalTokens) {
                ums = DatabaseProvider.dbHelper.findLocalAccounts();
                for (int i = 0; i < ums.size(); i++) {
                    addTokenToArray(ja, ums.get(i));
                }
            }
            jd.put("tokens", ja);
            jo.put("d", jd);
        } catch (JSONException e) {
            // the request is sent with whatever was built so far
        }
        json_string = jo.toString();
        String result = postJson("https://provisioning.vendor.example/SoftToken/Provisioning.asmx/Mobile", json_string);
        // An aborted task returns without setting an error.
        if (isAborted()) {
            return null;
        }

        String message;
        // The result is compared with these marker strings before any JSON parsing, and each
        // marker maps to its own error message.
        if ("HttpStatusScForbidden".equalsIgnoreCase(result)) {
            setErrorResource(StringResourceIds.err_activation_blocked);
        } else if ("SocketTimeoutException".equalsIgnoreCase(result)) {
            setErrorResource(StringResourceIds.err_conn_timeout);
        } else if ("UnknownHostException".equalsIgnoreCase(result)) {
            setErrorResource(StringResourceIds.err_server_unreachable);
        } else if ("SSLHandshakeException".equalsIgnoreCase(result)) { // untrusted certificate
            setError("SSLHandshakeException");
        } else if (TextUtils.isEmpty(result) || !succeeded) {
            setErrorResource(StringResourceIds.transfer_tokens_err_service_unavailable);
        } else {
            try {
                JSONObject rootObject = new JSONObject(result);
                JSONObject dObject = rootObject.getJSONObject("d");

                int code = -1;
                String error;
                if (dObject != null) {
                    code = dObject.getInt("result");
                }

                // Result codes 1 and 2 count as success; any other code reads error_message and
                // error_code from the error object.
                if (dObject == null || (code != 2 && code != 1)) {
                    int errorCode = 0;
                    error = null;
                    JSONObject jErrorObject = dObject.getJSONObject("error");
                    if (jErrorObject != null) {
                        error = jErrorObject.getString("error_message");
                        errorCode = jErrorObject.getInt("error_code");
                    }

                    if (TextUtils.isEmpty(error)) {
                        setErrorResource(StringResourceIds.transfer_tokens_err_fc);
                    } else if (errorCode == 49) { // tokens with the wrong issuer
                        removeTokensWithIssuer(dObject);
                        setErrorResource(StringResourceIds.transfer_tokens_err_issuer);
                    } else {
                        // For example, error 'bad' with code 7 fills the localized template with
                        // those two values.
                        message = String.format(Device.resources.getString(StringResourceIds.transfer_tokens_err_fc1), error, errorCode);
                        setError(message);
                    }
                } else {
                    handleTransferResponse(dObject);
                }
            } catch (JSONException e) {
                setErrorResource(StringResourceIds.transfer_tokens_err_service_unavailable);
            }
        }

        return null;
    }

    /**
     * For each returned token whose issuer differs from the current server type, the local account
     * holding that token takes the server's issuer; empty tokens and tokens with no matching
     * account are skipped. A JSON failure here sets the service-unavailable error, and the caller
     * then sets the issuer error over it.
     */
    public final void removeTokensWithIssuer(JSONObject dObject) {
        try {
            JSONArray tokens = dObject.getJSONArray("tokens");
            AccountList ums = DatabaseProvider.dbHelper.getAllAccounts();
            for (int i = 0; i < tokens.length(); i++) {
                JSONObject issuerObject = tokens.getJSONObject(i);
                String token = ServerRequestTask.optStringOrEmpty(issuerObject, "token");
                String issuer = ServerRequestTask.optStringOrEmpty(issuerObject, "issuer");
                if (!TextUtils.isEmpty(token) && !issuer.equals(serverType)) {
                    Account toRename = ums.findByToken(token);
                    if (toRename != null) {
                        DatabaseProvider.dbHelper.updateIssuer(toRename, issuer);
                    }
                }
            }
        } catch (JSONException e) {
            setErrorResource(StringResourceIds.transfer_tokens_err_service_unavailable);
        }
    }

    public final void handleTransferResponse(JSONObject dObject) {
        transferId = ServerRequestTask.optStringOrEmpty(dObject, "transfer_id");
        apiUrl     = ServerRequestTask.optStringOrEmpty(dObject, "APIURL");
        apiPort    = ServerRequestTask.optStringOrEmpty(dObject, "APIport");
        apiSha256  = ServerRequestTask.optStringOrEmpty(dObject, "APIsha256");

        // The checks run in order: a missing id stops before anything is stored, and the id is
        // saved before the URL check, so it stays saved even when the URL is missing.
        if (TextUtils.isEmpty(transferId)) {
            setErrorResource(StringResourceIds.transfer_tokens_err_failed_get);
            return;
        }
        LoginState.setTransferTokenId(transferId);

        if (TextUtils.isEmpty(apiUrl)) {
            setErrorResource(StringResourceIds.transfer_tokens_err_failed_ip);
            return;
        }

        // An empty port falls back to 443.
        if (TextUtils.isEmpty(apiPort)) {
            apiPort = "443";
        }
    }

    /**
     * Builds one token entry. The token, name and image fields are left out when empty, while seed
     * and issuer are always present and empty when absent; every numeric detail is sent as text
     * inside token_detail.
     */
    public static void addTokenToArray(JSONArray ja, Account uta) throws JSONException {
        JSONObject jt = new JSONObject();
        String uta_otppwd = uta.serialNumber;
        String uta_comment = uta.comments;
        String uta_image = uta.imageFile;
        String uta_name = uta.name;
        String uta_issuer = uta.issuer;

        if (!TextUtils.isEmpty(uta_otppwd)) {
            jt.put("token", uta.serialNumber);
        }
        if (!TextUtils.isEmpty(uta_name)) {
            jt.put("name", uta_name);
        }

        String mobileId = ServerRequestTask.mobileId;
        // Both branches encrypt with the mobile id as the key, and an empty decoded seed is sent
        // as an empty string rather than its encryption.
        if (uta.isMobileBound()) {
            // bound seeds are prefixed with the mobile id before encryption
            String seed = LoginState.decodeStoredValue(uta.seed);
            String encodedSeed = TokenUtil.encrypt(mobileId + seed, mobileId);
            if (!TextUtils.isEmpty(seed)) {
                jt.put("seed", encodedSeed);
            } else {
                jt.put("seed", "");
            }
        } else {
            String seed = LoginState.decodeStoredValue(uta.seed);
            String encodedSeed = TokenUtil.encrypt(seed, mobileId);
            if (!TextUtils.isEmpty(seed)) {
                jt.put("seed", encodedSeed);
            } else {
                jt.put("seed", "");
            }
        }

        if (!TextUtils.isEmpty(uta_image)) {
            jt.put("image_file", uta_image);
        }
        if (!TextUtils.isEmpty(uta_issuer)) {
            jt.put("issuer", uta_issuer);
        } else {
            jt.put("issuer", "");
        }
        // Numbers are sent as decimal text, so a counter of 5 goes out as "5".
        jt.put("counter", String.valueOf(uta.counter));

        JSONObject jit = new JSONObject();
        jit.put("digits", String.valueOf(uta.digits));
        jit.put("pin_require_type", String.valueOf(uta.pinRequiredType));
        jit.put("added_date", String.valueOf(uta.activationTimestamp));
        jit.put("period", String.valueOf(uta.period));
        jit.put("pin_length", String.valueOf(uta.pinLength));

        if (uta_issuer.contentEquals("SelriBex Cloud")) {
            jit.put("token_fas", String.valueOf(1));
        } else {
            jit.put("token_fas", String.valueOf(1));
        }

        if (!TextUtils.isEmpty(uta_comment)) {
            jit.put("comment", uta_comment);
        }

        jit.put("type", String.valueOf(uta.type.code));
        // The boolean is sent as the text 1 or 0.
        jit.put("entered_manually", uta.enteredManually ? "1" : "0");
        jit.put("pin_required", String.valueOf(uta.pinRequired));
        jt.put("token_detail", jit);

        ja.put(jt);
    }

    @Override
    public final void onResult(Void result) {
        // An empty error means the initiate step succeeded, so the transfer starts with the
        // returned endpoint and the certificate option taken from LoginState.
        if (TextUtils.isEmpty(errorMessage)) {
            TransferTokensTask.execute(activity, serverType, serverUrl, includeLocalTokens,
                                       apiUrl, apiPort, transferId, apiSha256, false, LoginState.isInvalidCertAllowed() ? "allow_invalid_certs" : "check_system_certs");
        } else {
            // The issuer error is recognized by comparing the message with its localized text, and
            // it refreshes the list only when the activity is a TransferTokensActivity.
            if (errorMessage.equalsIgnoreCase(Device.resources.getString(StringResourceIds.transfer_tokens_err_issuer))) {
                AbstractActivity a = activity;
                if (a instanceof TransferTokensActivity) {
                    ((TransferTokensActivity)a).refreshFacList();
                }
            } else if (errorMessage.equals("SSLHandshakeException")) {
                // The handshake error is cleared and a certificate dialog is shown in its place;
                // any other error passes unchanged to super.onResult.
                setError("");
                TransferTokensActivity.CONTROLLER.showDialog(new SslErrorAction());
            }
        }

        // The progress dialog is dismissed only while the activity is still alive.
        if (progressDialog != null && !activity.isTerminated()) {
            progressDialog.dismiss();
        }
        super.onResult(result);
    }

    @Override
    public final void onPostExecute(Object result) {
        // Routes the framework callback to onResult; doInBackground always returns null here.
        onResult((Void) result);
    }

    /**
     * Cancels the tracked task with interruption and clears it; when no task is tracked it does
     * nothing.
     */
    private static synchronized void stop() {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }
}
