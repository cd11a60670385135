/*
 * Handles an intent carrying a pushed login request and sends a deny for it. onHandleIntent reads
 * the iv, ciphertext and serial number from the extras and returns silently if any is missing. If
 * the device is offline it posts a network-error notification; otherwise it cancels the login
 * request notification and passes a PushRequest to the static denyRequest, which starts a
 * LoginTask with the deny body.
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

public class LoginRequestDenyService extends IntentService
{
  public static final String ACTION_KEY = "action";
  public static final String ACTION_APPROVE = "approve";
  public static final String ACTION_DENY = "deny";

  /**
   * Connectivity is sampled once, when the service object is constructed, and is not checked again
   * for each intent.
   */
  protected final NetworkInfo activeNetwork = Device.connectivityManager.getActiveNetworkInfo();

  /**
   * A null active network counts as disconnected.
   */
  protected final boolean connected = activeNetwork != null && activeNetwork.isConnected();

  public LoginRequestDenyService()
  {
    super("LoginRequestDenyService");
  }

  public static void denyRequest(PushRequest request)
  {
    final String authUrl = request.getAuthUrl();
    // The target URL and the deny body both come from the decrypted request. The certificate
    // fingerprint is taken from that body when present and is null otherwise.
    final JSONObject authenticationJson = request.getDenyJson();
    final String fingerprint = authenticationJson.optString(TokenFirebaseMessagingService.FINGERPRINT_SHA256_KEY, null);

    // The last mode argument follows the invalid-certificate setting: allow_invalid_certs when it
    // is allowed, check_system_certs otherwise.
    LoginTask.startTask(null, authUrl, authenticationJson.toString(), fingerprint, false,
      LoginState.isInvalidCertAllowed() ? "allow_invalid_certs" : "check_system_certs", request);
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

      // TextUtils.isEmpty treats null and "" alike, so a missing value of any of the three drops
      // the intent with no notification.
      if (TextUtils.isEmpty(iv) || TextUtils.isEmpty(ciphertext) || TextUtils.isEmpty(serialNumber))
      {
        return;
      }

      if (!connected)
      {
        final Resources resources = Device.resources;
        // The offline message joins the network-unavailable and request-failed strings with a
        // single space.
        AlertHelper.showNotification(resources.getString(StringResourceIds.pn_login_validation),
          resources.getString(StringResourceIds.err_network_unavailable) + " " +resources.getString(StringResourceIds.pn_login_request_failed));
        return;
      }

      // dismiss the login request notification
      Device.notificationManager.cancel(96124692);
      denyRequest(new PushRequest(iv, ciphertext, serialNumber));
    }
  }
}
