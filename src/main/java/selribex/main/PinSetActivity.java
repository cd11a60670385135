/*
 * Sets a PIN in two entries of LoginState's required length; a matching second entry stores it,
 * requires PIN entry again and returns to the start screen. submitPin checks the length first for
 * either step, then branches on pinStep. The first entry is kept in newPin, and a mismatching
 * second entry sends the user back to the first step. getPinLength is overridden so the prompts
 * and the length check both use LoginState's length. The static controller is shared by all
 * instances and attached in onCreate.
 */
package selribex.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import selribex.app.AbstractPinActivity;

import unnamed.LoginState;
import unnamed.PinSetController;
import unnamed.StringResourceIds;

public final class PinSetActivity extends AbstractPinActivity<PinSetController> {
    private static final PinSetController CONTROLLER = new PinSetController();
    private String newPin;

    public PinSetActivity() {
        super(CONTROLLER);
    }

    @Override
    public int getPinLength() {
        // Replaces the base length with LoginState's, so the length check in submitPin uses it
        // from the first entry.
        return LoginState.getPinLength();
    }

    @Override
    public final void showPinScreen() {
        super.showPinScreen();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void updatePinPrompt() {
        int pinLength = getPinLength();
        // Any step other than the two new-PIN steps falls through to the plain length message.
        if (pinStep == PinStep.ENTER_NEW_PIN) {
            String message = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_enter_4_digits), pinLength);
            pinInfoView.setText(message);
        } else if (pinStep == PinStep.RE_ENTER_NEW_PIN) {
            String message = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_confirm), pinLength);
            pinInfoView.setText(message);
        } else {
            String message = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_length_4_digits), pinLength);
            pinInfoView.setText(message);
        }
    }

    @Override
    public final void submitPin() {
        int pinLength = getPinLength();
        String pin = this.pinField.getText().toString();

        // The length is checked before the step, so a wrong-length entry never changes pinStep or
        // newPin. E.g. with length 4, typing 12345 keeps the step and selects the text.
        if (pin.length() != pinLength) {
            Resources resources = f0.android.Device.resources;
            String message = String.format(resources.getString(StringResourceIds.pin_length_4_digits), pinLength);
            this.pinInfoView.setText(message);
            this.errorInfoView.setText(resources.getString(StringResourceIds.pin_do_not_match));
            pinField.selectAll();
            return;
        }

        // First entry: remember it and clear the field for the repeat.
        if (pinStep == PinStep.ENTER_NEW_PIN) {
            newPin = pin;
            this.pinStep = PinStep.RE_ENTER_NEW_PIN;
            this.clearPinField();
            return;
        } else if (pin.equalsIgnoreCase(newPin)) {
            // The PIN is stored first, then verification is reset and the PIN is required before
            // the start screen opens.
            LoginState.setPinCode(pin);
            LoginState.clearVerification();
            LoginState.setPinRequired(true);
            LoginState.navigateToStartScreen(this);
            return;
        } else {
            // A mismatch stores nothing; the next first entry overwrites newPin.
            this.pinStep = PinStep.ENTER_NEW_PIN;
            this.pinInfoView.setText(StringResourceIds.pin_do_not_match);
            this.errorInfoView.setText(f0.android.Device.resources.getString(StringResourceIds.pin_do_not_match));
            pinField.getText().clear();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CONTROLLER.attach(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back, leaving without storing a PIN.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
