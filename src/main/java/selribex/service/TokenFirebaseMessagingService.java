/*
 * Receives push messages and routes each login request either straight to an on-screen flow or to
 * a notification. Messages with no data, or that arrive while notifications are disabled, are
 * dropped. A PushRequest is built from the iv, ciphertext and serial number in the data map, with
 * missing values turned into empty strings. It is handed to the PIN-verify controller when a PIN
 * check is required and to the push-action controller otherwise. Both controllers are static
 * fields, so a new request replaces the one they held. New registration tokens are stored together
 * with their arrival time.
 */
package selribex.service;

import android.app.KeyguardManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import f0.android.Device;

import selribex.app.TokenApplication;
import selribex.main.PinVerifyActivity;
import selribex.pushnotifications.PushNotificationActionActivity;

import java.util.Map;

import unnamed.AlertHelper;
import unnamed.BroadcastActions;
import unnamed.LoginState;
import unnamed.PinVerifyController;
import unnamed.PreferenceStore;
import unnamed.PushNotificationActionController;
import unnamed.PushRequest;
import unnamed.StringUtils;

public final class TokenFirebaseMessagingService extends FirebaseMessagingService
{
  /**
   * These keys name entries in the message data and in request bodies, and the other services read
   * them from here; only the iv, ciphertext and serial-number keys are used in this class.
   */
  public static final String ACTION_ALERT_KEY = "alert";
  public static final String MSG_KEY = "message";
  public static final String ACTION_KEY = "action";
  public static final String ACTION_VALIDATE_KEY = "validate";
  public static final String ENC_BASE64_KEY = "ciphertext";
  public static final String IV_KEY = "iv";
  public static final String HMAC_BASE64_KEY = "hmac";
  public static final String SERIAL_NUM_KEY = "sn";
  public static final String FAC_PORT_KEY = "fac_port";
  public static final String FAC_IP_KEY = "fac_ip";
  public static final String USER_SESSION_KEY = "session_id";
  public static final String USER_MESSAGE_KEY = "user_message";
  public static final String USER_DATA_KEY = "user_data";
  public static final String USER_DISPLAY_NAME_KEY = "display_name";
  public static final String USER_NAME_KEY = "username";
  public static final String USER_ACCOUNT_KEY = "account";
  public static final String USER_IP_KEY = "user_ip";
  public static final String USER_LOCATION_KEY = "location";
  public static final String USER_TIME_KEY = "timestamp";
  public static final String USER_BROWSER_KEY = "user_agent";
  public static final String MSG_DENIED_KEY = "denied";
  public static final String TOKEN_CODE_KEY = "token_code";
  public static final String FINGERPRINT_SHA256_KEY = "fingerprint_sha256";
  public static final String FORTISIGN_OCRA_QUESTION = "ocra_question";
  public static final String FORTISIGN_OCRA_CODE = "ocra_code";
  public static final String FORTISIGN_AMOUNT = "amount";
  public static final String FORTISIGN_PAYEE = "payee";
  public static final String CATEGORY = "category";
  public static final String EXPIRY = "expiry";

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Initialization is attempted each time the service is created, and any Throwable, even an
    // Error, is swallowed so message handling can still run.
    try
    {
      TokenApplication.initialize();
    }
    catch (Throwable ignored)
    {
      // initialization failures are ignored
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage)
  {
    Map<String, String> data = remoteMessage.getData();
    RemoteMessage.Notification notification = remoteMessage.getNotification();

    if (data  == null || data.isEmpty())
    {
      return;
    }

    // When the app's notifications are disabled the request is dropped entirely, even on the paths
    // that would open a screen.
    if (!Device.notificationManager.areNotificationsEnabled())
    {
      return;
    }

    // message with a notification payload
    if (notification != null)
    {
      // On this path only the processing and approval-pending flags block a direct launch; app
      // lock, background state and keyguard are not checked here.
      if (!LoginState.processingRequest && !LoginState.approvalPending)
      {
        if (LoginState.pinVerifyRequired)
        {
          final PushRequest request = new PushRequest(
            StringUtils.nullToEmpty(data.get(IV_KEY)), StringUtils.nullToEmpty(data.get(ENC_BASE64_KEY)), StringUtils.nullToEmpty(data.get(SERIAL_NUM_KEY)));
          PinVerifyController controller = PinVerifyActivity.CONTROLLER;
          controller.request = request;
          controller.pending = true;
          controller.launch();
        }
        else
        {
          PushNotificationActionController controller = PushNotificationActionActivity.CONTROLLER;
          controller.request = new PushRequest(
            StringUtils.nullToEmpty(data.get(IV_KEY)), StringUtils.nullToEmpty(data.get(ENC_BASE64_KEY)), StringUtils.nullToEmpty(data.get(SERIAL_NUM_KEY)));
          controller.launch();
        }
      }
      else
      {
        // a login request is already pending: notify the UI
        if (LoginState.approvalPending)
        {
          // The refresh broadcast goes out only when approval is pending; when only
          // processingRequest is set, just the notification is posted.
          Intent intent = new Intent();
          intent.setAction(BroadcastActions.ACTION_REFRESH);
          sendBroadcast(intent);
        }
        AlertHelper.showLoginRequestNotification(data);
      }
    }
    else // no notification payload
    {
      final KeyguardManager keyguardManager = Device.keyguardManager;
      // The condition below checks both the keyguard showing and the device being locked, and a
      // PIN blocks only when it is enabled and not bypassed, because && binds tighter than ||.
      boolean deviceLocked = keyguardManager.isDeviceLocked();
      // Unlike the notification-payload path, every data-only request is cached by its id before
      // the code decides how to present it.
      final PushRequest request = new PushRequest(
        StringUtils.nullToEmpty(data.get(IV_KEY)), StringUtils.nullToEmpty(data.get(ENC_BASE64_KEY)), StringUtils.nullToEmpty(data.get(SERIAL_NUM_KEY)));

      // remember the pending request
      AlertHelper.notificationCache.put(request.id, request);

      // the request can't be shown directly while the app or the device is busy or locked
      if (LoginState.appLocked || LoginState.appBackground || LoginState.processingRequest ||
          LoginState.approvalPending || keyguardManager.isKeyguardLocked() || deviceLocked ||
          LoginState.isPinEnabled() && !LoginState.pinBypassed)
      {
        // a login request is already pending: notify the UI
        if (LoginState.approvalPending)
        {
          Intent intent = new Intent();
          intent.setAction(BroadcastActions.ACTION_REFRESH);
          sendBroadcast(intent);
        }

        // show a notification instead
        AlertHelper.showLoginRequestNotification(data);
      }
      else
      {
        // otherwise, start PIN verification or the request screen
        if (LoginState.pinVerifyRequired)
        {
          // The PIN branch launches only the verification screen and posts no notification.
          PinVerifyController controller = PinVerifyActivity.CONTROLLER;
          controller.request = request;
          controller.pending = true;
          controller.launch();
        }
        else
        {
          PushNotificationActionController controller = PushNotificationActionActivity.CONTROLLER;
          // A separate PushRequest is built from the same three values, and the notification is
          // posted even though the request screen is launched.
          controller.request = new PushRequest(
            StringUtils.nullToEmpty(data.get(IV_KEY)), StringUtils.nullToEmpty(data.get(ENC_BASE64_KEY)), StringUtils.nullToEmpty(data.get(SERIAL_NUM_KEY)));
          controller.launch();
          AlertHelper.showLoginRequestNotification(data);
        }
      }
    }
  }

  @Override
  public void onNewToken(String token)
  {
    super.onNewToken(token);
    // A null or empty token is ignored, so the previously stored token stays.
    if (TextUtils.isEmpty(token))
    {
      return;
    }

    // The token is stored together with the wall-clock time in milliseconds at which it arrived.
    PreferenceStore.putString("FirebaseId", token);
    PreferenceStore.putLong("FirebaseTimestamp", System.currentTimeMillis());
  }
}
