/*
 * Runs one credential-validation request in the background and turns its outcome into pending
 * state on the shared PushNotificationValidationActivity.CONTROLLER. startTask cancels any
 * previously started task before launching a new one. onPreExecute then acquires the wake lock and
 * either shows a progress dialog or, when offline, records an error. doInBackground posts the
 * account and passcode and maps the reply to a message, mode and credentials on the controller.
 * onPostExecute clears the request's notification and cache entry and opens the validation screen
 * only when the controller holds both a message and a mode.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import f0.android.AbstractActivity;
import f0.android.AbstractApplication;
import f0.android.Device;

import selribex.pushnotifications.PushNotificationActionActivity;
import selribex.pushnotifications.PushNotificationValidationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends ServerRequestTask {
    /**
     * Holds the task most recently launched by startTask, so that the next start can cancel it.
     */
    public static LoginTask runningTask;
    public final String accountId;
    public final PushRequest caller;
    public final String passcode;

    public LoginTask(AbstractActivity abstractActivity, String accountId, String passcode, String host, boolean connected, String action, PushRequest pushRequest) {
        super(abstractActivity, host, connected, action);
        this.accountId = accountId;
        this.passcode = passcode;
        this.caller = pushRequest;
    }

    public static void startTask(AbstractActivity abstractActivity, String accountId, String passcode, String host, boolean connected, String action, PushRequest pushRequest) {
        Void[] voidArr = new Void[0];
        Class<LoginTask> cls = LoginTask.class;
        // The class lock covers the whole cancel-replace-launch sequence, so two concurrent
        // startTask calls cannot both see the old task or overwrite each other's runningTask. The
        // inner block uses the same monitor, which is reentrant.
        synchronized (cls) {
            synchronized (cls) {
                LoginTask loginTask = runningTask;
                if (loginTask != null) {
                    loginTask.cancel(true);
                    runningTask = null;
                }
            }
            LoginTask newTask = new LoginTask(abstractActivity, accountId, passcode, host, connected, action, pushRequest);
            runningTask = newTask;
            // The argument array is empty because doInBackground never reads its arguments.
            AbstractApplication.run(newTask, voidArr);
        }
    }

    @Override
    public final int getTimeoutMs() {
        // 10000 ms, i.e. ten seconds, reported to the base request task.
        return 10000;
    }

    @Override
    public final void onPreExecute() {
        // The wake lock may be absent, so it is only acquired when present.
        if (this.wakeLock != null) {
            this.wakeLock.acquire();
        }
        // On Wi-Fi, Wi-Fi is also made the preferred network.
        if (this.networkConnected && this.networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            Device.connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
        }
        // Without an activity neither the dialog nor the offline error is produced. When offline,
        // doInBackground does nothing, so the joined "network unavailable" and "login failed" text
        // is what onPostExecute later shows.
        if (this.activity != null) {
            if (this.networkConnected) {
                this.progressDialog = new ProgressDialog(this.activity);
                // Non-cancelable, so the user cannot dismiss it while the request runs.
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage(Device.resources.getString(StringResourceIds.msg_processing));
                this.progressDialog.show();
                return;
            }
            PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.err_network_unavailable) + " " + Device.resources.getString(StringResourceIds.pn_login_request_failed), false, this.caller);
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        PushNotificationActionActivity.CONTROLLER.dismiss();
        // Removes the push notification shown for this request.
        Device.notificationManager.cancel(96124692);
        // A null caller has no cache entry to remove.
        if (this.caller != null) {
            AlertHelper.notificationCache.remove(this.caller.id);
        }
        PushNotificationValidationController controller = PushNotificationValidationActivity.CONTROLLER;
        controller.getClass();
        Intent intent = new Intent(Device.app, PushNotificationValidationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity. The other two flags keep the screen out of recents and off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both fields are filled only by the controller calls made in the earlier steps. If either
        // is still null, no screen is opened.
        if (controller.message != null && controller.mode != null) {
            controller.launch(intent);
        }
    }

    @Override
    public final Object doInBackground(Object[] voidArr) {
        // When offline, the controller is left as onPreExecute set it, and null is returned.
        if (this.networkConnected) {
            String account = this.accountId;
            String code = this.passcode;
            // The reply is first compared case-insensitively against fixed marker strings. Only
            // when it matches none of them and is not empty is it parsed as JSON.
            String response = postJson(account, code);
            // When the task reports itself aborted, no controller state is written.
            if (!isAborted()) {
                if ("HttpStatusScForbidden".equalsIgnoreCase(response)) {
                    PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.err_activation_blocked), false, this.caller);
                } else if ("SocketTimeoutException".equalsIgnoreCase(response)) {
                    PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.err_conn_timeout), false, this.caller);
                } else if ("UnknownHostException".equalsIgnoreCase(response)) {
                    PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.err_server_unreachable), false, this.caller);
                } else if ("SSLHandshakeException".equalsIgnoreCase(response)) {
                    // A TLS handshake failure has three outcomes. The "check_system_certs" action
                    // stores mode "check_fingerprint_payload". Otherwise the preference
                    // (defaulting to "warn") stores mode "warn" when it equals "warn", and any
                    // other value records a plain certificate error.
                    if (this.action.equalsIgnoreCase("check_system_certs")) {
                        PushNotificationValidationController controller = PushNotificationValidationActivity.CONTROLLER;
                        // The fields are written directly rather than through setPendingRequest,
                        // so the mode and the account, passcode, host and fingerprint can all be
                        // kept.
                        controller.message = "";
                        controller.mode = "check_fingerprint_payload";
                        controller.accepted = false;
                        controller.request = this.caller;
                        controller.accountId = account;
                        controller.passcode = code;
                        controller.host = this.host;
                        controller.certFingerprint = this.serverCertFingerprint;
                    } else if (Device.preferences.getString("AllowWarnDenyInvalidCert", "warn").equals("warn")) {
                        PushNotificationValidationController controller = PushNotificationValidationActivity.CONTROLLER;
                        controller.message = "";
                        controller.mode = "warn";
                        controller.accepted = false;
                        controller.request = this.caller;
                        controller.accountId = account;
                        controller.passcode = code;
                        controller.host = this.host;
                        controller.certFingerprint = this.serverCertFingerprint;
                    } else {
                        PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.cert_error_dialog_message), false, this.caller);
                    }
                } else if ("SSLPeerUnverifiedException".equalsIgnoreCase(response)) {
                    PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.cert_error_dialog_message_peer_unverified), false, this.caller);
                } else if (TextUtils.isEmpty(response)) {
                    PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.pn_err_no_communication), false, this.caller);
                } else {
                    try {
                        JSONObject jSONObject = new JSONObject(response);
                        String message = StringUtils.sanitize(jSONObject.optString("message"));
                        String serialNumber = StringUtils.sanitize(jSONObject.optString("sn"));
                        // success defaults to "false" and accepts "true" or "1" in any case. For
                        // example, {"success":1,"message":"OK"} gives "1" and therefore true.
                        String successValue = jSONObject.optString("success", "false");
                        boolean success = successValue.equalsIgnoreCase("true") || successValue.equalsIgnoreCase("1");
                        // A non-empty message wins even if an error is also present. Next an error
                        // is formatted into pn_err_message, and otherwise the generic
                        // no-communication text is used.
                        if (!TextUtils.isEmpty(message)) {
                            PushNotificationValidationActivity.CONTROLLER.setPendingRequest(serialNumber, message, success, this.caller);
                        } else {
                            String error = jSONObject.optString("error");
                            if (!TextUtils.isEmpty(error)) {
                                PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", String.format(Device.resources.getString(StringResourceIds.pn_err_message), error), false, this.caller);
                            } else {
                                PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.pn_err_no_communication), false, this.caller);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, such as an HTML page, gets the same
                        // no-communication text as an empty reply.
                        PushNotificationValidationActivity.CONTROLLER.setPendingRequest("", Device.resources.getString(StringResourceIds.pn_err_no_communication), false, this.caller);
                    }
                }
            }
        }
        // The outcome travels through the controller, not the return value.
        return null;
    }
}
