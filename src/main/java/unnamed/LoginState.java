/*
 * Holds the app's login, PIN-lock and push-request state as static fields, and keeps the PIN
 * policy in Device.preferences under keys such as PINRequired, PINRequiredType, PINLength,
 * PINLengthCurrent and PINCode. A pushed account PIN policy enters through handleFacUri or
 * processFacPush and is written by applyFacState. isPinLockRequired and navigateToStartScreen then
 * read that policy to pick the welcome or token-list screen. A PIN set by setPinCode opens a
 * session through setPinSession, which starts a 60-second unlock window that onUserActivity
 * extends or ends. Token-screen menus, the list of servers allowed with invalid certificates, OTP
 * counter updates and seed re-encryption work on the same preferences and database helpers.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.app.AbstractTokenActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.OtpManageTokenListActivity;
import selribex.main.OtpTokenListActivity;
import selribex.main.SettingsPreferenceActivity;
import selribex.main.WelcomeActivity;
import selribex.transfertokens.TransferTokensActivity;

import java.security.NoSuchAlgorithmException;

public final class LoginState
{
    public static boolean pinSessionValid;
    public static boolean pinLocked;
    /**
     * Starts at Long.MIN_VALUE so that onUserActivity before any session finds the window already
     * passed and keeps the session closed.
     */
    public static long pinLockUntil = Long.MIN_VALUE;
    /**
     * Reset to 0 by setPinSession(true).
     */
    public static int pinAttempts;
    public static boolean pinPromptReady;
    public static boolean pinPromptPaused;
    /**
     * Counted down by releasePinPrompt; the prompt turns ready only on the call that brings it to
     * exactly 0.
     */
    public static int pendingPinPrompts;
    public static boolean pinPromptBlocked;
    public static boolean pinPromptHeld;
    public static boolean pinFlagUnused;

    // Decrypted UUID, cached on first use by getUuidKey().
    public static String uuidKey;

    // Session state of the screens. The PIN session (pinSessionValid) is open after a correct PIN;
    // it ends when the user comes back after the unlock window (pinLockUntil) has passed.
    public static boolean loginRequested;
    public static boolean forceRelogin;
    public static boolean resultPending;
    public static boolean pendingPin;
    public static boolean pendingLogin;
    public static boolean loggedIn;
    public static boolean pinSet;
    public static boolean pinFailed;
    public static boolean active;
    /**
     * Lowered by onAppStopped.
     */
    public static int activeCount;
    /**
     * Lowered by onStopped.
     */
    public static int startedCount;
    public static long lastActive;

    // Push request state.
    public static boolean fromPush;
    public static boolean pinRequired;
    public static boolean pinPrompted;
    public static boolean pinActivityOpen;
    public static boolean biometricPending;
    public static boolean keepUnlocked;
    public static boolean processingRequest;
    public static boolean approvalPending;
    public static boolean pinVerifyRequired;
    public static boolean appLocked;
    public static boolean appBackground;
    public static boolean pinBypassed;

    // Screen state.
    public static boolean scanInProgress;
    public static boolean scanResultMissing;
    public static boolean pendingSettingsResult;

    /**
     * The PIN lock is in use: a PIN is required and one is stored.
     */
    public static boolean isPinEnabled()
    {
        return isPinRequired() && !isPinCodeEmpty();
    }

    /**
     * The PIN lock is in use and no login is open, so the tokens may not be shown.
     */
    public static boolean isPinLocked()
    {
        return isPinEnabled() && !pinSessionValid;
    }

    public static boolean isLockedOut()
    {
        return pinLocked;
    }

    public static boolean isPinSet()
    {
        return pinSet;
    }

    /**
     * A server account requires the PIN, so the device may not drop it.
     */
    public static boolean isPinEnabledForDevice()
    {
        // Checks every stored account; one that requires a PIN is enough, and an empty database
        // gives false.
        for (Account account : AccountDatabase.getAllAccounts())
        {
            if (account.pinRequired)
                return true;
        }
        return false;
    }

    public static boolean isLoggedIn()
    {
        return loggedIn;
    }

    public static void setLoggedIn(Boolean value)
    {
        loggedIn = value;
        // Logging out also closes the PIN session, so isPinLocked reports true again while the PIN
        // lock is in use.
        if (!value)
            pinSessionValid = false;
    }

    /**
     * Opens the PIN session for the unlock window after the PIN or a biometric check passed.
     */
    public static void setLoginSuccess()
    {
        loggedIn = true;
        // A pending biometric check counts as passed once the login succeeds, and is consumed so
        // it does not carry over to the next login.
        if (biometricPending)
        {
            BiometricHelper.verified = true;
            biometricPending = false;
        }
        // Also resets pinAttempts and starts a fresh 60-second unlock window.
        setPinSession(true);
    }

    public static void setPendingLogin(boolean value)
    {
        pendingLogin = value;
    }

    public static void clearResult()
    {
        // Clearing resultPending lets isRelaunchPending report true again while a login is
        // requested.
        resultPending = false;
        pendingLogin = false;
    }

    /**
     * Drops a passed biometric check and one still pending, so the next check asks again.
     */
    public static void clearVerification()
    {
        // Both flags are cleared together so neither a passed nor a pending check survives.
        BiometricHelper.verified = false;
        biometricPending = false;
    }

    /**
     * Ends the login and drops the stored PIN, as after the last allowed wrong PIN.
     */
    public static void clearSession()
    {
        pinSessionValid = false;
        pinFailed = true;
        // clearPinCode empties the stored hash and then calls setPinSession(true), which restarts
        // the unlock window.
        clearPinCode();
    }

    public static void setLockoutLevel(int level)
    {
        // Any positive level counts as locked out; zero or a negative level clears it.
        pinLocked = level > 0;
    }

    public static long getLastActive()
    {
        return lastActive;
    }

    public static void setLastActive(long time)
    {
        lastActive = time;
    }

    public static void setRelogin(boolean value)
    {
        forceRelogin = value;
    }

    public static void setUnlocked(boolean unlocked)
    {
        // appLocked holds the inverse of the argument.
        appLocked = !unlocked;
    }

    public static void finishPinFlow()
    {
        pinActivityOpen = false;
        biometricPending = false;
    }

    /**
     * With the PIN lock in use and no login open, starts the lock screen for request 200;
     * otherwise goes on to the start screen.
     */
    public static void startLogin(Activity activity)
    {
        if (isPinEnabled() && !pinSessionValid)
        {
            // Marks a result as awaited, so isRelaunchPending stays false until clearResult runs.
            resultPending = true;
            // The PIN screen's result returns to the caller's onActivityResult with request code
            // 200.
            activity.startActivityForResult(new Intent(activity, PinLogoutActivity.class), 200);
        }
        else
            navigateToStartScreen(activity);
    }

    /**
     * The app came back with a login requested while it was away.
     */
    public static boolean isRelaunchPending()
    {
        // False while a PIN screen result is still awaited, even with a login requested.
        return loginRequested && !resultPending;
    }

    public static void onAppStopped()
    {
        activeCount -= 1;
    }

    public static void onStopped()
    {
        startedCount -= 1;
    }

    /**
     * User activity inside the unlock window extends it; activity after it ends the login.
     */
    public static void onUserActivity()
    {
        // Example: with the window ending at 1,294,000 ms, activity at 1,250,000 ms moves the end
        // to 60 seconds past the current whole second, while activity at 1,300,000 ms closes the
        // session.
        lastActive = System.currentTimeMillis();
        if (lastActive < pinLockUntil)
            extendPinLock();
        else
            pinSessionValid = false;
    }

    public static boolean shouldPromptTouchId() {
        // All four must hold: a fingerprint is enrolled, fingerprint unlock is not already on, the
        // user has not hidden the offer, and the device has a secure lock screen.
        return Device.isFingerprintEnrolled() && !isTouchIdEnabled()
                && !Device.preferences.getBoolean("doNotShowTouchIdAvailableDialog", false)
                && Device.keyguardManager.isKeyguardSecure();
    }

    public static void addAllowedInvalidCertServer(String server)
    {
        SharedPreferences prefs = Device.preferences;
        // Entries are kept as one ';'-separated string; the new server is appended with no
        // duplicate check, or stored alone when the list is empty.
        String acslist = prefs.getString("AllowInvalidCertServerList", "");
        if(!TextUtils.isEmpty(acslist))
        {
            server = Strings.concat(acslist, ";", server);
        }

        // Locking on the shared preferences object serialises this write with the other setters
        // here that lock on it.
        synchronized (prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("AllowInvalidCertServerList", server);
            editor.apply();
            editor.commit();
        }
    }


    /**
     * Writes a pushed PIN policy in order: the serial, then the length and type, then the
     * PINRequired flag.
     */
    public static void applyFacState(String serial, int pinLengthFcm, int pinRequiredType, boolean pinRequired)
    {
        SharedPreferences prefs = Device.preferences;

        synchronized (prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("latestFacSerial", serial);
            editor.apply();
            editor.commit();
        }

        if (pinRequired)
        {
            // setPinLength buckets the length to 4, 6 or 8, and empties the stored PIN if the
            // bucket grows.
            LoginState.setPinLength(pinLengthFcm);
            // While a PIN is required the type only rises, e.g. stored 2 and pushed 1 keeps 2;
            // without a requirement it drops to 0.
            if (pinRequiredType > prefs.getInt("PINRequiredType", 0))
            {
                LoginState.setPinRequiredType(pinRequiredType);
            }
        }
        else
        {
            LoginState.setPinRequiredType(0);
        }

        // PINRequired is written only when it changes; turning it off also resets the length to 4
        // inside setPinRequired.
        if (pinRequired != LoginState.isPinRequired())
        {
            LoginState.setPinRequired(pinRequired);
        }
    }

    public static boolean isCertServerAllowed(String server)
    {
        SharedPreferences prefs = Device.preferences;
        String acslist = prefs.getString("AllowInvalidCertServerList", "");
        boolean flag = false;
        // The -1 limit keeps empty entries, and matching is exact and case-sensitive, e.g. the
        // list "a;b" matches "b" but not "B".
        for(String element : acslist.split(";", -1))
        {
            if(element.equals(server))
                return flag=true;
        }
        return flag;
    }

    /**
     * True when the user must go through the welcome flow: a PIN is required, the policy type is 0
     * or 2 or the device has no secure lock screen, and either no PIN is stored or the stored
     * PIN's length bucket is shorter than the configured one.
     */
    public static boolean isPinLockRequired()
    {
        boolean flag = false;
        boolean isPinRequired = isPinRequired();
        if (isPinRequired)
        {
            SharedPreferences prefs = Device.preferences;
            int pinReqType = prefs.getInt("PINRequiredType", 0);
            if (pinReqType == 0 || pinReqType == 2 || !Device.keyguardManager.isKeyguardSecure())
            {
                if (!isPinCodeEmpty())
                {
                    int pinLenghtCurrent = prefs.getInt("PINLengthCurrent", 0);
                    // Buckets PINLengthCurrent to 4, 6 or 8, e.g. 5 gives 4 and 7 gives 6; with a
                    // 4-digit PIN stored and PINLength 6, 4 < 6 so the lock is required and a
                    // longer PIN must be set.
                    int min = 8 > pinLenghtCurrent ? (6 > pinLenghtCurrent ? 4 : 6) : 8;
                    flag =  min < LoginState.getPinLength();
                }
                else
                    flag = true;
            }
        }
        return flag;
    }

    public static boolean isPinRequired()
    {
        // Only "Y" in any case counts; a missing key gives false.
        return "Y".equalsIgnoreCase(Device.preferences.getString("PINRequired", ""));
    }

    public static boolean isInvalidCertAllowed()
    {
        // A missing setting reads as "warn", so only an explicit "allow" returns true.
        return Device.preferences.getString("AllowWarnDenyInvalidCert", "warn").equals("allow");
    }

    public static boolean isTouchIdEnabled()
    {
        return Device.preferences.getBoolean("TouchIdEnabled", false);
    }

    public static void handleFacUri(String serial, String pinLengthFcm, String pinRequired, String pinRequiredTypeFcm)
    {
        // A missing or unparsable length becomes -1 and a missing type becomes 0; pinRequired is
        // true only for the exact text "true".
        int fcmPinLen = !TextUtils.isEmpty(pinLengthFcm) ? StringUtils.parseInt(pinLengthFcm, -1) : -1;
        boolean fcmPinRequired = TextUtils.isEmpty(pinRequired) ? false : "true".equals(pinRequired);
        int fcmPinReqType = TextUtils.isEmpty(pinRequiredTypeFcm) ? 0 : StringUtils.parseInt(pinRequiredTypeFcm, 0);
        LoginState.isPinRequired();

        SharedPreferences prefs = Device.preferences;

        int pinLenght = prefs.getInt("PINLengthCurrent", 0);
        // Same 4, 6 or 8 bucketing as setPinLength, applied to the length of the PIN stored now.
        int pinLenghtCurrent = 8 > pinLenght ? (6 > pinLenght ? 4 : 6) : 8;
        int pinRequiredType = prefs.getInt("PINRequiredType", 0);

        // Applies the pushed policy only if it requires a PIN and either raises the type, or meets
        // a stored type of at least 1 while asking for a longer PIN than the stored bucket.
        // Example: stored type 1 with a 4-digit PIN and a push of type 1, length 6 applies; a push
        // of type 0, length 8 over stored type 0 does not.
        if (fcmPinRequired && (fcmPinReqType > pinRequiredType ? 1 : pinRequiredType < 1 ? 0 : fcmPinLen <= pinLenghtCurrent ? 0 : 1) != 0)
        {
            LoginState.applyFacState(serial, fcmPinLen, fcmPinReqType, fcmPinRequired);
        }
    }

    public static void processFacPush(AbstractActivity activity, String message)
    {
        int i = 0;

        AccountList allAccounts = DatabaseProvider.dbHelper.getAllAccounts();
        int totalCnt = 0;
        // Counts only accounts that are valid and require a PIN.
        for(int j = 0; j < allAccounts.size(); j++)
        {
            Account item = allAccounts.get(j);
            if(item.isValid() && item.pinRequired)
                totalCnt++;
        }

        // With no such account, any stored PIN policy is dropped and the user is told through an
        // OpenDialog; with no policy stored, the start screen opens.
        if(totalCnt==0)
        {
            if (LoginState.isPinRequired())
            {
                LoginState.clearPinCode();
                LoginState.setPinRequired(false);
                LoginState.setPinRequiredType(0);
                LoginState.setPinLength(0);
                // getPinLength reads 4 here, since setPinRequired(false) and setPinLength(0) both
                // bucket to 4, so PINLengthCurrent becomes 4.
                LoginState.setPinLengthCurrent(LoginState.getPinLength());
                LoginState.setTouchIdEnabled(false);
                OpenDialog dialog = new OpenDialog(message, activity);
                activity.openDialog(dialog);
            }
            else
                LoginState.navigateToStartScreen(activity);
        }
        else
        {
            // The account list is read again and its first entry seeds the search for the
            // strictest policy.
            AccountList allAccounts1 = DatabaseProvider.dbHelper.getAllAccounts();
            FacInfo facInfo = null;
            if(allAccounts1.size() > 0)
            {
                boolean pinRequiredFcm = allAccounts1.get(0).pinRequired;
                int pinNumberFcm = allAccounts1.get(0).pinLength;
                int pinRequiredTypeFcm = allAccounts1.get(0).pinRequiredType;
                String serialFcm = allAccounts1.get(0).serialNumber;
                // Every account is considered here, not only the valid PIN-requiring ones counted
                // above.
                while(i < allAccounts1.size())
                {
                    Account account = allAccounts1.get(i);
                    int local_pinRequiredTypeFcm = account.pinRequiredType;
                    String local_serialFcm = account.serialNumber;
                    boolean local_pinRequiredFcm = account.pinRequired;
                    int local_pinNumberFcm = account.pinLength;
                    // A higher type wins, and on an equal type a longer PIN; a full tie keeps the
                    // earlier account. Example: (type 1, length 6), (type 2, length 4), (type 2,
                    // length 8) selects the third.
                    if(local_pinRequiredTypeFcm > pinRequiredTypeFcm || (local_pinRequiredTypeFcm == pinRequiredTypeFcm && local_pinNumberFcm > pinNumberFcm))
                    {
                        pinRequiredTypeFcm = local_pinRequiredTypeFcm;
                        serialFcm = local_serialFcm;
                        pinRequiredFcm = local_pinRequiredFcm;
                        pinNumberFcm = local_pinNumberFcm;
                    }
                    i++;
                }
                facInfo = new FacInfo(pinRequiredFcm, pinNumberFcm, pinRequiredTypeFcm, true, serialFcm);
            }

            int pinNofiguration = facInfo.pinLength;
            SharedPreferences prefs = Device.preferences;
            String latestFacFcm = prefs.getString("latestFacSerial", "");
            String serialFcm = facInfo.serial;

            // Acts only when the chosen serial differs from the last applied one, ignoring case; a
            // repeat just moves on to the start screen.
            if(!latestFacFcm.equalsIgnoreCase(serialFcm))
            {
                int j = prefs.getInt("PINLengthCurrent", 0);
                int k = 8 > j ? (6 > j ? 4 : 6) : 8;
                int min = pinNofiguration;

                // Compares the stored PIN's length bucket with the chosen account's raw length;
                // any difference empties the stored PIN, e.g. a stored bucket of 6 against 8.
                if (k != min)
                    LoginState.clearPinCode();

                String fakSerial = facInfo.serial;
                int facPinConfig = facInfo.pinLength;
                boolean isPinReq = facInfo.pinRequired;
                int pinType = facInfo.pinRequiredType;
                LoginState.applyFacState(fakSerial, facPinConfig, pinType, isPinReq);
                // The dialog shows the push message with an empty title.
                LoginState.showInfoDialog(activity, "", message);
            }
            else
                LoginState.navigateToStartScreen(activity);
        }
    }

    /**
     * Stores only a Base64 SHA-256 hash of the PIN; an empty PIN clears the stored one instead,
     * and without SHA-256 nothing is stored and no session opens.
     */
    public static void setPinCode(String pinCode)
    {
        if (TextUtils.isEmpty(pinCode))
        {
            clearPinCode();
            return;
        }
        String encoding;
        try
        {
            encoding = DigestUtil.toBase64(DigestUtil.sha256(pinCode));
        }
        catch(NoSuchAlgorithmException ex)
        {
            return;
        }

        SharedPreferences prefs = Device.preferences;

        synchronized (prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PINCode", encoding);
            editor.apply();
            editor.commit();
        }

        // Records the bucket the new PIN was set under, which isPinLockRequired and processFacPush
        // later compare with the policy.
        setPinLengthCurrent(getPinLength());
        setPinSession(true);
    }

    public static void setPinLengthCurrent(int pinLength)
    {
        SharedPreferences prefs = Device.preferences;
        synchronized (prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("PINLengthCurrent", pinLength);
            editor.apply();
            editor.commit();
        }
    }

    public static void setPinLength(int pinLength)
    {
        // Buckets to 4, 6 or 8: below 6 gives 4, 6 and 7 give 6, and 8 or more gives 8.
        int normalizedPinLength = 8 > pinLength ? (6 > pinLength ? 4 : 6) : 8;
        SharedPreferences prefs = Device.preferences;
        synchronized (prefs)
        {
            // Compares against the current bucket, which is 4 when no length has been stored yet.
            int lastConfiguredPinLength = getPinLength();
            if(normalizedPinLength != lastConfiguredPinLength)
            {
                SharedPreferences.Editor editor = prefs.edit();
                // A longer bucket empties PINCode so a PIN of the new length must be set; a
                // shorter bucket keeps the current PIN.
                if(normalizedPinLength > lastConfiguredPinLength)
                    editor.putString("PINCode", "");
                editor.putInt("PINLength", normalizedPinLength);
                editor.apply();
                editor.commit();
            }
            else
                return;
        }
    }

    public static void setPinRequired(Boolean pinRequired)
    {
        String pinRequiredStr = pinRequired?"Y":"N";
        SharedPreferences prefs = Device.preferences;
        synchronized(prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PINRequired", pinRequiredStr);
            editor.apply();
            editor.commit();
        }

        // Dropping the requirement resets the length to 4; since 4 is never above the stored
        // bucket, this never empties the PIN.
        if(!pinRequired)
            LoginState.setPinLength(4);
    }

    public static void setPinRequiredType(int pinRequiredType)
    {
        SharedPreferences prefs = Device.preferences;

        synchronized (prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("PINRequiredType", pinRequiredType);
            editor.apply();
            editor.commit();
        }
    }

    public static void setTouchIdEnabled(boolean touchIdEnabled)
    {
        SharedPreferences prefs = Device.preferences;
        synchronized (prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("TouchIdEnabled", touchIdEnabled);
            editor.apply();
            editor.commit();
        }
    }

    public static void setTransferTokenId(String tokenId)
    {
        SharedPreferences prefs = Device.preferences;
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("TransferTokenId", tokenId);
            editor.apply();
            editor.commit();
        }
    }

    public static void setPinSession(boolean pinSessionValid)
    {
        // Opening the session clears the attempt count; closing it leaves the count unchanged.
        if(pinSessionValid)
            pinAttempts = 0;
        LoginState.pinSessionValid = pinSessionValid;
        // Runs for both true and false, so the unlock window restarts either way.
        extendPinLock();
    }

    public static void extendPinLock()
    {
        // Truncates to whole seconds and then adds 60, e.g. now at 1,234,567 ms gives 1,234 s and
        // a window ending at 1,294,000 ms.
        long currentTimeSec = System.currentTimeMillis() / 1000L;
        pinLockUntil = (currentTimeSec + 60L) * 1000L;
    }

    public static void releasePinPrompt()
    {
        // Pre-decrement: only the call that reaches exactly 0 can make the prompt ready, and only
        // if it is neither held nor paused.
        if(--pendingPinPrompts == 0)
        {
            if(!pinPromptHeld && !pinPromptPaused)
                pinPromptReady = true;
        }
    }

    public static void resetPinPrompt()
    {
        // Only the pause flag is cleared; pinPromptReady is not recomputed here.
        pinPromptPaused = false;
    }

    public static boolean canSkipPin()
    {
        // True when a PIN is stored, or else when a biometric is enrolled.
        boolean flag = !isPinCodeEmpty();
        if(!flag)
        {
            flag = BiometricHelper.isEnrolled();
        }
        return flag;
    }

    public static boolean isPinCodeEmpty()
    {
        // The stored value goes through StringUtils.normalize before the emptiness test.
        return TextUtils.isEmpty(StringUtils.normalize(Device.preferences.getString("PINCode", "")));
    }

    public static void showInfoDialog(Activity activity, String title, String body)
    {
        AlertDialog.Builder dialog  = new AlertDialog.Builder(activity);
        // Not cancelable, so the user must press OK, which InfoDialogOkListener handles.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(body);
        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        dialog.setPositiveButton(android.R.string.ok, new InfoDialogOkListener());
        AlertDialog dlg = dialog.create();
        dlg.show();
    }

    /**
     * Returns whether the input matches: an empty input matches only when no PIN is stored;
     * otherwise its Base64 SHA-256 hash must equal the stored value, ignoring case, and a missing
     * SHA-256 gives false.
     */
    public static Boolean checkPinCode(String pinCode)
    {
        boolean isNotEmpty;
        String inputPinCode;
        String pinCodeInPref = Device.preferences.getString("PINCode", "");
        if(TextUtils.isEmpty(pinCode))
            isNotEmpty = TextUtils.isEmpty(pinCodeInPref);
        else
        {
            try
            {
                inputPinCode = DigestUtil.toBase64(DigestUtil.sha256(pinCode));
                isNotEmpty = inputPinCode.equalsIgnoreCase(pinCodeInPref);
            }
            catch (NoSuchAlgorithmException ex)
            {
                isNotEmpty = false;
            }
        }
        return isNotEmpty;
    }

    public static String incrementCounterAndGetOtp(Account fac_account)
    {
        // Reads the account fresh by id so the increment starts from the stored counter, e.g. a
        // stored 41 is written as 42.
        Account account = AccountDatabase.findById(fac_account.id);
        int counter = account.counter + 1;
        ContentValues values = new ContentValues();
        values.put("counter", Integer.valueOf(counter));

        // The update runs under the shared helper lock, and the database is closed in finally even
        // if update throws.
        synchronized (DatabaseHelperBase.lock)
        {
            SQLiteDatabase db = DatabaseProvider.getWritableDb();
            try
            {
                String whereClause = DatabaseUtils.idSelection(account.id);
                db.update("Account", values, whereClause, null);
            }
            finally
            {
                db.close();
            }
        }

        fac_account.isValid();
        // The OTP comes from the account read before the update; this method does not change that
        // object's counter field.
        String otp = account.getOtp();
        return otp;
    }

    public static int getTimeStep(Account account)
    {
        // Seconds elapsed in the current period, e.g. a period of 30 at epoch second 1,000,010
        // gives 20; a period of 0 throws ArithmeticException.
        return (int)(System.currentTimeMillis() / 1000L % account.period);
    }

    /**
     * Example with a period of 30: step 20 leaves 10, and step 0 gives 0 rather than 30 because of
     * the final modulo.
     */
    public static int getRemainingTime(Account account)
    {
        // Seconds left in the current period, counting down to 0 when the next period begins.
        return (account.period - getTimeStep(account)) % account.period;
    }

    public static String decodeStoredValue(String source)
    {
        String uuidKey = getUuidKey();
        String decrypted;

        // Values prefixed with "offline" are kept in clear after that 7-character prefix; all
        // others are decrypted with the key from getUuidKey.
        if(source.startsWith("offline"))
            decrypted =  source.substring(7, source.length());
        else
        {
            String keyPair = TokenCipher.decrypt(source, uuidKey);
            decrypted = keyPair;
        }
        return decrypted;
    }

    public static String getUuidKey()
    {
        // The decrypted UUID is cached in the static field, so preferences and decryption are
        // consulted again only while it is empty.
        if(TextUtils.isEmpty(uuidKey))
        {
            String uuid = Device.preferences.getString("UUID", "");
            uuidKey = !TextUtils.isEmpty(uuid)?TokenCipher.decrypt(uuid, DeviceKey.deviceKey):null;
        }
        // The key is DeviceKey.deviceKey followed by the decrypted UUID.
        StringBuilder sb = new StringBuilder(256);
        sb.append(DeviceKey.deviceKey);
        sb.append(uuidKey);
        return sb.toString();
    }

    public static int getPinLength()
    {
        int pinLength = Device.preferences.getInt("PINLength", 0);
        // Same 4, 6 or 8 bucketing as setPinLength; a missing key gives 4.
        return 6 <= pinLength ? (8 <= pinLength ? 8 : 6) : 4;
    }

    public static void inflateTokenMenu(AbstractTokenActivity activity, Menu menu)
    {
        activity.getMenuInflater().inflate(R.menu.selribex_menu, menu);
        // Add-account appears in the action bar when there is room, and manage-tokens is hidden on
        // this menu.
        menu.findItem(ViewIds.menu_add_account).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(ViewIds.menu_manage_tokens).setVisible(false);
        MenuItem versionMenuItem = menu.findItem(ViewIds.menu_version);
        Resources resources = Device.resources;
        // The title reads as the version label, a space, then Device.versionName.
        CharSequence s = (new StringBuilder((new StringBuilder()).append(resources.getString(StringResourceIds.selribex_version)).append(" ").toString())).append(Device.versionName).toString();
        versionMenuItem.setTitle(s);

        MenuItem epochTimeMenuItem = menu.findItem(ViewIds.menu_epoch_time);
        String epochTime = (new StringBuilder()).append(resources.getString(StringResourceIds.selribex_epoch_time)).append(" ").toString();
        long timeinSec = System.currentTimeMillis();
        // Shows epoch time in whole seconds as of when the menu is built; it is not refreshed
        // later.
        String currentTime = String.valueOf(timeinSec / 1000L);
        String finalEpochTime = (new StringBuilder(epochTime)).append(currentTime).toString();
        epochTimeMenuItem.setTitle(finalEpochTime);

        menu.findItem(ViewIds.menu_registration_id).setTitle(Device.resources.getString(StringResourceIds.selribex_registration_id));
        menu.findItem(ViewIds.menu_transfer_tokens);
    }

    public static boolean handleTokenMenuItem(final AbstractTokenActivity activity, MenuItem item)
    {
        boolean flag = true;
        final int itemId = item.getItemId();
        // Home and add-account return false so normal handling continues; every other recognised
        // item returns true.
        if (itemId != android.R.id.home && itemId != ViewIds.menu_add_account)
        {
            if (itemId == ViewIds.menu_manage_tokens)
            {
                Intent it = new Intent(activity, OtpManageTokenListActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(it);
            }
            else
                if (itemId == ViewIds.menu_get_started)
                    Device.openUrl("https://docs.vendor.example/document/token/latest/token-mobile-user-guide");
                else
                    if (itemId == ViewIds.menu_faq)
                        Device.openUrl("https://docs.vendor.example/document/token/latest/frequently-asked-questions");
                    else
                        if (itemId == ViewIds.menu_contact_us)
                            FeedbackReportTask.send(Device.resources.getString(StringResourceIds.selribex_send_feedback_email_content));
                        else
                            if (itemId == ViewIds.menu_sync_tokens)
                            {
                                // Starts a sync and tells the user in an info dialog.
                                TokenSync.trigger();
                                Resources res = Device.resources;
                                String title = res.getString(StringResourceIds.msg_info);
                                String body = res.getString(StringResourceIds.info_token_sync_triggered);
                                showInfoDialog(activity, title, body);
                            }
                            else
                                if (itemId != ViewIds.menu_version && itemId != ViewIds.menu_epoch_time)
                                    if (itemId == ViewIds.menu_registration_id)
                                    {
                                        SharedPreferences prefs = Device.preferences;
                                        String pushRegisterationId = prefs.getString("FirebaseId", "");
                                        // The ID is shown only when one is stored and
                                        // notifications are enabled; otherwise an info dialog says
                                        // it is not set.
                                        if(!TextUtils.isEmpty(pushRegisterationId) && Device.notificationManager.areNotificationsEnabled())
                                        {
                                            String regIdTitle = Device.resources.getString(StringResourceIds.registration_id);
                                            AlertDialog.Builder dialog  = new AlertDialog.Builder(activity);
                                            LayoutInflater inflater = activity.getLayoutInflater();
                                            View  view = inflater.inflate(LayoutIds.dialog_reg_id, null);
                                            TextView regTextView = view.findViewById(ViewIds.reg_textView);
                                            regTextView.setText(pushRegisterationId);
                                            dialog.setView(view);
                                            dialog.setTitle(regIdTitle);
                                            dialog.setCancelable(false);
                                            dialog.setIconAttribute(android.R.attr.alertDialogIcon);
                                            dialog.setPositiveButton(android.R.string.ok, new InfoDialogOkListener());
                                            AlertDialog dlg = dialog.create();
                                            dlg.show();
                                        }
                                        else
                                        {
                                            Resources res = Device.resources;
                                            String title = res.getString(StringResourceIds.registration_id);
                                            String body = res.getString(StringResourceIds.pn_reg_id_not_set);
                                            showInfoDialog(activity, title, body);
                                        }
                                    }
                                    else
                                        if (itemId == ViewIds.menu_terms_and_conditions)
                                            Device.openUrl("http://www.vendor.example/doc/legal/EULA.pdf");
                                        else
                                            if (itemId == ViewIds.menu_privacy_policy)
                                                Device.openUrl("http://www.vendor.example/aboutus/privacy.html");
                                            else
                                                if (itemId != ViewIds.menu_help)
                                                    if (itemId == ViewIds.menu_security_settings)
                                                    {
                                                        Intent it1 = new Intent(activity, SettingsPreferenceActivity.class);
                                                        it1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                        activity.startActivity(it1);
                                                    }
                                                    else
                                                        if (itemId == ViewIds.menu_transfer_tokens)
                                                        {
                                                            Intent it = new Intent(activity, TransferTokensActivity.class);
                                                            it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                            activity.startActivity(it);
                                                        }
                                                        else
                                                            flag = false;
        }
        else
            flag = false;
        return flag;
    }

    public static void prepareAboutMenu(Menu menu)
    {
        // Sets the about, version, epoch-time and transfer titles in the same way as
        // inflateTokenMenu.
        menu.findItem(ViewIds.menu_about).setTitle(Device.resources.getString(StringResourceIds.selribex_about_menu_item));

        MenuItem selribex_version_menu = menu.findItem(ViewIds.menu_version);
        Resources resources  = Device.resources;
        String version_menu_title = (new StringBuilder((new StringBuilder()).append(resources.getString(StringResourceIds.selribex_version)).append(" ").toString()))
                .append(Device.versionName).toString();
        selribex_version_menu.setTitle(version_menu_title);

        MenuItem selribex_epochtime_menu = menu.findItem(ViewIds.menu_epoch_time);
        long timeinSec = System.currentTimeMillis() / 1000L;
        String epoch_menu_title = (new StringBuilder((new StringBuilder()).append(resources.getString(StringResourceIds.selribex_epoch_time)).append(" ").toString()))
                .append(String.valueOf(timeinSec)).toString();
        selribex_epochtime_menu.setTitle(epoch_menu_title);

        MenuItem transfertoken_menu = menu.findItem(ViewIds.menu_transfer_tokens);
        transfertoken_menu.setTitle(resources.getString(StringResourceIds.selribex_transfer_tokens_menu_item));
        // Transfer is enabled only while getFacCounts returns a non-empty result.
        if(DatabaseProvider.dbHelper.getFacCounts().isEmpty())
        {
            transfertoken_menu.setEnabled(false);
        }
        else
        {
            transfertoken_menu.setEnabled(true);
        }
    }


    /**
     * Picks the next screen: the welcome screen when isPinLockRequired holds, the token list when
     * accounts exist, otherwise the welcome screen. Each starts in a new, cleared task.
     */
    public static void navigateToStartScreen(final Activity activity)
    {
        if(isPinLockRequired())
        {
            Intent intent = new Intent(activity, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        else
            if(DatabaseProvider.dbHelper.countAccounts() > 0)
            {
                // On the manage-tokens screen this returns before finish(), so that screen stays
                // open.
                if(activity instanceof OtpManageTokenListActivity)
                    return;
                Intent intent = new Intent(activity, OtpTokenListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        // Every path that starts a screen then finishes the calling activity.
        activity.finish();
    }

    public static void resetPinFlags()
    {
        // Clears the prompt flags but leaves pendingPinPrompts as it is.
        pinPromptBlocked = false;
        pinPromptReady = false;
        pinPromptHeld = false;
        pinPromptPaused = false;
        pinFlagUnused = false;
    }

    public static void clearPinCode()
    {
        SharedPreferences prefs = Device.preferences;
        synchronized (prefs)
        {
            SharedPreferences.Editor editor = prefs.edit();
            // Uses only apply(), so the write is asynchronous.
            editor.putString("PINCode", "");
            editor.apply();
        }

        // Reopens the PIN session and restarts the unlock window after clearing.
        setPinSession(true);
    }

    /**
     * Carries the PIN policy of the account chosen in processFacPush to applyFacState.
     */
    public static final class FacInfo
    {
        public final boolean pinRequired;
        public final int pinLength;
        public final int pinRequiredType;
        public final String serial;

        public FacInfo(boolean pinRequired, int pinLength, int pinRequiredType, boolean unudsed, String serial)
        {
            this.pinRequired = pinRequired;
            this.pinLength = pinLength;
            this.pinRequiredType = pinRequiredType;
            this.serial = serial;
        }
    }

    /**
     * Decrypts each account's seed with oldKey, re-encrypts it with newKey and saves it; if any
     * call throws part way, earlier accounts already hold seeds under newKey.
     */
    public static void migrateAccountsKey(String oldKey, String newKey)
    {
        AccountList l = DatabaseProvider.dbHelper.getAllAccounts();
        for(Object o : l)
        {
            Account a = (Account) o;
            String encs = TokenCipher.decrypt(a.seed, oldKey);
            encs = TokenCipher.encrypt(encs, newKey);
            a.seed = encs;
            DatabaseProvider.dbHelper.updateNameAndSeed(a);
        }
    }
}
