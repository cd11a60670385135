/*
 * Gates an incoming push login request behind the app's PIN or biometric unlock and then approves
 * it straight away, reporting problems only as notifications. onResume copies the iv, ciphertext
 * and sn extras into the shared controller's request and runs checkLoginPin. Once pinVerified is
 * true it either posts an error notification or goes through validateAndApprove to approveRequest,
 * and then finishes. pinVerified and fingerprintCancelled are static, so every instance shares
 * them; onPause clears both so that each resume checks again. While the keyguard is up, an
 * AuthenticateCheckTask re-runs the check every 500 ms.
 */
package selribex.pushnotifications;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import f0.android.Device;

import selribex.app.AbstractTokenActivity;
import selribex.app.TokenApplication;
import selribex.main.PinVerifyActivity;

import org.json.JSONObject;

import unnamed.LoginTask;
import unnamed.AlertHelper;
import unnamed.AuthenticateApproveController;
import unnamed.BiometricHelper;
import unnamed.DatabaseProvider;
import unnamed.AppTask;
import unnamed.LoginState;
import unnamed.PushRequest;
import unnamed.FingerprintPromptDialog;
import unnamed.StringResourceIds;

public class AuthenticateApproveActivity extends AbstractTokenActivity<AuthenticateApproveController>
{
    /**
     * Static, so validateAndApprove and approveRequest can reach it without an instance; the
     * request stored on it outlives a single resume or instance.
     */
    public static final AuthenticateApproveController CONTROLLER = new AuthenticateApproveController();
    /**
     * Set by each path that passes the unlock check and read by onResume to decide whether to act
     * on the request.
     */
    private static boolean pinVerified = false;
    /**
     * Set when the biometric flow (request code 200) returns cancelled; checkLoginPin then skips
     * the biometric branch and falls through to the PIN path.
     */
    private static boolean fingerprintCancelled = false;
    /**
     * Request code for PinVerifyActivity, kept distinct from the 200 that onActivityResult treats
     * as the biometric/PIN flow.
     */
    private static final int PIN_REQUEST_CODE = 2;
    
    /**
     * Field initializers run at construction, so network state is sampled once per instance and is
     * not refreshed on later resumes.
     */
    protected final NetworkInfo networkInfo = Device.connectivityManager.getActiveNetworkInfo();
    protected final boolean hasNetwork = networkInfo != null && networkInfo.isConnected();
    
    /**
     * One instance per activity, so removeCallbacks is handed the same object that runUi posted.
     */
    protected final AuthenticateCheckTask checkTask = new AuthenticateCheckTask();
    
    public AuthenticateApproveActivity()
    {
        super(CONTROLLER);
    }
    
    /**
     * Used after a successful biometric or PIN check: marks the user logged in, clears every
     * prompt flag including biometricPending, and sets the unlocked state.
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
    
    /**
     * Removes any pending copy before posting, so repeated calls while the device stays locked do
     * not stack; each run calls checkLoginPin, which may post again.
     */
    private void scheduleCheckLoginPin()
    {
        Device.app.removeCallbacks(checkTask);
        Device.app.runUi(checkTask, 500);
    }
    
    /**
     * Sets pinVerified when no unlock is needed or the unlock succeeds; otherwise it starts a
     * prompt or a retry and leaves pinVerified false, so onResume does nothing this pass.
     */
    @Override
    public void checkLoginPin()
    {
        KeyguardManager km = Device.keyguardManager;
        boolean isDeviceLocked = km.isDeviceLocked();
        
        // Fast path: nothing demands a PIN, the user is not yet logged in, no PIN screen is open,
        // the device is unlocked, and the PIN is off or keepUnlocked is set. Because loggedIn must
        // be false, a user already logged in never takes this path.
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
        
        // Reached only when the fast path failed; a user already verified in this resume drops to
        // the final else.
        if(LoginState.isPinEnabled() == true && pinVerified == false)
        {
            // Biometrics are tried unless the user cancelled them earlier in this foreground
            // session.
            if(BiometricHelper.isSupported() == true && fingerprintCancelled == false)
            {
                // Biometric prompts wait until the keyguard is gone; the delayed task re-enters
                // this method after 500 ms.
                if(km.isKeyguardLocked() == true || isDeviceLocked == true)
                {
                    scheduleCheckLoginPin();
                    return;
                }
                
                // Recent unlock: show the fingerprint dialog and leave pinVerified false; the
                // outcome comes back later.
                if(BiometricHelper.hasRecentUnlock() == true)
                {
                    CONTROLLER.showDialog(new FingerprintPromptDialog(true));
                }
                else if(BiometricHelper.authenticate() == true)
                {
                    // Immediate biometric success: verified with no UI.
                    pinVerified = true;
                    resetLoginFlags();
                }
                else
                {
                    // Starts the external biometric prompt; its result is handled elsewhere, so
                    // nothing is verified on this pass.
                    BiometricHelper.prompt(this);
                }
            }
            else
            {
                // When isPinSet() is false, PinVerifyActivity opens for result with no history and
                // no recents entry; otherwise the activity finishes without verifying.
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
            // PIN disabled, or already verified: marks logged in but, unlike resetLoginFlags,
            // leaves biometricPending and the unlocked state alone.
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
        
        // Android delivers onActivityResult before onResume. After a PIN OK, pinVerified is true
        // when onResume's checkLoginPin runs, which takes the final else, so the request goes
        // ahead; a cancel closes the activity.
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
            // finishPinFlow runs for every result of request 200, before the result code is looked
            // at.
            LoginState.finishPinFlow();
            
            if(resultCode == Activity.RESULT_OK)
            {
                pinVerified = true;
                resetLoginFlags();
            }
            
            if(resultCode == Activity.RESULT_CANCELED)
            {
                // A cancelled biometric flow switches the next check to the PIN path, until
                // onPause clears the flag.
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
            // Any failure here is swallowed so the controller is still attached.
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
        // Clearing here forces a fresh unlock check on every return to the foreground, including
        // the return from PinVerifyActivity, where onActivityResult sets it again first.
        pinVerified = false;
        fingerprintCancelled = false;
        
        super.onPause();
    }
    
    @Override
    public void onBackPressed()
    {
        // Back goes through the controller's cancel rather than the default finish.
        CONTROLLER.cancel();
    }
    
    @Override
    public void onDestroy()
    {
        // Closes a still-open activity started with request code 200, and drops the delayed check
        // so it cannot run after destroy.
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
        
        // getIntent is the launching intent; the request is replaced only when all three extras
        // are non-empty, and otherwise the one already on the static controller stays.
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        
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
        
        checkLoginPin();
        
        // When not verified the activity stays open and waits for a PIN or biometric result or the
        // delayed retry.
        if(pinVerified == true)
        {
            
            // Each outcome ends in finish, so this path shows notifications only, never dialogs.
            if(CONTROLLER.request.hasError == true)
            {
                Resources res = Device.resources;
                AlertHelper.showNotification(
                    res.getString(StringResourceIds.msg_error),
                    res.getString(StringResourceIds.pn_login_json_receive_error));
            }
            else if(hasNetwork == false)
            {
                Resources res = Device.resources;
                String title = res.getString(StringResourceIds.pn_login_validation);
                // The message joins the network-unavailable text and the request-failed text with
                // one space.
                String errorMsg = res.getString(StringResourceIds.err_network_unavailable) + " " +
                                  res.getString(StringResourceIds.pn_login_request_failed);
                
                AlertHelper.showNotification(title, errorMsg);
            }
            else
            {
                validateAndApprove();
            }
            
            finish();
        }
    }
    
    @Override
    public void scheduleLoginCheck()
    {
        // Cancels any pending inherited loginCheckRunnable and posts nothing in its place.
        Device.app.removeCallbacks(loginCheckRunnable);
    }
    
    /**
     * Inner, not static, so run calls this activity's checkLoginPin; the private constructor
     * limits creation to the outer class.
     */
    public final class AuthenticateCheckTask extends AppTask
    {
        private AuthenticateCheckTask()
        {
        }
        
        @Override
        public final void run()
        {
            checkLoginPin();
        }
    }
    
    /**
     * Checks run in order and the first failure posts its notification: no accounts at all, then
     * no account on the request, then an empty host; only when all pass is the request approved.
     */
    private static void validateAndApprove()
    {
        AuthenticateApproveController c = CONTROLLER;
        boolean hasToken = c.request.account != null;
        if(DatabaseProvider.dbHelper.getAllAccounts().isEmpty() == true)
        {
            Resources res = Device.resources;
            AlertHelper.showNotification(res.getString(StringResourceIds.msg_error), res.getString(StringResourceIds.pn_err_no_token_admin));
        }
        else if(hasToken == false)
        {
            Resources res = Device.resources;
            AlertHelper.showNotification(res.getString(StringResourceIds.msg_error), res.getString(StringResourceIds.pn_err_no_token_activate));
        }
        else if(TextUtils.isEmpty(c.request.host) == true)
        {
            Resources res = Device.resources;
            AlertHelper.showNotification(res.getString(StringResourceIds.msg_error), res.getString(StringResourceIds.pn_err_no_fortiauthenticator_ip));
        }
        else
        {
            approveRequest();
        }
    }
    
    /**
     * Builds the URL and approve JSON from the controller's request and starts LoginTask with no
     * activity; optString gives a null fingerprint when the key is absent, and the certificate
     * mode follows the invalid-certificate setting.
     */
    public static void approveRequest()
    {
        AuthenticateApproveController c = CONTROLLER;
        String authUrl = c.request.getAuthUrl();
        JSONObject object = c.request.getApproveJson();
        String fp = object.optString("fingerprint_sha256", null);
        
        String certLevel = LoginState.isInvalidCertAllowed() ? "allow_invalid_certs" : "check_system_certs";
        
        LoginTask.startTask(null, authUrl, object.toString(), fp, false, certLevel, c.request);
    }
}
