/*
 * At process start it registers activity tracking and applies the chosen or device locale to the
 * app's resources. A static initialize runs a one-time preference migration and registers the
 * high-importance push channel.
 */
package selribex.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.LocaleList;

import f0.android.AbstractApplication;
import f0.android.Device;

import java.util.Locale;

import unnamed.ActivityTracker;
import unnamed.ApplicationPreferences;
import unnamed.LoginState;
import unnamed.PreferenceMigrator;
import unnamed.PreferencesConfig;
import unnamed.StringResourceIds;

public final class TokenApplication extends AbstractApplication {

  /**
   * Set and read only inside the synchronized block, so concurrent initialize calls run the
   * migration once.
   */
  private static volatile boolean initialized;

  @Override
  public PreferencesConfig getPreferences() {
    return new ApplicationPreferences();
  }

  @Override
  public void onCreate() {
    super.onCreate();

    registerActivityLifecycleCallbacks(new ActivityTracker());

    SharedPreferences prefs = Device.preferences;
    // Same locale choice as AbstractTokenActivity.onCreate: default follows the device's first
    // locale, and any other stored value goes to getLocale.
    if (prefs.getString("languageSelection", "default")
        .equalsIgnoreCase("default")) {
      Locale newLocale = getLocale(LocaleList.getDefault().get(0).getLanguage());

      Locale.setDefault(newLocale);
      Resources res = getResources();
      Configuration config = res.getConfiguration();
      config.setLocale(newLocale);
      res.updateConfiguration(config, res.getDisplayMetrics());
    } else {
      Locale newLocale = getLocale(
          prefs.getString("languageSelection", "default"));

      Locale.setDefault(newLocale);
      Resources res = getResources();
      Configuration config = res.getConfiguration();
      config.setLocale(newLocale);
      res.updateConfiguration(config, res.getDisplayMetrics());
    }

    extras = new Object[] { LoginState.class };
  }

  public static void initialize() {
    synchronized (LOCK) {
      // Only the first call migrates. The channel below is created on every call, and Android
      // treats creating an existing channel id as an update, not as a duplicate.
      if (!initialized) {
        initialized = true;
        new PreferenceMigrator();
        PreferenceMigrator.migrateStoredVersion();
      }
      // The login request channel uses high importance, red lights and vibration.
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel notificationChannel = new NotificationChannel("selribex_push_channel",
          Device.resources.getString(StringResourceIds.pn_login_request), importance);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.RED);
      notificationChannel.enableVibration(true);
      Device.notificationManager.createNotificationChannel(notificationChannel);
    }
  }
}
