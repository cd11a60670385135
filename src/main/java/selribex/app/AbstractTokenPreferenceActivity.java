/*
 * Base for preference screens that share the PIN session of AbstractTokenActivity. On start, it
 * raises the active count and, if a relaunch is pending, broadcasts a session check and starts
 * login. On stop and on each user interaction, it reports to LoginState.
 */
package selribex.app;

import android.content.Intent;
import android.os.Bundle;

import unnamed.ActivityController;
import unnamed.LoginState;
import unnamed.SessionMonitor;

public abstract class AbstractTokenPreferenceActivity<ControllerType extends ActivityController>
    extends AbstractTokenActivity<ControllerType> {

  public AbstractTokenPreferenceActivity(final ControllerType controller) {
    super(controller);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
    LoginState.activeCount += 1;
    if (LoginState.isRelaunchPending()) {
      Intent intent = new Intent();
      intent.setAction(SessionMonitor.ACTION_SESSION_CHECK);
      sendBroadcast(intent);
      LoginState.startLogin(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    LoginState.onAppStopped();
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    LoginState.onUserActivity();
  }
}
