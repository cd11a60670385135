/*
 * Hosts the settings fragment and wires its preferences: setting, changing and removing the PIN,
 * the fingerprint switch, the invalid-certificate policy and the app language. Each is stored
 * through LoginState or Device's shared preferences. Entry is guarded: onResume calls
 * checkSettingsLoginPin unless the static pinVerified flag is set. That check either opens
 * PinVerifyActivity for a result or goes through BiometricHelper, and onActivityResult records the
 * outcome. onPause resets both static flags, so the check runs again each time the screen returns.
 * setupPreferenceScreen hides preferences that do not fit the current PIN and fingerprint state,
 * and updatePreferenceScreen refreshes the shown values.
 */
package selribex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import f0.android.Device;

import selribex.app.AbstractTokenPreferenceActivity;
import selribex.start.StartActivity;

import unnamed.BiometricHelper;
import unnamed.LoginState;
import unnamed.FingerprintPromptDialog;
import unnamed.SettingsController;
import unnamed.SettingsFragment;
import unnamed.StringResourceIds;

public final class SettingsPreferenceActivity extends AbstractTokenPreferenceActivity<SettingsController> {

    /**
     * Request code for the PinVerifyActivity launch; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_PIN_VERIFY = 1;
    protected static final String TAG = "SETTINGS_TAG";
    private static final SettingsController CONTROLLER = new SettingsController();

    /**
     * Static, so it outlives instances. It is set by an accepted PIN, a successful fingerprint
     * result, or when no PIN is enabled. onPause clears it.
     */
    private static boolean pinVerified = false;
    /**
     * Set when request 200 comes back cancelled; the next check then uses PinVerifyActivity
     * instead of the fingerprint prompt. onPause clears it.
     */
    private static boolean fingerprintCancelled = false;

    public SettingsPreferenceActivity() {
        super(CONTROLLER);
    }

    /**
     * These public static methods forward to the private helpers below; the preference listeners
     * call them.
     */
    public static void openSetPin(Activity activity) {
        startPinSetActivity(activity);
    }

    public static void openChangePin(Activity activity) {
        startPinChangeActivity(activity);
    }

    public static void openRemovePinDialog(SettingsPreferenceActivity activity) {
        showRemovePinDialog(activity);
    }

    public static void setTouchIdEnabled(boolean enabled) {
        applyTouchIdEnabled(enabled);
    }

    public static void saveInvalidCertPolicy(String policy) {
        storeInvalidCertPolicy(policy);
    }

    public static SettingsController getController() {
        return CONTROLLER;
    }

    public static void saveLanguage(String language) {
        storeLanguageSelection(language);
    }

    public static void removePin(SettingsPreferenceActivity activity) {
        removePinAndExit(activity);
    }

    private static void startPinChangeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PinChangeActivity.class));
    }

    /**
     * The dialog cannot be cancelled by tapping outside; only the remove button clears the PIN,
     * and the cancel button has no listener.
     */
    private static void showRemovePinDialog(SettingsPreferenceActivity activity) {
        android.app.AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int buttonId) {
                removePin(activity);
            }

        };

        dialog.setCancelable(false);
        dialog.setTitle(StringResourceIds.remove_pin_dialog_title);
        dialog.setMessage(StringResourceIds.remove_pin_dialog_message);
        dialog.setPositiveButton(StringResourceIds.remove_pin_dialog_button_remove, removeListener);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        dialog.show();
    }

    /**
     * Clears the stored PIN, then leaves settings for the start screen.
     */
    private static void removePinAndExit(SettingsPreferenceActivity activity) {
        LoginState.clearPinCode();
        LoginState.navigateToStartScreen(activity);
    }

    /**
     * Written under a lock on the shared preferences object, the same lock the certificate
     * listener takes to clear the server list. setupPreferenceScreen and updatePreferenceScreen
     * read this key with warn as the default.
     */
    private static void storeInvalidCertPolicy(String value) {
        SharedPreferences preferences = f0.android.Device.preferences;
        synchronized (preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("AllowWarnDenyInvalidCert", value);
            editor.apply();
            editor.commit();
        }

    }

    /**
     * updatePreferenceScreen reads this key back, with default when nothing was saved.
     */
    private static void storeLanguageSelection(String value) {
        SharedPreferences preferences = f0.android.Device.preferences;
        synchronized (preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("languageSelection", value);
            editor.apply();
            editor.commit();
        }
    }

    /**
     * These flags keep the PIN-setting screen out of recents and off the back stack once the user
     * leaves it.
     */
    private static void startPinSetActivity(Activity activity) {
        Intent intent = new Intent(activity, PinSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        activity.startActivity(intent);
    }

    private static void applyTouchIdEnabled(boolean enabled) {

        // Turning the switch on also clears verification and requires the PIN; turning it off only
        // stores the flag.
        if (enabled) {
            LoginState.clearVerification();
            LoginState.setPinRequired(true);
        }

        LoginState.setTouchIdEnabled(enabled);
    }

    /**
     * The same two calls as applyTouchIdEnabled(true); run after a successful fingerprint result.
     */
    private void resetPinSession() {
        LoginState.clearVerification();
        LoginState.setPinRequired(true);
    }

    /**
     * Looks up six preferences by key and uses them without null checks, so the screen passed in
     * must define all six.
     */
    public static void setupPreferenceScreen(SettingsPreferenceActivity activity, PreferenceScreen preferences) {
        Preference setPin = preferences.findPreference("set_pin");
        Preference changePin = preferences.findPreference("change_pin");
        Preference deletePin = preferences.findPreference("delete_pin");
        SwitchPreference touchId = (SwitchPreference) preferences.findPreference("touch_id_enabled");
        ListPreference invalidCertPref = (ListPreference) preferences.findPreference("allow_invalid_cert_pref");
        ListPreference selectLanguage = (ListPreference) preferences.findPreference("select_language");

        Preference.OnPreferenceClickListener setPinClick = new Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                openSetPin(activity);
                return true;
            }

        };
        Preference.OnPreferenceClickListener changePinClick = new Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                openChangePin(activity);
                return true;
            }

        };
        Preference.OnPreferenceClickListener deletePinClick = new Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                openRemovePinDialog(activity);
                return true;
            }

        };
        Preference.OnPreferenceClickListener touchIdClick = new Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // The switch's checked state at click time is stored as the fingerprint setting.
                setTouchIdEnabled(((SwitchPreference) preference).isChecked());
                return true;
            }

        };
        Preference.OnPreferenceChangeListener invalidCertChange = new Preference.OnPreferenceChangeListener() {

            @Override
            public final boolean onPreferenceChange(Preference preference, Object value) {

                String newValue = (String) value;

                // Denying invalid certificates drops the servers allowed so far
                if (newValue.equals("deny")) {
                    SharedPreferences innerPrefs = f0.android.Device.preferences;
                    synchronized (innerPrefs) {
                        SharedPreferences.Editor editor = innerPrefs.edit();
                        editor.putString("AllowInvalidCertServerList", "");
                        editor.apply();
                        editor.commit();
                    }
                }

                saveInvalidCertPolicy(newValue);
                // Returning true also lets the ListPreference keep the new value itself.
                return true;
            }

        };
        Preference.OnPreferenceChangeListener languageChange = new Preference.OnPreferenceChangeListener() {

            @Override
            public final boolean onPreferenceChange(Preference preference, Object value) {
                // With no attached activity the change is rejected, and false keeps the old value.
                Activity settingsActivity = getController().getActivity();
                if (settingsActivity == null) {
                    return false;
                }
                saveLanguage((String) value);
                // Restart the app so the new language takes effect
                settingsActivity.startActivity(new Intent(settingsActivity, StartActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                Runtime.getRuntime().exit(0);
                // false stops the ListPreference from storing the value itself; saveLanguage
                // already stored it.
                return false;
            }
        };
        setPin.setOnPreferenceClickListener(setPinClick);
        changePin.setOnPreferenceClickListener(changePinClick);
        deletePin.setOnPreferenceClickListener(deletePinClick);
        touchId.setOnPreferenceClickListener(touchIdClick);
        invalidCertPref.setOnPreferenceChangeListener(invalidCertChange);

        selectLanguage.setOnPreferenceChangeListener(languageChange);

        invalidCertPref.setSingleLineTitle(false);
        SharedPreferences prefs = f0.android.Device.preferences;
        // Shows the stored policy, or warn if none was saved.
        invalidCertPref.setValue(prefs.getString("AllowWarnDenyInvalidCert", "warn"));
        // With no PIN, only the set-PIN entry stays. With a PIN, it goes; delete is also hidden
        // when PIN is enabled for the device and PINRequiredType is 0 or 2, or the keyguard is not
        // secure. E.g. type 1 with a secure keyguard keeps delete visible.
        if (LoginState.isPinCodeEmpty()) {
            preferences.removePreference(changePin);
            preferences.removePreference(deletePin);

        } else {
            preferences.removePreference(setPin);
            if (LoginState.isPinEnabledForDevice()) {
                int pinType = prefs.getInt("PINRequiredType", 0);
                if (pinType == 0 || pinType == 2 || !f0.android.Device.keyguardManager.isKeyguardSecure()) {
                    preferences.removePreference(deletePin);
                }

            }
        }

        // Without fingerprint hardware the switch is removed and the setting is forced off. With
        // hardware but no enrolled fingerprint or no secure keyguard, it stays visible but
        // disabled, and is forced off so it shows unchecked.
        if (!f0.android.Device.isFingerprintHardwareDetected()) {
            preferences.removePreference(touchId);
            LoginState.setTouchIdEnabled(false);
        } else if (!f0.android.Device.isFingerprintEnrolled() || !f0.android.Device.keyguardManager.isKeyguardSecure()) {
            touchId.setEnabled(false);
            touchId.setSummary(StringResourceIds.summary_touch_id_enabled);
            LoginState.setTouchIdEnabled(false);
            touchId.setChecked(LoginState.isTouchIdEnabled());

        } else {
            touchId.setChecked(LoginState.isTouchIdEnabled());
        }

    }

    /**
     * Refreshes an already set-up screen. Each lookup is null-checked because
     * setupPreferenceScreen may have removed the preference. Unlike setup, the disabled case here
     * checks only enrollment, not keyguard security.
     */
    public static void updatePreferenceScreen(SettingsPreferenceActivity activity, PreferenceScreen preferences) {
        SwitchPreference touchId = (SwitchPreference) preferences.findPreference("touch_id_enabled");
        if (touchId != null) {

            if (!f0.android.Device.isFingerprintHardwareDetected()) {
                preferences.removePreference(touchId);
                LoginState.setTouchIdEnabled(false);
            } else if (!f0.android.Device.isFingerprintEnrolled()) {
                touchId.setEnabled(false);
                touchId.setSummary(StringResourceIds.summary_touch_id_enabled);
                LoginState.setTouchIdEnabled(false);
                touchId.setChecked(LoginState.isTouchIdEnabled());

            } else {
                touchId.setChecked(LoginState.isTouchIdEnabled());
            }
        }
        ListPreference invalidCertPref = (ListPreference) preferences.findPreference("allow_invalid_cert_pref");
        if (invalidCertPref != null) {

            invalidCertPref.setValue(f0.android.Device.preferences.getString("AllowWarnDenyInvalidCert", "warn"));

        }

        ListPreference selectLanguage = (ListPreference) preferences.findPreference("select_language");
        if (selectLanguage != null) {
            selectLanguage.setValue(f0.android.Device.preferences.getString("languageSelection", "default"));

        }

    }

    /**
     * If PIN is not enabled, the screen counts as verified. Without biometric support, or after a
     * fingerprint cancel, an empty PIN closes settings and any other PIN opens PinVerifyActivity.
     * With biometrics, a lockout shows the fingerprint dialog and an existing biometric
     * verification counts as verified. Otherwise the fingerprint prompt starts.
     */
    public void checkSettingsLoginPin() {
        if (LoginState.isPinEnabled() && !pinVerified) {
            if (!BiometricHelper.isSupported() || fingerprintCancelled) {
                if (LoginState.isPinCodeEmpty()) {
                    finish();
                } else {
                    Intent intent = new Intent(this, PinVerifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // The result arrives in onActivityResult under REQUEST_CODE_PIN_VERIFY.
                    Device.startActivityForResultSafely(this, intent, REQUEST_CODE_PIN_VERIFY, StringResourceIds.empty);
                }
            } else if (BiometricHelper.isLockedOut()) {
                CONTROLLER.showDialog(new FingerprintPromptDialog(true));
            } else if (BiometricHelper.isVerified()) {
                pinVerified = true;
                resetPinSession();
            } else {
                BiometricHelper.prompt(this);
            }
        } else {
            pinVerified = true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Android delivers this before onResume, so a flag set here makes onResume skip the check.
        // Result codes other than OK and cancel change nothing.
        if (requestCode == REQUEST_CODE_PIN_VERIFY) {
            if (resultCode == Activity.RESULT_OK) {
                pinVerified = true;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 200) {
            // For request 200 verification is cleared before the code is read. OK then marks
            // verified and re-arms the PIN, and cancel switches the next check to the PIN screen.
            LoginState.clearVerification();
            if (resultCode == Activity.RESULT_OK) {
                pinVerified = true;
                resetPinSession();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                fingerprintCancelled = true;
            }

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CONTROLLER.attach(this);
    }

    @Override
    public void onDestroy() {
        if (LoginState.pendingSettingsResult) {
            // While LoginState still waits for the settings result, the activity launched with
            // request 200 is finished along with this one.
            this.finishActivity(200);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Reset on every pause, so coming back to settings checks again; onActivityResult can set
        // pinVerified again before onResume.
        pinVerified = false;
        fingerprintCancelled = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the check when a result just set the flag.
        if (!pinVerified) {
            checkSettingsLoginPin();
        }
    }
}
