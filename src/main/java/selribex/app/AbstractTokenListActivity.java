package selribex.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import f0.android.Device;

import selribex.main.WelcomeActivity;

import unnamed.Account;
import unnamed.AccountList;
import unnamed.ActivityController;
import unnamed.R;
import unnamed.LoginState;
import unnamed.SessionMonitor;
import unnamed.StringResourceIds;
import unnamed.TokenType;
import unnamed.AppTask;
import unnamed.ViewIds;

/**
 *
 * Base activity for screens that list tokens and update their time-based OTP clocks.
 *
 */
public abstract class AbstractTokenListActivity<ControllerType extends ActivityController>
    extends AbstractTokenActivity<ControllerType> {

  /**
   * This class represents the task that updates OTP clock every second in mSelriBex.
   *
   */
  public final class ClockUpdateTask extends AppTask {
    private ClockUpdateTask() {}

    @Override
    public void run() {
      // Each run schedules the next, so clocks update about once a second until onDestroy removes
      // the task.
      updateTimeBasedOtpClocks();
      tickClocks();
    }
  }

  protected ImageView brandingImageView;

  protected AccountList tokenList = new AccountList();

  private final ClockUpdateTask clockUpdateRunnable = new ClockUpdateTask();

  public AbstractTokenListActivity(final ControllerType controller) {
    super(controller);
  }

  private void tickClocks() {
    scheduleClockUpdate();
  }

  /**
   * Schedules ClockUpdate to run every second
   */
  private void scheduleClockUpdate() {
    Device.app.runUi(this.clockUpdateRunnable, 1000L);
  }

  /**
   * Shows the stored branding image, or the default logo when there are no tokens
   * or no stored image.
   *
   * @param brandingImage
   */
  public void loadBrandingImage(ImageView brandingImage) {
    // With no tokens, the stored image is not read. A missing preference decodes to no bytes, so
    // the logo is shown.
    byte[] imageBytes = tokenList.isEmpty() ? null
        : Base64.decode(
        Device.preferences.getString("BrandingImage", ""), Base64.DEFAULT);

    if (imageBytes == null || imageBytes.length <= 0) {
      brandingImage.setImageResource(R.drawable.logo);
    } else {
      Bitmap bitmap = (imageBytes.length > 0) ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
      if (imageBytes.length > 0) {
        brandingImage.setImageBitmap(bitmap);
      }
    }
  }

  /**
   * This method is called upon "Add Account" in the menu option
   */
  public void openAddAccount() {
    final Intent i = new Intent(this, WelcomeActivity.class);
    startActivity(i);
  }

  /**
   * Hides all currently visible OTPs
   */
  @Override
  public void hideAllOtpTokens() {
    // The list is refreshed so the new hidden flags show at once.
    super.hideAllOtpTokens();
    refreshTokenList();
  }

  /**
   * Hides all currently visible HOTPs
   */
  @Override
  public void hideHotpTokens() {
    super.hideHotpTokens();
    refreshTokenList();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE blocks screenshots and hides the content in recents, keeping OTPs off screen
    // captures.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
  }

  /**
   * Dynamically sets the options menu using code in LoginState.
   *
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    LoginState.inflateTokenMenu(this, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    Device.app.removeCallbacks(this.clockUpdateRunnable);
    super.onDestroy();

  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // LoginState menu items are handled before the ones below.
    if (LoginState.handleTokenMenuItem(this, item)) {
      return true;
    }
    // ViewIds fields are not constants, so they can't be case labels.
    if (item.getItemId() == android.R.id.home) {
        onBackPressed();
        return true;
    } else if (item.getItemId() == ViewIds.menu_add_account) {
        openAddAccount();
        return true;
    } else {
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    setTitle(Device.resources.getString(StringResourceIds.app_name_short));
    // The login check runs first, then the list is refreshed, then the per-second clock and hide
    // tasks are scheduled.
    checkLoginPin();
    refreshTokenList();
    scheduleClockUpdate();
    scheduleHideTokens();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (LoginState.isRelaunchPending()) {
      Intent intent = new Intent();
      intent.setAction(SessionMonitor.ACTION_SESSION_CHECK);
      sendBroadcast(intent);
      LoginState.startLogin(this);
    }
  }

  /**
   * Updates the display for all time-based tokens
   */
  public void updateTimeBasedOtpClocks() {
    // Rows are matched to tokens by name, ignoring case, and the first match wins. Only time-based
    // tokens are updated.
    for (int i = 0; i < this.tokenList.size(); i++) {
      final View child = getListViewChildAt(i);
      // A null row is skipped.
      if (child != null) {
        TextView nameView = child.findViewById(ViewIds.detail_row_label);
        String name = nameView.getText().toString();
        // Find the token shown in this row by its name
        Account acct = null;
        for (int j = 0; j < this.tokenList.size(); j++) {
          Account candidate = this.tokenList.get(j);
          if (candidate != null && name.equalsIgnoreCase(candidate.name)) {
            acct = candidate;
            break;
          }
        }
        if (acct != null && acct.type == TokenType.TIME_BASED_TOKEN) {
          DonutProgress donutProgress = child.findViewById(ViewIds.detail_row_donut_progress);
          if (donutProgress != null) {
            donutProgress.setProgress(LoginState.getRemainingTime(acct));
          }
          // The OTP text is rewritten only when the remaining time reaches 0, and only for visible
          // tokens that have an OTP.
          if (LoginState.getRemainingTime(acct) == 0) {
            TextView otpView = child.findViewById(ViewIds.detail_row_subtitle);
            if (otpView != null) {
              if ((!acct.hidden) && (!TextUtils.isEmpty(acct.getOtp()))) {
                otpView.setText(acct.getOtp());
              }
            }
          }
        }
      }
    }
  }

  public abstract View getListViewChildAt(int position);

  public abstract void refreshTokenList();
}
