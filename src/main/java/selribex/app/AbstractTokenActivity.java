/*
 * Base for screens that keep tokens behind the app's PIN session, with shared state held in static
 * LoginState fields. A login check runs one second after each user interaction. It prompts for the
 * PIN when a relogin is forced, the device is locked, or the PIN session is no longer valid;
 * otherwise it queues itself again, so it keeps polling. A second one-second task hides shown OTPs
 * once LoginState.pinLockUntil has passed. onCreate sets the locale and starts the session
 * monitor. onDestroy stops the monitor and removes both pending tasks.
 */
package selribex.app;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.main.PinLogoutActivity;

import java.util.Locale;

import unnamed.Account;
import unnamed.AccountDatabase;
import unnamed.AccountList;
import unnamed.ActivityController;
import unnamed.BiometricHelper;
import unnamed.AppTask;
import unnamed.LoginState;
import unnamed.FingerprintPromptDialog;
import unnamed.SessionMonitor;
import unnamed.ThemeHelper;
import unnamed.TokenType;

/**
 *
 * Base activity that checks the PIN login state and hides visible OTPs.
 *
 */
public abstract class AbstractTokenActivity<ControllerType extends ActivityController>
    extends AbstractActivity<ControllerType> {

  /**
   * This class represents the task of login check in mSelriBex.
   *
   */
  public final class LoginCheckTask extends AppTask
  {
    private LoginCheckTask()
    {
    }
    @Override
    public void run() {
      checkLoginPin();
    }
  }

  /**
   * This class represents the task of hide tokens in mSelriBex.
   *
   */
  public final class HideTokensTask extends AppTask {

    private HideTokensTask() {}

    @Override
    public void run() {
      runHideTokensIfDue();
    }
  }

  /**
   * These are kept as fields so removeCallbacks can cancel a pending post of the same instance
   * before it is posted again.
   */
  protected final LoginCheckTask loginCheckRunnable = new LoginCheckTask();

  protected final HideTokensTask hideTokensRunnable = new HideTokensTask();

  private final SessionMonitor sessionMonitor = new SessionMonitor(this);

  public AbstractTokenActivity(final ControllerType controller) {
    super(controller);
  }

  /**
   * Runs the actions of login checking in mSelriBex.
   */
  public void checkLoginPin() {
    final KeyguardManager km = Device.keyguardManager;

    // The lock state is read before the isFinishing check, but only the second branch uses it.
    final boolean deviceLocked = km.isDeviceLocked();
    // A finishing activity neither prompts nor reschedules, which ends the polling loop.
    if (isFinishing()) {
      return;
    }

    // A forced relogin prompts in any case. A requested login or a pending result prompts only
    // while this activity is resumed. Before prompting, all three flags are cleared and a PIN is
    // marked as pending.
    if (LoginState.forceRelogin || ((LoginState.loginRequested || LoginState.resultPending)
        && this.resumed)) {
      LoginState.pendingPin = true;
      LoginState.forceRelogin = false;
      LoginState.loginRequested = false;
      LoginState.resultPending = false;
      handleSessionTimeout();
    } else if (deviceLocked || km.isKeyguardLocked()) {
      LoginState.pendingPin = true;
      LoginState.forceRelogin = false;
      LoginState.loginRequested = false;
      LoginState.resultPending = false;
      handleSessionTimeout();
    } else if (LoginState.isPinEnabled() && !LoginState.pinSessionValid) {
      handleSessionTimeout();
    } else {
      // With no PIN, a resumed activity drops any pending-PIN mark. In every case on this branch,
      // the check is queued again one second later.
      if ((!LoginState.isPinEnabled()) && (this.resumed)) {
        LoginState.pendingPin = false;
      }
      scheduleLoginCheck();
    }
  }

  /**
   * Clears out the Otp field displayed on the token details screen.
   */
  public void clearOtpDisplay() {
    hideAllOtpTokens();
  }

  /**
   * Starts the Logout activity
   */
  private void startLogoutActivity() {
    // Keeps the logout screen out of recents and history, so back and the task switcher do not
    // return to it.
    final Intent i = new Intent(this, PinLogoutActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    startActivity(i);
  }

  /**
   * This method is called when a login check is due
   */
  public void handleSessionTimeout() {
    // Counter-based OTPs are hidden first, whichever path follows.
    hideHotpTokens();
    // Without a PIN there is nothing to ask for, so the dialog is closed and the next check is
    // queued.
    if (!LoginState.isPinEnabled()) {
      closeDialog();
      LoginState.setPendingLogin(false);
      scheduleLoginCheck();
      return;
    }
    LoginState.setPendingLogin(false);
    // The session-check broadcast is skipped while a login result is still awaited.
    if (!LoginState.resultPending) {
      final Intent intent = new Intent();
      intent.setAction(SessionMonitor.ACTION_SESSION_CHECK);
      sendBroadcast(intent);
    }
    // It prompts only while activeCount, raised in onStart, is above zero. If biometrics are
    // enabled it opens the fingerprint dialog. If they are not yet verified it shows the biometric
    // prompt, and otherwise it starts login directly. On devices without biometric support it
    // opens the logout screen instead.
    if (LoginState.activeCount > 0) {
      if (BiometricHelper.isSupported()) {
        if (BiometricHelper.isEnabled()) {
          openDialog(new FingerprintPromptDialog(true));
        } else if (!BiometricHelper.isVerified()) {
          BiometricHelper.prompt(this);
        } else {
          LoginState.setPendingLogin(true);
          LoginState.startLogin(this);
        }
      } else {
        startLogoutActivity();
      }
    }
  }

  /**
   * Hides all OTPs that are currently visible to the user
   */
  public void hideAllOtpTokens() {
    // Each account with a non-empty OTP is marked hidden and saved one by one; accounts without an
    // OTP are left as they are.
    AccountList accounts = AccountDatabase.getAllAccounts();
    for (int i = 0; i < accounts.size(); i++) {
      Account account = accounts.get(i);
      if (!TextUtils.isEmpty(account.getOtp())) {
        account.hidden = true;
        AccountDatabase.updateHidden(account);
      }
    }
  }

  /**
   * Hides all HOTPs that are currently visible to the user
   */
  public void hideHotpTokens() {
    AccountList accounts = AccountDatabase.getAllAccounts();
    for (int i = 0; i < accounts.size(); i++) {
      Account account = accounts.get(i);
      // Same as hideAllOtpTokens, but limited to counter-based tokens.
      if ((account.type == TokenType.COUNTER_BASED_TOKEN) &&
          (!TextUtils.isEmpty(account.getOtp()))) {
        account.hidden = true;
        AccountDatabase.updateHidden(account);
      }
    }
  }

  /**
   * performs the logic of handling 200 request code in mSelriBex
   */
  private void handleLoginResult(final int resultCode, final Intent data) {
    // The stored result is cleared first. RESULT_OK records the successful login and starts login
    // again with pending set. RESULT_CANCELED opens the logout screen if the PIN session is still
    // invalid, and always finishes this activity. Other result codes do nothing further.
    LoginState.clearResult();
    if (resultCode == RESULT_OK) {
      LoginState.setLoginSuccess();
      LoginState.setPendingLogin(true);
      LoginState.startLogin(this);
    }
    if (resultCode == RESULT_CANCELED) {
      if ((LoginState.isPinEnabled()) && (!LoginState.pinSessionValid)) {
        startLogoutActivity();
      }
      finish();
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // 200 is also the request code that onDestroy finishes; other request codes are ignored.
    if (requestCode == 200) {
      handleLoginResult(resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    super_onBackPressed();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences prefs = Device.preferences;
    // A stored languageSelection of default, or no stored value, follows the device's first
    // locale; any other value is passed to getLocale. Both paths set the JVM default locale and
    // update this activity's resources.
    if (prefs.getString("languageSelection", "default")
        .equalsIgnoreCase("default")) {
      Locale newLocale = Device.app.getLocale(LocaleList.getDefault().get(0).getLanguage());
      Locale.setDefault(newLocale);
      Resources res = getResources();
      Configuration config = res.getConfiguration();
      config.setLocale(newLocale);
      res.updateConfiguration(config, res.getDisplayMetrics());
    } else {
      Locale newLocale = Device.app.getLocale(
          prefs.getString("languageSelection", "default"));
      Locale.setDefault(newLocale);
      Resources res = getResources();
      Configuration config = res.getConfiguration();
      config.setLocale(newLocale);
      res.updateConfiguration(config, res.getDisplayMetrics());
    }

    this.sessionMonitor.start();
  }

  @Override
  public void onDestroy() {
    this.sessionMonitor.stop();
    // Pending tasks are removed so they cannot run against a destroyed activity. An open request
    // with code 200 is finished as well.
    Device.app.removeCallbacks(this.loginCheckRunnable);
    Device.app.removeCallbacks(this.hideTokensRunnable);
    if (LoginState.resultPending) {
      finishActivity(200);
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    setTitle(getTitle());
    ThemeHelper.applyTheme();
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    // handleSessionTimeout reads this count and prompts only while it is above zero.
    LoginState.activeCount += 1;
  }

  @Override
  public void onStop() {
    LoginState.onAppStopped();
    super.onStop();
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    LoginState.onUserActivity();
    // Each touch or key press restarts the one-second wait before the next login check.
    scheduleLoginCheck();
  }

  /**
   * Schedules a LoginCheck to run
   */
  public void scheduleLoginCheck() {
    // Removing first means repeated calls restart the delay instead of queuing several checks.
    Device.app.removeCallbacks(this.loginCheckRunnable);
    Device.app.runUi(this.loginCheckRunnable, 1000L);
  }

  /**
   * Hides the visible OTPs once the lock time has passed; until then reschedules itself.
   */
  public void runHideTokensIfDue() {
    // Until pinLockUntil it checks again every second. After that it hides all OTPs, or only
    // counter-based ones if a login was requested, and stops rescheduling.
    if (System.currentTimeMillis() < LoginState.pinLockUntil) {
      scheduleHideTokens();
      return;
    }
    if (!LoginState.loginRequested) {
      clearOtpDisplay();
    } else {
      hideHotpTokens();
    }
    Device.app.removeCallbacks(this.hideTokensRunnable);
  }

  /**
   * Schedules runHideTokensIfDue to run
   */
  public void scheduleHideTokens() {
    Device.app.removeCallbacks(this.hideTokensRunnable);
    Device.app.runUi(this.hideTokensRunnable, 1000L);
  }
}
