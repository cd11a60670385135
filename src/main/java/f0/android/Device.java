/*
 * Gathers process-wide Android handles and app facts into static final fields, all filled and
 * checked once by the static initializer. That initializer reads AbstractApplication.instance and
 * calls back into it for resources, system services, its preferences file and its encryptor, so it
 * works only after the application is constructed and its base context attached. Any exception
 * thrown there aborts class initialization: the first user sees an ExceptionInInitializerError and
 * every later use of Device fails with NoClassDefFoundError. The static helpers below use these
 * handles for toasts, root and emulator heuristics, fingerprint state and starting activities
 * through the application.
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
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseUtil;
import unnamed.DeviceIds;
import unnamed.DeviceReadyFlag;
import unnamed.Preconditions;
import unnamed.StringResources;

public final class Device extends BaseUtil
{
    /**
     * AbstractApplication reads this field in many methods purely to force this class to
     * initialize.
     */
    public static final Charset utf8;

    public static final AbstractApplication app;

    /**
     * The same object as AbstractApplication.LOCK, so code here and in the application
     * synchronizes on one monitor.
     */
    public static final Object lock;

    public static final Resources resources;

    /**
     * Device holds this instance strongly for the life of the class, so the weak reference cached
     * for this file name is not cleared while the class is loaded.
     */
    public static final SharedPreferences preferences;

    public static final ClipboardManager clipboardManager;

    public static final ConnectivityManager connectivityManager;

    public static final ContentResolver contentResolver;

    public static final LayoutInflater layoutInflater;

    public static final InputMethodManager inputMethodManager;

    public static final KeyguardManager keyguardManager;

    public static final NotificationManager notificationManager;

    public static final PackageManager packageManager;

    public static final PowerManager powerManager;

    public static final WifiManager wifiManager;

    public static final String appName;

    public static final String packageName;

    public static final String dataDirectory;

    public static final String versionName;

    public static final int versionCode;

    public static final String systemVersion;

    public static final String buildNumber;

    public static final String wakeLockTag;

    static
    {
        // Charsets validation
        Preconditions.checkNotNull(StandardCharsets.US_ASCII);
        // Assigned first because getSharedPreferencesInstance, called later in this same
        // initializer, reads Device.utf8 again; a recursive read on the initializing thread sees
        // whatever is assigned so far, and this value is already set by then.
        utf8 = StandardCharsets.UTF_8;
        Preconditions.checkNotNull(utf8);

        // Application instance validation
        app = AbstractApplication.instance;
        Preconditions.checkNotNull(app);
        lock = AbstractApplication.LOCK;

        // AssetManager validation
        Preconditions.checkNotNull(app.getAssets());

        // Resources validation
        resources = app.getResources();
        Preconditions.checkNotNull(resources);

        // ActivityManager validation
        Preconditions.checkNotNull((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));

        // AlarmManager validation
        Preconditions.checkNotNull((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // AudioManager validation
        Preconditions.checkNotNull((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));

        // ClipboardManager validation
        clipboardManager = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Preconditions.checkNotNull(clipboardManager);

        // LocalBroadcastManager validation
        Preconditions.checkNotNull(LocalBroadcastManager.getInstance(app));

        // ConnectivityManager validation
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Preconditions.checkNotNull(connectivityManager);

        // RestrictionsManager validation
        Preconditions.checkNotNull((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE));

        // ContentResolver validation
        contentResolver = app.getContentResolver();
        Preconditions.checkNotNull(contentResolver);

        // LayoutInflater validation
        layoutInflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Preconditions.checkNotNull(layoutInflater);

        // InputMethodManager validation
        inputMethodManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        Preconditions.checkNotNull(inputMethodManager);

        // KeyguardManager validation
        keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        Preconditions.checkNotNull(keyguardManager);

        // NotificationManager validation
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Preconditions.checkNotNull(notificationManager);

        // PackageManager validation
        packageManager = app.getPackageManager();
        Preconditions.checkNotNull(packageManager);

        // PowerManager validation
        powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        Preconditions.checkNotNull(powerManager);

        // SharedPreferences validation
        preferences = app.getSharedPreferencesInstance(app.getPreferences().fileName);
        Preconditions.checkNotNull(preferences);

        // Vibrator validation
        Preconditions.checkNotNull((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        // WifiManager validation
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        Preconditions.checkNotNull(wifiManager);

        // WindowManager validation
        Preconditions.checkNotNull((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));

        // Encryptor validation
        Preconditions.checkNotNull(app.getEncryptor());

        // Application's name validation
        appName = resources.getString(StringResources.app_name);
        Preconditions.checkNotEmpty(appName);

        // Package name validation
        packageName = DeviceIds.getPackageName();
        Preconditions.checkNotEmpty(packageName);

        // Android's data directory validation
        final String dataDirectoryName;
        final ApplicationInfo applicationInfo = app.getApplicationInfo();

        // Requires the data directory to be non-empty, absolute (starting with "/") and existing
        // on disk; the assignment inside the condition only runs when applicationInfo is non-null.
        if (applicationInfo == null || TextUtils.isEmpty(dataDirectoryName = applicationInfo.dataDir) || !dataDirectoryName.startsWith("/") || !new File(dataDirectoryName).exists())
        {
            throw new IllegalStateException("Unknown Android.DATA_DIRECTORY_NAME");
        }

        Preconditions.checkNotEmpty(dataDirectoryName);
        dataDirectory = dataDirectoryName;

        // Android's version code validation
        try
        {
            // A version code of 0 is rejected as unknown, as is a missing package entry.
            final PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);

            if (packageInfo == null || packageInfo.versionCode == 0)
            {
                throw new IllegalStateException("Unknown Android.VERSION_CODE");
            }

            versionCode = packageInfo.versionCode;
        }
        catch (final PackageManager.NameNotFoundException ignored)
        {
            throw new IllegalStateException("Unknown Android.VERSION_CODE");
        }

        // Android's version name validation
        try
        {
            // Looks up the package info again on its own, so a missing or empty version name fails
            // with its own message.
            final PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);

            if (packageInfo == null || TextUtils.isEmpty(packageInfo.versionName))
            {
                throw new IllegalStateException("Unknown Android.VERSION_NAME");
            }

            versionName = packageInfo.versionName;
            Preconditions.checkNotEmpty(versionName);
        }
        catch (final PackageManager.NameNotFoundException ignored)
        {
            throw new IllegalStateException("Unknown Android.VERSION_NAME");
        }

        systemVersion = Build.VERSION.RELEASE;
        buildNumber = Build.ID;
        // E.g. package "com.example.app" gives the tag "com.example.app:request".
        wakeLockTag = packageName + ":request";

        // Created only after every field above has been assigned and checked.
        new DeviceReadyFlag();
    }

    /**
     * Null or empty messages show nothing; otherwise the toast is long and centred on screen.
     */
    public static void showToast(final String message)
    {
        if (!TextUtils.isEmpty(message))
        {
            final Toast toast = Toast.makeText(app, message, Toast.LENGTH_LONG);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Checks for hardware first and answers false without it; only then does it ask whether any
     * fingerprint is enrolled.
     */
    public static boolean isFingerprintEnrolled()
    {
        if (!isFingerprintHardwareDetected())
        {
            return false;
        }

        return ((FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE)).hasEnrolledFingerprints();
    }

    /**
     * Heuristic root check that returns true on the first sign found and false if any step throws.
     * Devices that look like emulators, or whose build tags contain "test-keys", count as rooted
     * outright. Otherwise it checks, in order: known su binary paths, known root-manager packages,
     * at least four known root-tool packages, whether a file can be created under /system/app, and
     * finally whether "which su" prints anything.
     */
    public static boolean isRooted()
    {
        try
        {
            // When this condition is false the method skips every check below and returns true
            // further down.
            if (!isEmulator() && (Build.TAGS == null || !Build.TAGS.contains("test-keys")))
            {
                final ArrayList<String> pathList = new ArrayList<>(Arrays.asList("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"));

                for (final String path : pathList)
                {
                    if (new File(path).exists())
                    {
                        return true;
                    }
                }

                final ArrayList<String> packageList = new ArrayList<>(Arrays.asList("com.noshufou.android.su", "com.noshufou.android.su.elite", "com.thirdparty.superuser", "com.koushikdutta.superuser", "com.yellowes.su", "eu.chainfire.supersu", "com.zachspong.temprootremovejb", "com.ramdroid.appquarantine", "com.topjohnwu.magisk", "icu.nullptr.zygisk.next", "icu.nullptr.zygisk", "com.kingroot.kinguser", "com.mgyun.shua.su", "com.irood.kre.peq", "juniojsv.mediatekeasyroot"));
                // Each installed package is counted once, so a name listed twice in the lists here
                // never adds twice to a match.
                List<PackageInfo> packList = packageManager.getInstalledPackages(0);

                for (final PackageInfo pInfo : packList)
                {
                    if (packageList.contains(pInfo.packageName))

                    {
                        return true;
                    }
                }

                final ArrayList<String> toolPackageList = new ArrayList<>(Arrays.asList("com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license", "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch", "com.performancetweaker.app", "com.jrummy.root.browserfree", "com.jmz.soft.twrpmanager", "com.stefanosiano.permissionruler", "com.eypcnnapps.quickreboot", "com.superthomaslab.rootessentials", "com.looper.seeker", "com.jmz.soft.twrpmanager"));
                packList = packageManager.getInstalledPackages(0);
                int count = 0;

                for (final PackageInfo pInfo : packList)
                {
                    if (toolPackageList.contains(pInfo.packageName))
                    {
                        count++;
                    }
                }

                // More than three means at least four of the listed tool packages must be
                // installed; e.g. three installed tools give count 3 and the checks continue.
                if (count > 3)
                {
                    return true;
                }

                try
                {
                    final File file = new File("/system/app/test");

                    if (file.exists())
                    {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }

                    // Creating a file in a system directory is taken as root access; the test file
                    // is deleted again in both the pre-existing and the newly created case.
                    if (file.createNewFile())
                    {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();

                        return true;
                    }
                }
                catch (final Exception ignored)
                {
                }

                // The process's first output line decides: any line means su was found on the
                // path, while no output gives null and false.
                return new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"}).getInputStream())).readLine() != null;
            }

            return true;
        }
        catch (final Exception ignored)
        {
        }

        return false;
    }

    /**
     * Reads three system properties through getprop and treats the device as an emulator if any
     * one matches.
     */
    public static boolean isEmulator()
    {
        try
        {
            final Process qemuProcess = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            final Process secureProcess = Runtime.getRuntime().exec("getprop ro.secure");
            final Process debugProcess = Runtime.getRuntime().exec("getprop ro.debuggable");
            final BufferedReader qemu = new BufferedReader(new InputStreamReader(qemuProcess.getInputStream()));
            final BufferedReader secure = new BufferedReader(new InputStreamReader(secureProcess.getInputStream()));
            final BufferedReader debug = new BufferedReader(new InputStreamReader(debugProcess.getInputStream()));
            final String roSecureString = secure.readLine().trim();

            // True when ro.kernel.qemu is "1", when ro.secure is non-empty but not "1", or when
            // ro.debuggable is "1"; e.g. secure "0" alone is enough, while an empty ro.secure does
            // not count.
            return "1".equals(qemu.readLine().trim()) || !"1".equals(roSecureString) && !roSecureString.isEmpty() || "1".equals(debug.readLine().trim());
        }
        catch (final IOException ignored)
        {
            // Used only when starting getprop or reading its output raises an IOException: a
            // missing Android ID or an SDK product name marks an emulator.
            final String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);

            return androidId == null || "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT);
        }
    }

    public static boolean isFingerprintHardwareDetected()
    {
        try
        {
            // Any Throwable, including a missing fingerprint service, is treated as no hardware
            // and gives false.
            return ((FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE)).isHardwareDetected();
        }
        catch (final Throwable ignored)
        {
        }

        return false;
    }

    /**
     * Opens the URL with a VIEW intent through the application, so it starts in a new task, keeps
     * no history and is kept out of recents.
     */
    public static void openUrl(final String url)
    {
        final Uri uri = Uri.parse(url);

        if (uri != null)
        {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            app.startActivityOnNewTask(intent);
        }
    }

    /**
     * A null activity does nothing. Otherwise it clears mustHide before launching, and if no
     * activity can handle the intent it shows the string errorResID as a toast instead of
     * throwing.
     */
    public static void startActivityForResultSafely(final AbstractActivity activity, final Intent intent, final int request, final int errorResID)
    {
        if (activity != null)
        {
            AbstractApplication.mustHide = false;

            try
            {
                activity.startActivityForResult(intent, request);
            }
            catch (final ActivityNotFoundException ex)
            {
                showToast(resources.getString(errorResID));
            }
        }
    }
}
