/*
 * Handles the action buttons of a notification about an invalid server. It copies the URL, body
 * and fac256 value from the intent extras, dismisses the notification, then acts on the chosen
 * action. Always-allow and allow-once both start a LoginTask tagged allow_invalid_certs, and
 * differ only in a boolean flag.
 */
package selribex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import f0.android.Device;

import unnamed.LoginTask;
import unnamed.PushRequest;

public class NotificationInvalidServerActionReceiver
    extends BroadcastReceiver {

  public static final String ACTION_ALWAYS_ALLOW = "always_allow";
  public static final String ACTION_ALLOW_ONCE = "allow_once";
  public static final String ACTION_BLOCK_ONCE = "block_once";
  public static final String EXTRA_URL = "url_key";
  public static final String EXTRA_BODY = "body_key";
  public static final String EXTRA_FAC256 = "fac256_key";

  private String fac256Key;
  private String urlValue;
  private String bodyValue;
  private PushRequest requestCallback;

  /**
   * The same call as alwaysAllow, except that it passes false where alwaysAllow passes true.
   */
  public void allowOnce() {
    LoginTask.startTask(null, this.urlValue, this.bodyValue, this.fac256Key, false, "allow_invalid_certs",
        this.requestCallback);
  }

  /**
   * Sends the request with the always-allow flag set.
   */
  public void alwaysAllow() {
    LoginTask.startTask(null, this.urlValue, this.bodyValue, this.fac256Key, true, "allow_invalid_certs",
        this.requestCallback);
  }

  public void blockOnce() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    BaseBundle b = intent.getExtras();
    // Without extras the stored values are left unchanged, and the task is started with whatever
    // the fields already hold.
    if (b != null) {
      this.urlValue = b.getString(EXTRA_URL);
      this.bodyValue = b.getString(EXTRA_BODY);
      this.fac256Key = b.getString(EXTRA_FAC256);
    }
    // The notification is dismissed whichever action arrived.
    Device.notificationManager.cancel(96124692);
    // An empty or unrecognised action does nothing beyond dismissing the notification.
    if (!TextUtils.isEmpty(action)) {
      if (action.equals(ACTION_ALWAYS_ALLOW)) {
        alwaysAllow();
      } else if (action.equals(ACTION_ALLOW_ONCE)) {
        allowOnce();
      } else if (action.equals(ACTION_BLOCK_ONCE)) {
        blockOnce();
      }
    }
    return;
  }
}
