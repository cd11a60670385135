/*
 * Shows the result of a push login validation held on a static controller, every time the activity
 * resumes. An accepted result advances a counter-based token, shows a success message and closes
 * itself after DELAY_MS. A rejected one, depending on its mode string, retries through LoginTask
 * with a trusted host or certificate fingerprint, asks about the certificate, re-runs a
 * fingerprint payload check, or shows an error, with a wait time when a time-based code was
 * reused.
 */
package selribex.pushnotifications;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.app.AbstractTokenActivity;

import unnamed.Account;
import unnamed.DatabaseProvider;
import unnamed.LoginState;
import unnamed.LoginTask;
import unnamed.PinValidationCommand;
import unnamed.PushNotificationValidationController;
import unnamed.StringResourceIds;
import unnamed.TokenType;

public class PushNotificationValidationActivity extends AbstractTokenActivity<PushNotificationValidationController>
{
    public static final PushNotificationValidationController CONTROLLER = new PushNotificationValidationController();
    /**
     * How long the success message stays before it closes and resets the controller.
     */
    private static final int DELAY_MS = 1500;
    
    public PushNotificationValidationActivity()
    {
        super(CONTROLLER);
    }
    
    private static void showValidationResult()
    {
        Resources res = Device.resources;
        String title = res.getString(StringResourceIds.pn_login_validation);
        
        PushNotificationValidationController c = CONTROLLER;
        String errorCode = c.mode;
        // The account is looked up by the controller's requestId and may be null; the counter step
        // and the wait-time message below need it.
        Account account = DatabaseProvider.dbHelper.getAllAccounts().findByToken(c.requestId);
        
        if(c.accepted == true)
        {
            if(account != null && account.type == TokenType.COUNTER_BASED_TOKEN)
            {
                // Only counter-based tokens advance here.
                LoginState.incrementCounterAndGetOtp(account);
            }
            
            String msg = res.getString(StringResourceIds.pn_login_request_success);
            c.showDialog(new MessageDialog(title, msg));
            
            // new Handler() attaches to the looper of the thread that calls this method; here that
            // is onResume's thread. The runnable reads CONTROLLER again when it fires, and the
            // null check covers an activity that has gone away in the meantime.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public final void run()
                {
                    PushNotificationValidationController c = PushNotificationValidationActivity.CONTROLLER;
                    AbstractActivity activity = c.getActivity();
                    
                    if(activity != null)
                    {
                        activity.closeDialog();
                    }
                    
                    // Resets the controller's state, then cancels through it.
                    PushNotificationValidationController.reset();
                    c.cancel();
                }
            }, DELAY_MS);
        }
        else
        {
            // For a warn result, a stored host trust is tried before a stored fingerprint trust,
            // and with neither the user is asked through PinValidationCommand; the return keeps
            // the generic error dialog from showing as well.
            if(errorCode.equals("warn") == true)
            {
                // Trust is looked up by host and accountId joined as one string.
                if(TextUtils.isEmpty(c.host) == false &&
                   LoginState.isCertServerAllowed(c.host + c.accountId) == true)
                {
                    LoginTask.startTask(c.getActivity(), c.accountId, c.passcode, c.host,
                        false, "check_system_certs", c.request);
                }
                else if(TextUtils.isEmpty(c.certFingerprint) == false &&
                        LoginState.isCertServerAllowed(c.certFingerprint + c.accountId) == true)
                {
                    // The alternate fingerprint is the pinned one, so it is what the task is given.
                    LoginTask.startTask(c.getActivity(), c.accountId, c.passcode, c.certFingerprint,
                        false, "allow_invalid_certs", c.request);
                }
                else
                {
                    c.showDialog(new PinValidationCommand(c.getActivity(), c.accountId, c.passcode,
                        c.host, c.certFingerprint, c.request));
                }
                return;
            }
            else if(errorCode.equals("check_fingerprint_payload") == true)
            {
                // Hands the fingerprint payload check to a new LoginTask and returns without a
                // dialog.
                LoginTask.startTask(c.getActivity(), c.accountId, c.passcode, c.host,
                    false, "check_fingerprint_payload", c.request);
                return;
            }
            else if((errorCode.contains("-5") == true ||
                     errorCode.contains("reuse") == true ||
                     errorCode.contains("Token code was previously used") == true) &&
                     account != null &&
                     account.type == TokenType.TIME_BASED_TOKEN)
            {
                // Seconds left in the current period. With period 30 and a time of 1000 s, 1000 %
                // 30 = 10, so 30 - 10 = 20 and the message says to wait 20 seconds; a remainder of
                // 29 leaves exactly 1 and picks the singular string.
                long time = System.currentTimeMillis() / 1000;
                int toNextPeriod = account.period - (int)(time % account.period);
                
                title = res.getString(StringResourceIds.pn_login_request_too_soon);
                // From here errorCode holds the text to display rather than the mode.
                errorCode = (toNextPeriod == 1 ?
                    res.getString(StringResourceIds.pn_login_wait_1sec) :
                    String.format(res.getString(StringResourceIds.pn_login_wait), toNextPeriod));
            }
            
            // An empty mode or message falls back to the generic request-failed text.
            if(TextUtils.isEmpty(errorCode) == true)
            {
                errorCode = res.getString(StringResourceIds.pn_login_request_failed);
            }
            
            c.showDialog(new ValidationDialog(title, errorCode));
        }
    }
    
    @Override
    public void onBackPressed()
    {
        CONTROLLER.cancel();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        CONTROLLER.attach(this);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Each resume re-runs the display, so returning to the activity repeats the dialog or
        // restarts the task.
        showValidationResult();
    }
    
    @Override
    public void scheduleLoginCheck()
    {
        // Only cancels any pending inherited loginCheckRunnable; nothing is re-posted.
        Device.app.removeCallbacks(loginCheckRunnable);
    }
}
