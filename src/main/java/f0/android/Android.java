/*
 * Gives the rest of the app one static access point to the application context, its resources,
 * charsets, system services, preferences and app-wide objects, plus a few helpers for toasts, wake
 * locks, fingerprint and camera checks, URLs, background jobs and activity launches. Every static
 * field is filled once, in textual order, when the class is first used, and the static block at
 * the end runs after all field initializers above it. If any of these steps throws, class
 * initialization fails and the class cannot be used afterwards. The helper methods read these
 * fields, so they work only once initialization has finished.
 */
package f0.android;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.Charset;

import unnamed.AppContext;
import unnamed.AsyncJob;
import unnamed.BaseActivity;
import unnamed.Encryptor;
import unnamed.FontLoader;
import unnamed.Preconditions;
import unnamed.ResourceIds;
import unnamed.StringIds;
import unnamed.SystemInfo;
import unnamed.TextSanitizer;
import unnamed.UserProfile;
import unnamed.Vault;

public final class Android {


    /**
     * Resolves the string resource and hands it to the text overload, so a resource that resolves
     * to an empty string shows nothing.
     */
    public static void flash(@StringRes final int res) {
        flash(RESOURCES.getString(res));
    }

    public static void flash(final String text) {
        if (!TextUtils.isEmpty(text)) { // if we have something to show.
            final Toast toast = Toast.makeText(APPLICATION, text, Toast.LENGTH_LONG);
            // Zero x and y offsets place the toast exactly at the screen centre instead of the
            // default bottom position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    /**
     * Same as the long flash, but with the short toast duration.
     */
    public static void flashShort(final String text) {
        if (!TextUtils.isEmpty(text)) { // if we have something to show.
            final Toast toast = Toast.makeText(APPLICATION, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static SharedPreferences getSharedPreferences(final String name) {
        return APPLICATION.openPreferences(name);
    }

    /**
     * Any failure inside the lookup or the sanitizer is swallowed and yields an empty string,
     * which is also what a property that is not set gives, because the default passed in is empty.
     */
    public static String getSystemPropertyValue(final String name) {
        String value = "";
        try {
            value = TextSanitizer.sanitize(SystemProperties.get(name, ""));
        } catch (final Throwable ignored) {
        }
        return value;
    }

    /**
     * Tags the lock with the package name and returns null if creating it throws, so callers must
     * check for null before acquiring.
     */
    public static PowerManager.WakeLock getWakeLock(final int levelAndFlags) {
        final String tag = PACKAGE_NAME;

        PowerManager.WakeLock wakeLock = null;

        try {
            wakeLock = POWER_MANAGER.newWakeLock(levelAndFlags, tag);
        } catch (final Throwable ignored) {
        }

        return wakeLock;
    }

    /**
     * Below API 23 (M) the answer is always false; from M on, the enrolment query runs only when
     * hardware detection reports true.
     */
    public static boolean hasEnrolledFingerprints() {
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFingerPrintHardwareDetected()) {
                result = ((FingerprintManager) APPLICATION.getSystemService(
                        Context.FINGERPRINT_SERVICE)).hasEnrolledFingerprints();
            }
        }

        return result;

    }

    /**
     * True when the device declares either a back camera or a front camera feature.
     */
    public static boolean isCameraAvailable() {
        final PackageManager packageManager = PACKAGE_MANAGER;
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Catching Throwable also covers devices where the fingerprint service or class is absent, so
     * those report false rather than crash.
     */
    public static boolean isFingerPrintHardwareDetected() {
        try {
            return ((FingerprintManager) APPLICATION.getSystemService(Context.FINGERPRINT_SERVICE))
                    .isHardwareDetected();
        } catch (final Throwable ignored) {
        }

        return false;
    }

    /**
     * Builds a view intent for the parsed URI and lets the application launch it; nothing happens
     * when parsing gives null.
     */
    public static void openUrl(final String url) {
        final Uri uri = Uri.parse(url);
        if (uri != null) {
            APPLICATION.launchIntent(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Holds the lock shared with AppContext while submitting, so submissions from different
     * threads onto the application's executor are serialized.
     */
    public static void run(final AsyncJob job, final Object... params) {
        synchronized (LOCK) {
            job.executeOnExecutor(APPLICATION.executor, params);
        }
    }
    /**
     * Clears AppContext.lockEnabled before launching and leaves it cleared whether or not the
     * launch succeeds. A null activity makes the call a no-op. When no activity can handle the
     * intent, the given error message is shown instead.
     */
    @UiThread
    public static void startActivityForResult(final BaseActivity activity, final Intent intent,
                                              final int request, @StringRes final int errorMessage) {
        if (activity != null) {
            AppContext.lockEnabled = false;
            try {
                activity.startActivityForResult(intent, request);
            } catch (final ActivityNotFoundException ignored) {
                flash(errorMessage);
            }
        }
    }


    // APPLICATION

    public static final AppContext APPLICATION = Preconditions.checkNotNull(AppContext.instance);

    /**
     * The same lock object as AppContext.LOCK, so code synchronizing on either one excludes the
     * other.
     */
    public static final Object LOCK = AppContext.LOCK;


    // ASSETS

    public static final AssetManager ASSETS_MANAGER = Preconditions
            .checkNotNull(APPLICATION.getAssets());


    // RESOURCES

    public static final Resources RESOURCES = Preconditions
            .checkNotNull(APPLICATION.getResources());

    /**
     * Read from a boolean resource, so resource qualifiers for the device configuration decide the
     * value.
     */
    public static final boolean IS_TABLET = RESOURCES.getBoolean(ResourceIds.md_is_tablet);


    /**
     * Both charsets are ones every Java platform must support, so the lookups do not fail.
     */
    public static final Charset ASCII = Preconditions.checkNotNull(Charset.forName("US-ASCII"));

    public static final Charset UTF_8 = Preconditions.checkNotNull(Charset.forName("UTF-8"));

    // MANAGERS

    public static final ActivityManager ACTIVITY_MANAGER = Preconditions
            .checkNotNull((ActivityManager) APPLICATION.getSystemService(Context.ACTIVITY_SERVICE));

    public static final AlarmManager ALARM_MANAGER = Preconditions
            .checkNotNull((AlarmManager) APPLICATION.getSystemService(Context.ALARM_SERVICE));

    public static final AudioManager AUDIO_MANAGER = Preconditions
            .checkNotNull((AudioManager) APPLICATION.getSystemService(Context.AUDIO_SERVICE));

    public static final ClipboardManager CLIPBOARD_MANAGER = Preconditions
            .checkNotNull((ClipboardManager)
                    APPLICATION.getSystemService(Context.CLIPBOARD_SERVICE));

    public static final LocalBroadcastManager LOCAL_BROADCAST_MANAGER = Preconditions
            .checkNotNull(LocalBroadcastManager.getInstance(APPLICATION));

    public static final ConnectivityManager CONNECTIVITY_MANAGER = Preconditions
            .checkNotNull(
                    (ConnectivityManager) APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE));

    public static final ContentResolver CONTENT_RESOLVER = Preconditions
            .checkNotNull(APPLICATION.getContentResolver());

    public static final LayoutInflater INFLATER = Preconditions
            .checkNotNull((LayoutInflater) APPLICATION
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

    public static final InputMethodManager INPUT_METHOD_MANAGER = Preconditions
            .checkNotNull((InputMethodManager) APPLICATION
                    .getSystemService(Context.INPUT_METHOD_SERVICE));

    public static final KeyguardManager KEYGUARD_MANAGER = Preconditions
            .checkNotNull((KeyguardManager) APPLICATION.getSystemService(Context.KEYGUARD_SERVICE));

    public static final NotificationManager NOTIFICATION_MANAGER = Preconditions
            .checkNotNull((NotificationManager) APPLICATION
                    .getSystemService(Context.NOTIFICATION_SERVICE));

    public static final PackageManager PACKAGE_MANAGER = Preconditions
            .checkNotNull(APPLICATION.getPackageManager());

    public static final PowerManager POWER_MANAGER = Preconditions
            .checkNotNull((PowerManager) APPLICATION.getSystemService(Context.POWER_SERVICE));

    /**
     * Depends on APPLICATION, which getSharedPreferences reads, already being assigned; that holds
     * only because this field comes after it in the file.
     */
    public static final SharedPreferences PREFERENCES = Preconditions
            .checkNotNull(getSharedPreferences(APPLICATION.getSettings().preferencesName));

    public static final Vibrator VIBRATOR_MANAGER = Preconditions
            .checkNotNull((Vibrator) APPLICATION.getSystemService(Context.VIBRATOR_SERVICE));

    public static final WifiManager WIFI_MANAGER = Preconditions
            .checkNotNull((WifiManager) APPLICATION.getSystemService(Context.WIFI_SERVICE));

    public static final WindowManager WINDOW_MANAGER = Preconditions
            .checkNotNull((WindowManager) APPLICATION.getSystemService(Context.WINDOW_SERVICE));


    // UNIQUE OBJECTS

    public static final Encryptor ENCRYPTOR = Preconditions.checkNotNull(AppContext.getEncryptor());
    public static final String APPLICATION_NAME = Preconditions
            .checkNotEmpty(RESOURCES.getString(StringIds.app_name));

    /**
     * Unlike most fields here, the host name is stored without any check.
     */
    public static final String HOSTNAME = SystemInfo.getHostname();

    /**
     * Also serves as the wake-lock tag in getWakeLock.
     */
    public static final String PACKAGE_NAME = Preconditions.checkNotEmpty(SystemInfo.getPackageName());

    public static final String DATA_DIRECTORY_NAME;

    public static final Typeface ROBOTO_MEDIUM_FONT;

    public static final Typeface ROBOTO_REGULAR_FONT;

    public static final UserProfile USER_PROFILE;

    public static final int VERSION_CODE;

    public static final String VERSION_NAME;

    public static final Vault VAULT;


    // The data directory must be known before the remaining objects are created.
    static {
        // The directory is accepted only if its path is non-empty, starts with a slash and exists
        // on disk. Otherwise the IllegalStateException aborts initialization of the whole class.
        final ApplicationInfo applicationInfo = APPLICATION.getApplicationInfo();

        final String dataDirectoryName;

        if ((applicationInfo != null)
                && !TextUtils.isEmpty((dataDirectoryName = applicationInfo.dataDir))
                && (dataDirectoryName.startsWith("/"))
                && (new File(dataDirectoryName).exists())) {
            DATA_DIRECTORY_NAME = (Preconditions.checkNotEmpty(dataDirectoryName));
        } else {
            throw new IllegalStateException("Unknown Android.DATA_DIRECTORY_NAME");
        }

        // Typefaces are loaded by asset name through FontLoader.
        ROBOTO_MEDIUM_FONT = FontLoader.getTypeface("Roboto-Medium");
        ROBOTO_REGULAR_FONT = FontLoader.getTypeface("Roboto-Regular");
        USER_PROFILE = new UserProfile();
        VERSION_CODE = SystemInfo.getVersionCode();
        VERSION_NAME = Preconditions.checkNotEmpty(SystemInfo.getVersionName());
        VAULT = new Vault();

        // Runs as the final step, so every static field of this class is assigned by the time the
        // profile loads.
        USER_PROFILE.load();
    }

}
