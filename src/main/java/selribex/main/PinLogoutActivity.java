/*
 * Asks for the PIN on a screen whose cancel button is hidden. submitPin checks the entry against
 * LoginState and calls either onPinAccepted or the base class's failure handling. On acceptance
 * the verification is cleared and the PIN is required again. Then a PinStateCommand(true) goes to
 * the shared static controller if PIN is enabled; otherwise the app returns to the start screen.
 * LoginState.active is true while the screen is resumed and false once it pauses.
 */
package selribex.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import f0.android.AbstractActivity;

import selribex.app.AbstractPinActivity;

import unnamed.LoginState;
import unnamed.PinLogoutController;
import unnamed.PinStateCommand;
import unnamed.StringResourceIds;

public final class PinLogoutActivity extends AbstractPinActivity<PinLogoutController> {

    private static final PinLogoutController CONTROLLER = new PinLogoutController();

    public PinLogoutActivity() {
        super(CONTROLLER);
    }

    @Override
    public void onPinAccepted() {
        // Both branches below run after the PIN has been re-armed.
        LoginState.clearVerification();
        LoginState.setPinRequired(true);
        if (LoginState.isPinEnabled()) {
            // true here, whereas PinVerifyActivity sends false.
            CONTROLLER.dispatch(new PinStateCommand(true));
        } else {
            LoginState.navigateToStartScreen(this);
        }
    }

    @Override
    public void showPinScreen() {
        super.showPinScreen();
        this.cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void updatePinPrompt() {
        int pinLength = getPinLength();
        String message = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_enter_4_digits), pinLength);
        // The length cap and the prompt use the same getPinLength() value.
        this.pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pinLength) });
        this.pinInfoView.setText(message);
    }

    /**
     * Submit handler: success goes through onPinAccepted(); any failure is counted by
     * onPinAttemptFailed.
     */
    @Override
    public void submitPin() {
        String pin = this.pinField.getText().toString();
        if (LoginState.checkPinCode(pin)) {
            onPinAccepted();
            return;
        }
        onPinAttemptFailed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CONTROLLER.attach(this);
    }

    @Override
    public void onPause() {
        // Marked inactive before the base pause runs; onResume sets it back only after the base
        // resume.
        LoginState.active = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginState.clearVerification();
        LoginState.active = true;
    }

    @Override
    public void onStop() {
        // Closes any dialog on the activity the controller holds; the holder can be null, hence
        // the check.
        AbstractActivity activity = CONTROLLER.getActivity();
        if (activity != null) {
            activity.closeDialog();
        }
        super.onStop();
    }

    @Override
    public void scheduleLoginCheck() {
        // Only cancels loginCheckRunnable and posts no new check.
        f0.android.Device.app.removeCallbacks(loginCheckRunnable);
    }

}
