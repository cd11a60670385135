/*
 * Runs a three-step PIN change. First the current PIN is checked against LoginState. Then a new
 * PIN is taken, which must have LoginState's required length and differ from the old one. Finally
 * the new PIN must be typed again identically before it is stored and the app returns to the start
 * screen. submitPin routes each entry by the pinStep field, and each handler either advances
 * pinStep and clears the field, or keeps the step and selects the text for retyping. The oldPin
 * and newPin fields carry entries from one step to the next on this instance.
 */
package selribex.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;

import selribex.app.AbstractPinActivity;

import unnamed.LoginState;
import unnamed.PinChangeController;
import unnamed.StringResourceIds;

public final class PinChangeActivity extends AbstractPinActivity<PinChangeController> {
    /**
     * Static, so every instance of this activity shares one controller; onCreate attaches the
     * current instance to it.
     */
    private static final PinChangeController CONTROLLER = new PinChangeController();
    /**
     * Set only after step one accepts it, so step two can reject a new PIN equal to it.
     */
    private String oldPin;
    /**
     * Entry accepted in step two, compared against the retyped PIN in step three.
     */
    private String newPin;

    public PinChangeActivity() {
        super(CONTROLLER);
        // The flow always starts by checking the current PIN.
        pinStep = PinStep.ENTER_OLD_PIN;
    }

    /**
     * The checks run in order: a PIN equal to the old one (ignoring case) is rejected first, then
     * a wrong length. Both keep the step and select the text. E.g. with a required length of 4,
     * typing 123 shows the length message formatted with 4.
     */
    private void handleNewPinEntry(String pin) {
        int length = LoginState.getPinLength();
        if (pin.equalsIgnoreCase(oldPin)) {
            errorInfoView.setText(StringResourceIds.pin_new_equal_old);
            pinField.selectAll();
            return;
        }

        if (pin.length() != length) {
            String text = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_length_4_digits), length);
            pinInfoView.setText(text);
            pinField.selectAll();
            return;
        }

        // Only an entry that passed both checks gets here; the next step starts with an empty
        // field and no leftover error.
        newPin = pin;
        pinStep = PinStep.RE_ENTER_NEW_PIN;
        errorInfoView.setText("");
        pinField.getText().clear();
    }

    /**
     * A correct PIN resets the shared failed-attempt counter and advances; a wrong one goes to the
     * base class's failure handling and the step stays.
     */
    private void handleOldPinEntry(String pin) {
        if (LoginState.checkPinCode(pin)) {
            LoginState.pinAttempts = 0;
            oldPin = pin;
            pinStep = PinStep.ENTER_NEW_PIN;
            pinField.getText().clear();
        } else {
            onPinAttemptFailed();
        }
    }

    private void confirmNewPin(String pin) {
        // A mismatch goes back to choosing a new PIN rather than retrying the confirmation; only a
        // match stores anything.
        if (!pin.equalsIgnoreCase(newPin)) {
            pinStep = PinStep.ENTER_NEW_PIN;
            pinInfoView.setText(StringResourceIds.pin_enter_new);
            errorInfoView.setText(StringResourceIds.pin_do_not_match);
            pinField.selectAll();
            return;
        }

        // The new PIN is stored before leaving for the start screen.
        LoginState.setPinCode(pin);
        LoginState.navigateToStartScreen(this);
    }

    @Override
    public final void showPinScreen() {
        super.showPinScreen();
        // Shows the up arrow, which onOptionsItemSelected maps to back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void updatePinPrompt() {
        // The old-PIN prompt uses getPinLength() while the new-PIN steps use LoginState's length;
        // the two come from different sources.
        int newPinLength = LoginState.getPinLength();
        int filterLength = getPinLength();
        // Clearing first means every redraw starts with an empty field.
        pinField.getText().clear();

        switch (pinStep) {
            case ENTER_OLD_PIN:
                String oldPinPrompt = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_enter_old), filterLength);
                pinInfoView.setText(oldPinPrompt);
                pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getPinLength()) });
                break;
            case ENTER_NEW_PIN:
                String newPinPrompt = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_enter_new), newPinLength);
                pinInfoView.setText(newPinPrompt);
                applyPinLengthFilter(LoginState.getPinLength());
                break;
            case RE_ENTER_NEW_PIN:
                String reEnterPrompt = String.format(f0.android.Device.resources.getString(StringResourceIds.pin_re_enter_new), newPinLength);
                pinInfoView.setText(reEnterPrompt);
                pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LoginState.getPinLength()) });
                break;
        }
    }

    @Override
    public final void submitPin() {
        String pin = pinField.getText().toString();
        switch (pinStep) {
            case ENTER_OLD_PIN:
                handleOldPinEntry(pin);
                break;
            case ENTER_NEW_PIN:
                handleNewPinEntry(pin);
                break;
            case RE_ENTER_NEW_PIN:
                confirmNewPin(pin);
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CONTROLLER.attach(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back, so the change is left without storing anything.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
