/*
 * Entry screen that drives startup through a shared static StartController, which onCreate points
 * at this activity. On resume it either forwards an encrypted push payload to
 * PushNotificationActionActivity and finishes, or calls continueStartup. Results from the login
 * activity (request code 200) and permission results (codes 15 and 10) feed back into LoginState
 * flags and the controller.
 */
package selribex.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;

import f0.android.AbstractActivity;

import selribex.main.PinLogoutActivity;
import selribex.pushnotifications.PushNotificationActionActivity;

import unnamed.BroadcastActions;
import unnamed.LoginState;
import unnamed.PermissionHandler;
import unnamed.StartController;

public final class StartActivity extends AbstractActivity<StartController>
{
  /**
   * One controller is shared by all instances; it is passed to the superclass and given the
   * current activity in onCreate.
   */
  public static final StartController CONTROLLER = new StartController();

  public StartActivity()
  {
    super (CONTROLLER);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch(requestCode)
    {
      // Result of the login activity.
      case 200:
      {
        // The stored result is cleared for every result code; codes other than OK and CANCELED
        // only clear it and leave the activity open.
        LoginState.clearResult();

        if(resultCode == Activity.RESULT_OK)
        {
          // The success hook runs before the authenticated flag is set, and navigateToStartScreen
          // runs last, after both.
          LoginState.setLoginSuccess();
          LoginState.setLoggedIn(true);
          LoginState.navigateToStartScreen(this);
        }

        // A cancelled login always finishes this activity, after first launching the PIN logout
        // screen through the controller when that case applies.
        if(resultCode == Activity.RESULT_CANCELED)
        {
          // A logged-in user without a PIN is sent to the PIN logout screen.
          if(LoginState.isLoggedIn() && !LoginState.isPinSet())
          {
            Intent pinIntent = new Intent(CONTROLLER.getActivity(), PinLogoutActivity.class);
            // The PIN logout screen is kept out of recents and out of the back stack once the user
            // leaves it.
            pinIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            pinIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            CONTROLLER.startActivity(pinIntent);
          }
          finish();
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Prompts the user to install or update Google Play services if needed, before the controller
    // gets this activity.
    GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);

    CONTROLLER.setActivity(this);
  }

  @Override
  public void onDestroy()
  {
    // Close the login activity if it is still pending.
    if(LoginState.pendingLogin)
      finishActivity(200);

    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Handle the result for each possible requestCode
    switch(requestCode)
    {
      // Code 15 resumes startup whatever the grant results; code 10 calls onPermissionsGranted
      // only when PermissionHandler reports success; other codes are ignored.
      case 15:
        CONTROLLER.continueStartup();
        break;
      case 10:
        final PermissionHandler permissionHandler = new PermissionHandler(this, requestCode);
        final boolean success = permissionHandler.handleResult(permissions, grantResults);

        if(success)
        {
          CONTROLLER.onPermissionsGranted();
        }
        break;
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    boolean fromNotification = false;

    // Check the intent extras for an encrypted push notification.
    final Intent intent = getIntent();
    final Bundle bundle = intent.getExtras();

    // getExtras is null when the intent carries no extras, so the push check is skipped.
    if(bundle != null)
    {
      String iv = bundle.getString("iv");
      String ct = bundle.getString("ciphertext");
      String sn = bundle.getString("sn");

      // All three values must be non-empty; a partial payload is ignored and normal startup
      // continues.
      if(!TextUtils.isEmpty(iv) && !TextUtils.isEmpty(ct) && !TextUtils.isEmpty(sn))
      {
        LoginState.fromPush = true;
        // If a login is still pending when the push arrives, the PIN-required flag is set as well.
        if (LoginState.pendingLogin)
          LoginState.pinRequired = true;

        Intent broadcast = new Intent();
        broadcast.setAction(BroadcastActions.PUSH_NOTIFICATION_RECEIVED);
        // The broadcast tells other components a push arrived before the action screen is started.
        sendBroadcast(broadcast);

        Intent pushIntent = new Intent(this, PushNotificationActionActivity.class);
        Bundle pushExtras = new Bundle();
        pushExtras.putString("iv", iv);
        pushExtras.putString("ciphertext", ct);
        pushExtras.putString("sn", sn);
        pushIntent.putExtras(pushExtras);
        startActivity(pushIntent);
        // Finishing here, together with fromNotification, keeps continueStartup from running for a
        // push launch.
        finish();
        fromNotification = true;
      }
    }

    // Continue only if we didn't receive a push notification.
    if(!fromNotification)
      CONTROLLER.continueStartup();
  }
}
