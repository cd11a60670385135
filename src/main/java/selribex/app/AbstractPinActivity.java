/*
 * Drives a PIN entry screen: it builds the PIN field, calls the subclass's submitPin once the text
 * reaches the configured length or the keyboard's Done or Enter is pressed, and counts failed
 * attempts in the shared LoginState. Subclasses implement submitPin to check the entry and
 * updatePinPrompt to redraw the prompt, and onPinAttemptFailed decides what a failure shows.
 * Attempts eight and nine raise a warning dialog, and the tenth wipes the stored account and
 * session and restarts login. showPinScreen must run before anything touches the view fields,
 * because setupViews is where they are assigned.
 */
package selribex.app;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import f0.android.Device;

import selribex.main.PinChangeActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.PinVerifyActivity;

import unnamed.ActivityController;
import unnamed.DatabaseHelperBase;
import unnamed.DatabaseProvider;
import unnamed.LayoutIds;
import unnamed.LoginState;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/**
 *
 * This class handles the action(submit/cancel) of pin verification(old pin) and pin setting(new pin)
 * in mSelriBex app.
 *
 */
public abstract class AbstractPinActivity<ControllerType extends ActivityController>
    extends AbstractTokenActivity<ControllerType> {

  /**
   * handlePinFailure reads this for a PinChangeActivity: ENTER_OLD_PIN there counts as a failed
   * verification, and any other step counts as a confirmation mismatch.
   */
  public enum PinStep {
    ENTER_OLD_PIN, ENTER_NEW_PIN, RE_ENTER_NEW_PIN
  }

  protected Button cancelButton;

  protected EditText pinField;

  protected TextView errorInfoView;

  protected TextView pinInfoView;
  /**
   * This class only sets the starting value; handlePinFailure reads it to choose the error text.
   */
  protected PinStep pinStep = PinStep.ENTER_NEW_PIN;

  public AbstractPinActivity(final ControllerType controller) {
    super(controller);
  }

  private void exitScreen() {
    finish();
  }

  /**
   * Rounds the stored PINLengthCurrent preference down to 4, 6 or 8. For example, 7 gives 6 and 12
   * gives 8, while a missing value (0) or anything under 6 gives 4.
   */
  public int getPinLength() {
    int pinLength = Device.preferences.getInt("PINLengthCurrent", 0);
    if (8 <= pinLength) {
      pinLength = 8;
    } else if (6 <= pinLength) {
      pinLength = 6;
    } else {
      pinLength = 4;
    }
    return pinLength;
  }

  /**
   * Empties the field, then shows the failure text. On the logout and verify screens, and on the
   * old-PIN step of a change, it shows an attempts message formatted with count, with its own
   * string when count is 1. Any other screen or step is treated as a new PIN that did not match
   * its repeat.
   */
  private void handlePinFailure(final int count) {
    this.pinField.setText("");
    this.pinField.selectAll();
    if ((this instanceof PinLogoutActivity) || (this instanceof PinVerifyActivity)
        || ((this instanceof PinChangeActivity) && (this.pinStep == PinStep.ENTER_OLD_PIN))) {
      if (count == 1) {
        this.errorInfoView.setText(Device.resources.getString(StringResourceIds.alert_pin_failed_0));
      } else {
        this.errorInfoView.setText(
            String.format(
                Device.resources.getString(StringResourceIds.alert_pin_failed), Integer.valueOf(count)));
      }
      this.pinInfoView.setText(StringResourceIds.pin_incorrect);
      return;
    }

    this.errorInfoView.setText(StringResourceIds.pin_do_not_match);
    this.pinInfoView.setText(StringResourceIds.pin_incorrect);
  }

  private void onCancelPressed() {
    exitScreen();
  }

  /**
   * submitPin runs before updatePinPrompt, so the prompt is redrawn after the subclass has handled
   * the entry.
   */
  private void onPinEntered(final CharSequence enteredPin) {
    submitPin();
    updatePinPrompt();
  }

  /**
   * Wipes the signed-in state after too many failures. It resets the session and login values in
   * LoginState, deletes every row of the Account table, zeroes the attempt counter and starts
   * login again from this activity.
   */
  private void resetAccount() {
    LoginState.clearSession();
    LoginState.setLoggedIn(Boolean.valueOf(false));
    LoginState.setPinLength(0);
    LoginState.setLockoutLevel(0);
    LoginState.setLastActive(LoginState.getLastActive());
    LoginState.setRelogin(false);
    // The delete holds DatabaseHelperBase.lock and closes the database in finally, so the handle
    // is released even if the delete throws.
    synchronized (DatabaseHelperBase.lock) {
      SQLiteDatabase database = DatabaseProvider.getWritableDb();
      try {
        database.delete("Account", null, null);
      } finally {
        database.close();
      }
    }
    LoginState.pinAttempts = 0;
    LoginState.pinSet = true;
    LoginState.startLogin(this);
  }

  /**
   * Must run after setContentView, because each findViewById here searches the current layout.
   * clearPinField and configurePinField then depend on the fields assigned just above.
   */
  private void setupViews() {
    int pinLength = getPinLength();
    this.pinField = findViewById(ViewIds.editText_pin_field);
    this.pinInfoView = findViewById(ViewIds.textView_pin_info);
    this.cancelButton = findViewById(ViewIds.btn_pin_cancel);
    this.errorInfoView = findViewById(ViewIds.textView_error_info);
    // Runs before configurePinField attaches the text watcher, so this clear does not trigger
    // onPinEntered or updatePinPrompt.
    clearPinField();
    configurePinField(pinLength);
    // The info string is formatted with the computed length, which is 4, 6 or 8.
    String infoText = Device.resources.getString(StringResourceIds.pin_length_4_digits);
    this.pinInfoView.setText(String.format(infoText, Integer.valueOf(pinLength)));
    this.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        AbstractPinActivity.this.onCancelPressed();
      }
    });
  }

  /**
   * Runs on the ninth failed attempt. Besides the inline message for 9, it raises a dialog,
   * because the next failure resets the account.
   */
  private void showNineAttemptsError() {
    this.pinField.setText("");
    this.pinField.selectAll();
    this.errorInfoView.setText(String.format(Device.resources.getString(StringResourceIds.alert_pin_failed), Integer.valueOf(9)));
    LoginState.showInfoDialog(this, Device.resources.getString(StringResourceIds.msg_error),
        Device.resources.getString(StringResourceIds.alert_pin_failed_2));
  }

  /**
   * Runs on the eighth failed attempt: clears the field, shows the message for 8 and raises a
   * dialog.
   */
  private void showEightAttemptsError() {
    this.pinField.setText("");
    this.pinField.selectAll();
    this.errorInfoView.setText(String.format(Device.resources.getString(StringResourceIds.alert_pin_failed), Integer.valueOf(8)));
    LoginState.showInfoDialog(this, Device.resources.getString(StringResourceIds.msg_error),
        Device.resources.getString(StringResourceIds.alert_pin_failed_1));
  }

  public void onPinAccepted() {
  }

  /**
   * Called from setupViews and onResume, and clears both the typed PIN and any error text.
   */
  public void clearPinField() {
    this.pinField.getText().clear();
    this.errorInfoView.setText("");
  }

  /**
   * Caps input at pinLength and masks it. It gives onPinEntered two entry paths: the editor action
   * (Done, or an Enter key-down) and the text watcher once the last digit is typed.
   */
  public void configurePinField(final int pinLength) {
    this.pinField.setFilters(
        new InputFilter[] { new InputFilter.LengthFilter(pinLength) });
    this.pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    this.pinField.setImeOptions(EditorInfo.IME_ACTION_DONE);
    this.pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          AbstractPinActivity.this.onPinEntered(view.getText());
          return true;
        }
        // A hardware Enter arrives with a KeyEvent; only ACTION_DOWN is handled, so a single press
        // submits once rather than on both down and up.
        if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          AbstractPinActivity.this.onPinEntered(view.getText());
          return true;
        }
        return false;
      }
    });
    this.pinField.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        int length = s.length();
        // The length filter stops the text at pinLength, so this fires when the last digit is
        // typed. A partial entry does nothing, and an emptied field only refreshes the prompt.
        if (length >= pinLength) {
          AbstractPinActivity.this.onPinEntered(s.toString());
          return;
        } else if (length > 0) {
          return;
        }
        AbstractPinActivity.this.updatePinPrompt();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
  }

  /**
   * Limits the field to the given PIN length.
   */
  public void applyPinLengthFilter(final int pinLength) {
    this.pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pinLength) });
  }

  /**
   * Raises the shared attempt counter and picks the response from its new value. For example, 3
   * goes to handlePinFailure, 8 and 9 show warning dialogs, and 10 resets the account, which sets
   * the counter back to 0.
   */
  public final void onPinAttemptFailed() {
    LoginState.pinAttempts += 1;
    switch (LoginState.pinAttempts) {
      case 8:
        showEightAttemptsError();
        break;
      case 9:
        showNineAttemptsError();
        break;
      case 10:
        resetAccount();
        break;
      default:
        handlePinFailure(LoginState.pinAttempts);
        break;
    }
  }

  /**
   * Called from onPinEntered for each completed entry.
   */
  public abstract void submitPin();

  /**
   * INVISIBLE, unlike GONE, keeps the hidden layout's space in the screen.
   */
  public void setLayoutVisible(final boolean visible) {
    View layout = findViewById(ViewIds.pin_activity_layout);
    if (visible) {
      layout.setVisibility(View.VISIBLE);
    } else {
      layout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * The layout has to be set before setupViews, which looks up its views.
   */
  public void showPinScreen() {
    setContentView(LayoutIds.pin);
    setupViews();
  }

  public abstract void updatePinPrompt();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    showPinScreen();
    // The screen is built first, so updatePinPrompt can write to the views it needs.
    updatePinPrompt();
  }

  @Override
  public void onResume() {
    // Each time the screen comes back, the entry is cleared and the soft keyboard is asked to
    // show.
    super.onResume();
    clearPinField();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }
}
