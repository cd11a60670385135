/*
 * Handles an intent carrying a pushed login request and sends an approval for it. onHandleIntent
 * pulls the iv, ciphertext and serial number from the extras and gives up silently if any is
 * absent. When offline it posts a network-error notification and stops. Otherwise it removes the
 * login request notification and passes a PushRequest to the static approveRequest, which starts a
 * LoginTask with the approve body.
 */
package selribex.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import f0.android.Device;

import org.json.JSONObject;

import unnamed.AlertHelper;
import unnamed.LoginTask;
import unnamed.LoginState;
import unnamed.PushRequest;
import unnamed.StringResourceIds;

public class LoginRequestIntentService extends IntentService
{
  public static final String ACTION_KEY = "action";
  public static final String ACTION_APPROVE = "approve";
  public static final String ACTION_DENY = "deny";

  /**
   * The network state is captured once, when the service instance is created, not per handled
   * intent.
   */
  protected final NetworkInfo activeNetwork = Device.connectivityManager.getActiveNetworkInfo();

  /**
   * No active network is treated the same as a disconnected one.
   */
  protected final boolean connected = activeNetwork != null && activeNetwork.isConnected();

  public LoginRequestIntentService()
  {
    super("LoginRequestIntentService");
  }

  public static void approveRequest(PushRequest request)
  {
    final String authUrl = request.getAuthUrl();
    // The approve body and URL come from the request. The fingerprint is sent separately, or null
    // when the body has no entry under the fingerprint key.
    final JSONObject authenticationJson = request.getApproveJson();
    final String fingerprint = authenticationJson.optString(TokenFirebaseMessagingService.FINGERPRINT_SHA256_KEY, null);

    // The certificate mode is allow_invalid_certs when invalid certificates are permitted, and
    // check_system_certs otherwise.
    LoginTask.startTask(null, authUrl, authenticationJson.toString(), fingerprint, false,
      LoginState.isInvalidCertAllowed() ? "allow_invalid_certs" : "check_system_certs",
      request);
  }

  @Override
  public void onHandleIntent(Intent intent)
  {
    // obtain the data that was sent from the received login request
    Bundle data = intent.getExtras();
    if (data != null)
    {
      String iv = data.getString(TokenFirebaseMessagingService.IV_KEY);
      String ciphertext = data.getString(TokenFirebaseMessagingService.ENC_BASE64_KEY);
      String serialNumber = data.getString(TokenFirebaseMessagingService.SERIAL_NUM_KEY);

      // Null and empty extras are both rejected here, and the intent is ignored without telling
      // the user.
      if (TextUtils.isEmpty(iv) || TextUtils.isEmpty(ciphertext) || TextUtils.isEmpty(serialNumber))
      {
        return;
      }

      if (!connected)
      {
        final Resources resources = Device.resources;
        AlertHelper.showNotification(resources.getString(StringResourceIds.pn_login_validation),
          resources.getString(StringResourceIds.err_network_unavailable) + " " +resources.getString(StringResourceIds.pn_login_request_failed));
        return;
      }

      // dismiss the login request notification
      Device.notificationManager.cancel(96124692);
      approveRequest(new PushRequest(iv, ciphertext, serialNumber));
    }
  }
}
