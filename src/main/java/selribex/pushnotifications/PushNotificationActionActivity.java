/*
 * Handles a push login request interactively: after the same PIN or biometric gate, the user gets
 * dialogs instead of notifications. onResume loads the request from the iv, ciphertext and sn
 * extras, clears the posted notification, runs checkLoginPin, and once pinVerified is true shows a
 * JSON error dialog or runs validateAndApprove. That method shows one of three error dialogs or,
 * when the request is valid, an approve-only or login-request dialog, whose actions are expected
 * to call approveRequest or denyRequest. Static pinVerified and fingerprintCancelled are shared
 * and cleared in onPause, and a delayed check task retries while the device is locked.
 */
package selribex.pushnotifications;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.app.AbstractTokenActivity;
import selribex.app.TokenApplication;
import selribex.main.PinVerifyActivity;

import org.json.JSONObject;

import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.ApproveOnlyDialog;
import unnamed.BiometricHelper;
import unnamed.DatabaseProvider;
import unnamed.AppTask;
import unnamed.DialogFactory;
import unnamed.LoginState;
import unnamed.LoginTask;
import unnamed.PushNotificationActionController;
import unnamed.PushRequest;
import unnamed.FingerprintPromptDialog;
import unnamed.StringResourceIds;

public class PushNotificationActionActivity extends AbstractTokenActivity<PushNotificationActionController>
{
    /**
     * Static so the error-dialog callbacks and validateAndApprove can reach the same controller
     * and request.
     */
    public static final PushNotificationActionController CONTROLLER = new PushNotificationActionController();
    private static boolean pinVerified = false;
    private static boolean fingerprintCancelled = false;
    private static final int PIN_REQUEST_CODE = 2;
    
    /**
     * Kept per instance so the retry posted by scheduleCheckLoginPin can be removed in onDestroy.
     */
    protected final PushNotificationCheckTask checkTask = new PushNotificationCheckTask();
    
    public PushNotificationActionActivity()
    {
        super(CONTROLLER);
    }
    
    /**
     * Called after a PIN or biometric success to mark the user logged in and unlocked and to clear
     * all prompt flags.
     */
    private void resetLoginFlags()
    {
        LoginState.loggedIn = true;
        LoginState.pinRequired = false;
        LoginState.pinPrompted = false;
        LoginState.pinActivityOpen = false;
        LoginState.biometricPending = false;
        LoginState.setUnlocked(true);
    }
    
    private void scheduleCheckLoginPin()
    {
        Device.app.removeCallbacks(checkTask);
        Device.app.runUi(checkTask, 500);
    }
    
    /**
     * Leaves pinVerified true when the request may go ahead; otherwise it starts a biometric
     * prompt, PIN screen or delayed retry, or finishes, and onResume then shows nothing.
     */
    @Override
    public void checkLoginPin()
    {
        KeyguardManager km = Device.keyguardManager;
        boolean isDeviceLocked = km.isDeviceLocked();
        
        // Skips any prompt when the user is not logged in, no PIN is pending or open, the device
        // is unlocked, and the PIN is off or keepUnlocked is set.
        if(LoginState.pinRequired == false
            && LoginState.loggedIn == false
            && LoginState.pinActivityOpen == false
            && km.isKeyguardLocked() == false
            && isDeviceLocked == false
            && (LoginState.isPinEnabled() == false || LoginState.keepUnlocked))
        {
            pinVerified = true;
            return;
        }
        
        if(LoginState.isPinEnabled() == true && pinVerified == false)
        {
            if(BiometricHelper.isSupported() == true && fingerprintCancelled == false)
            {
                // The biometric prompt waits for the device to unlock, re-checking after 500 ms.
                if(km.isKeyguardLocked() == true || isDeviceLocked == true)
                {
                    scheduleCheckLoginPin();
                    return;
                }
                
                if(BiometricHelper.hasRecentUnlock() == true)
                {
                    CONTROLLER.showDialog(new FingerprintPromptDialog(true));
                }
                else if(BiometricHelper.authenticate() == true)
                {
                    pinVerified = true;
                    resetLoginFlags();
                }
                else
                {
                    BiometricHelper.prompt(this);
                }
            }
            else
            {
                // isPinSet() false opens PinVerifyActivity for result; true ends the activity
                // without approving.
                if(LoginState.isPinSet() == false)
                {
                    Intent intentPin = new Intent(this, PinVerifyActivity.class);
                    intentPin.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intentPin.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    
                    Device.startActivityForResultSafely(this, intentPin, PIN_REQUEST_CODE, StringResourceIds.empty);
                }
                else
                {
                    finish();
                }
            }
        }
        else
        {
            // Already verified or PIN off: sets the logged-in flags but keeps biometricPending and
            // the unlocked state as they were.
            pinVerified = true;
            
            LoginState.loggedIn = true;
            LoginState.pinRequired = false;
            LoginState.pinPrompted = false;
            LoginState.pinActivityOpen = false;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        // A PIN OK here is seen by the checkLoginPin call in the following onResume, so the
        // request dialogs appear; a PIN cancel closes the activity.
        if(requestCode == PIN_REQUEST_CODE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                pinVerified = true;
                resetLoginFlags();
            }
            
            if(resultCode == Activity.RESULT_CANCELED)
            {
                finish();
            }
        }
        else if(requestCode == 200)
        {
            // The PIN flow is closed out before either result code is handled; a cancel only
            // disables biometrics until the next pause.
            LoginState.finishPinFlow();
            
            if(resultCode == Activity.RESULT_OK)
            {
                pinVerified = true;
                resetLoginFlags();
            }
            
            if(resultCode == Activity.RESULT_CANCELED)
            {
                fingerprintCancelled = true;
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try
        {
            TokenApplication.initialize();
        }
        catch(Throwable e)
        {
        }
        
        CONTROLLER.attach(this);
    }
    
    @Override
    public void onPause()
    {
        // Forces a new unlock check on every resume of this activity.
        pinVerified = false;
        fingerprintCancelled = false;
        
        super.onPause();
    }
    
    @Override
    public void onBackPressed()
    {
        CONTROLLER.cancel();
    }
    
    @Override
    public void onDestroy()
    {
        // Closes an open request-200 activity and the pending retry along with this one.
        if(LoginState.pinActivityOpen == true)
        {
            finishActivity(200);
        }
        Device.app.removeCallbacks(checkTask);
        
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        
        // Only a complete set of extras replaces the controller's request; otherwise the earlier
        // request is reused.
        if(bundle != null)
        {
            String iv = bundle.getString("iv");
            String ciphertext = bundle.getString("ciphertext");
            String sn = bundle.getString("sn");
            
            if(TextUtils.isEmpty(iv) == false &&
               TextUtils.isEmpty(ciphertext) == false &&
               TextUtils.isEmpty(sn) == false)
            {
                CONTROLLER.request = new PushRequest(iv, ciphertext, sn);
            }
        }
        
        // Removes the posted notification with this fixed id, whether or not the unlock check
        // passes.
        Device.notificationManager.cancel(96124692);
        
        checkLoginPin();
        
        // Unlike the approve-only activity, this one stays open after showing its dialog so the
        // user can answer it.
        if(pinVerified == true)
        {
            
            PushNotificationActionController c = CONTROLLER;
            if(c.request.hasError == true)
            {
                // The error dialog cannot be dismissed by Back or an outside touch; its OK goes to
                // JsonErrorCallback, which cancels the controller.
                DialogFactory factory = new DialogFactory()
                {
                    @Override
                    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        Resources res = Device.resources;
                        builder.title = res.getString(StringResourceIds.msg_error);
                        builder.setMessage(res.getString(StringResourceIds.pn_login_json_receive_error));
                        builder.setPositiveButton(android.R.string.ok);
                        builder.cancelable = false;
                        builder.canceledOnTouchOutside = false;
                        builder.positiveButtonListener = new JsonErrorCallback(PushNotificationActionActivity.this, task);
                        AlertDialog dialog = new AlertDialog(builder);
                        dialog.show();
                        return dialog;
                    }
                };
                
                c.showDialog(factory);
            }
            else
            {
                // Runs on each verified resume, so coming back to the activity shows the chosen
                // dialog again.
                validateAndApprove();
            }
        }
    }
    
    @Override
    public void scheduleLoginCheck()
    {
        // Only cancels any pending inherited loginCheckRunnable; nothing is re-posted.
        Device.app.removeCallbacks(loginCheckRunnable);
    }
    
    /**
     * Re-enters checkLoginPin for this instance when the delayed retry fires.
     */
    public final class PushNotificationCheckTask extends AppTask
    {
        private PushNotificationCheckTask()
        {
        }
        
        @Override
        public final void run()
        {
            checkLoginPin();
        }
    }
    
    /**
     * The first failing check picks its error dialog: no accounts, then no account on the request,
     * then an empty host. A valid request gets ApproveOnlyDialog when approveOnly is set,
     * otherwise LoginRequestDialog.
     */
    private static void validateAndApprove()
    {
        PushNotificationActionController c = CONTROLLER;
        boolean hasToken = c.request.account != null;
        if(DatabaseProvider.dbHelper.getAllAccounts().isEmpty() == true)
        {
            c.showDialog(new NoTokenAdminDialog());
        }
        else if(hasToken == false)
        {
            c.showDialog(new NoTokenActivateDialog());
        }
        else if(TextUtils.isEmpty(c.request.host) == true)
        {
            c.showDialog(new NoFortiAuthenticatorIpDialog());
        }
        else
        {
            if(c.request.approveOnly == true)
            {
                c.showDialog(new ApproveOnlyDialog());
            }
            else
            {
                c.showDialog(new LoginRequestDialog());
            }
        }
    }
    
    /**
     * Sends the request's approve JSON to its auth URL through LoginTask, tied to this activity;
     * the fingerprint is null when the JSON lacks fingerprint_sha256.
     */
    public void approveRequest()
    {
        PushNotificationActionController c = CONTROLLER;
        String authUrl = c.request.getAuthUrl();
        JSONObject object = c.request.getApproveJson();
        String fp = object.optString("fingerprint_sha256", null);
        
        String certLevel = LoginState.isInvalidCertAllowed() ? "allow_invalid_certs" : "check_system_certs";
        
        LoginTask.startTask(this, authUrl, object.toString(), fp, false, certLevel, c.request);
    }
    
    /**
     * Same as approveRequest but sends the deny JSON, with the same URL, fingerprint and
     * certificate mode.
     */
    public void denyRequest()
    {
        PushNotificationActionController c = CONTROLLER;
        String authUrl = c.request.getAuthUrl();
        JSONObject object = c.request.getDenyJson();
        String fp = object.optString("fingerprint_sha256", null);
        
        String certLevel = LoginState.isInvalidCertAllowed() ? "allow_invalid_certs" : "check_system_certs";
        
        LoginTask.startTask(this, authUrl, object.toString(), fp, false, certLevel, c.request);
    }
}
