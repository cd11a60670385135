/*
 * Asks for the PIN before a protected action. A correct entry clears the verification state,
 * requires the PIN again and sets RESULT_OK. If the controller's pending flag is set, acceptance
 * first hands its request to the token list controller, marks a push pending and refreshes the
 * tokens. In that state onResume also shows an info dialog. After acceptance, a
 * PinStateCommand(false) is dispatched when PIN is enabled; otherwise the activity finishes.
 */
package selribex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import f0.android.AbstractActivity;

import selribex.app.AbstractPinActivity;

import unnamed.LoginState;
import unnamed.OtpTokenListController;
import unnamed.PinStateCommand;
import unnamed.PinVerifyController;
import unnamed.StringResourceIds;

/**
 * Verifies the PIN before a protected action and reports RESULT_OK to the caller. The controller
 * is public so other code can set pending and request.
 */
public final class PinVerifyActivity extends AbstractPinActivity<PinVerifyController> {

    /**
     * Static, so the pending flag and request outlive any one instance until an accepted PIN
     * clears the flag.
     */
    public static final PinVerifyController CONTROLLER = new PinVerifyController();

    public PinVerifyActivity() {
        super(CONTROLLER);
    }

    @Override
    public void onPinAccepted() {
        LoginState.clearVerification();
        LoginState.setPinRequired(true);
        PinVerifyController controller = CONTROLLER;

        if (controller.pending) {
            // The flag is cleared before the hand-off, so a later acceptance does not forward the
            // same request again.
            controller.pending = false;
            OtpTokenListController tokens = OtpTokenListActivity.CONTROLLER;
            tokens.request = controller.request;
            tokens.pendingPush = true;
            tokens.refreshTokens();
        }

        // The result is set before either branch, so the caller gets RESULT_OK whether the command
        // is dispatched or the activity finishes here.
        setResult(Activity.RESULT_OK, new Intent());
        if (LoginState.isPinEnabled()) {
            // false here, whereas PinLogoutActivity sends true.
            controller.dispatch(new PinStateCommand(false));
        } else {
            finish();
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
        this.pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pinLength) });
        this.pinInfoView.setText(message);
    }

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
    public void onResume() {
        super.onResume();
        // Each resume starts unverified and marks the PIN screen active.
        LoginState.clearVerification();
        LoginState.active = true;
        // While a request is pending, the notice is shown again on every resume.
        if (CONTROLLER.pending) {
            Resources resources = f0.android.Device.resources;
            LoginState.showInfoDialog(this, resources.getString(StringResourceIds.pn_receive_pn_title),
                    resources.getString(StringResourceIds.pn_receive_pn_message));
        }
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
