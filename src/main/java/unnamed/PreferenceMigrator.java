/*
 * Upgrades stored preferences and account records from the stored version code to the app's
 * current one. migrateStoredVersion takes an optional partial wake lock and
 * DatabaseHelperBase.lock, runs initPreferences on first use, then runs each step whose threshold
 * is above the stored code, in ascending order. Each step records its threshold through
 * storeVersionCode. The final write stores the current code and clears IsFirstUse. Preference
 * writes lock on the SharedPreferences object itself.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import f0.android.Device;

public final class PreferenceMigrator {
  static {
    // Forces initialisation of Device.
    Charset charset = Device.utf8;
  }

  /**
   * Returns the ANDROID_ID, left-padded to 16 characters.
   *
   * @return device ID
   */
  public static String getDeviceId() {
    String id = Settings.Secure.getString(Device.contentResolver, Settings.Secure.ANDROID_ID);
    if (id == null) {
      // Each call returns different random text, so two calls never yield the same ID when
      // ANDROID_ID is absent.
      return Strings.randomString(16);
    }
    else {
      int length = id.length();
      if (length < 16) {
        // For example, a 12-character ID gets 4 random characters prepended; an ID of 16 or more
        // characters is returned unchanged.
        return Strings.randomString(16 - length) + id;
      }
      return id;
    }
  }

  public static void migrateStoredVersion() {
    final String tag = Device.packageName;
    PowerManager.WakeLock wakelock = null;
    try {
      wakelock = Device.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
    }
    catch (Throwable ignored) {
      // Runs without a wake lock.
    }
    if (wakelock != null) {
      wakelock.acquire();
    }
    synchronized (DatabaseHelperBase.lock) {
      final SharedPreferences preferences = Device.preferences;
      // A missing key reads as 0, so a fresh install runs every step below.
      final int storedVersionCode = preferences.getInt("StoredVersionCode", 0);
      // Taken once, so the two PIN key steps below use the same random padding.
      final String deviceId = getDeviceId();
      if (preferences.getBoolean("IsFirstUse", true)) {
        // initPreferences clears the stored version, but the steps below still compare against the
        // value read above.
        initPreferences(storedVersionCode);
      }

      // Replaces the ANDROID_ID based PIN key with device ID + PIN code.
      if (storedVersionCode < 200020089) {
        String AndroidID = Settings.Secure.getString(Device.contentResolver, Settings.Secure.ANDROID_ID);
        if (AndroidID == null) {
          // Gives migrateAccountsKey a non-null old key when the device has no ANDROID_ID.
          AndroidID = "";
        }
        LoginState.migrateAccountsKey(AndroidID, deviceId + StringUtils.normalize(preferences.getString("PINCode", "")));
        storeVersionCode(200020089);
      }
      // Store no-op release
      if (storedVersionCode < 200030090) {
        storeVersionCode(200030090);
      }

      if (storedVersionCode < 300000019) {
        // Uses the same deviceId as the earlier step, so when both run in one call this old key
        // matches the one just written.
        final String oldSalt = deviceId + (StringUtils.normalize(preferences.getString("PINCode", "")));
        String newSalt = LoginState.getUuidKey();

        LoginState.migrateAccountsKey(oldSalt, newSalt);
        storeVersionCode(300000019);
      }

      if (storedVersionCode < 300010022) {
        // fixAccountNames records its own version code, 300010022.
        fixAccountNames();
      }

      if (storedVersionCode < 300020000) {
        synchronized (preferences) {
          SharedPreferences.Editor editor = preferences.edit();
          // Sets the length to 4 regardless of any earlier value.
          editor.putInt("PINLength", 4);
          editor.apply();
          editor.commit();
        }
        storeVersionCode(300020000);
      }

      if (storedVersionCode < 400010035) {
        // migratePinLength records its own version code, 400010035.
        migratePinLength();
      }

      if (storedVersionCode < 401000054) {
        final int oPinLength = preferences.getInt("PINLength", 0);

        synchronized (preferences) {
          SharedPreferences.Editor editor = preferences.edit();
          // A missing PINLength is copied as 0.
          editor.putInt("PINLengthCurrent", oPinLength);
          editor.apply();
          editor.commit();
        }

        storeVersionCode(401000054);
      }

      if (storedVersionCode < 401010060) {
        final int oRequiredType = preferences.getInt("PINRequiredType", 0);

        synchronized (preferences) {
          SharedPreferences.Editor editor = preferences.edit();
          // Writes the value back unchanged, so an absent key becomes an explicit 0.
          editor.putInt("PINRequiredType", oRequiredType);
          editor.apply();
          editor.commit();
        }

        storeVersionCode(401010060);
      }

      if (storedVersionCode < 402020078) {
        storeVersionCode(401010060);
      }

      final int currentVersionCode = Device.versionCode;
      // IsFirstUse becomes false only here, when the stored code is below the current one.
      if (storedVersionCode < currentVersionCode) {
        synchronized (preferences) {
          SharedPreferences.Editor editor = preferences.edit();
          editor.putInt("StoredVersionCode", currentVersionCode);
          editor.putBoolean("IsFirstUse", false);
          editor.apply();
          editor.commit();
        }
      }
    }
    if (wakelock != null) {
      // Released only after both locks have been let go.
      wakelock.release();
    }
  }

  public static void storeVersionCode(int code) {
    final SharedPreferences preferences = Device.preferences;
    synchronized (preferences) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("StoredVersionCode", code);
      editor.apply();
      editor.commit();
    }
  }

  public static void initPreferences(int storedVersionCode) {
    final SharedPreferences preferences = Device.preferences;
    String newPin = preferences.getString("PINCode", "");
    String preferencePINRequired = preferences.getString("PINRequired", "");
    String newUUID = preferences.getString("UUID", "");
    // A missing UUID is replaced by a random one without dashes, which is 32 hex characters.
    if (TextUtils.isEmpty(newUUID)) newUUID = UUID.randomUUID().toString().replaceAll("[\\-]", "");

    String newSEED = preferences.getString("SEED", "");
    String newSERIALNO = preferences.getString("SERIALNO", "Token Name");
    String oldPin = preferences.getString("PIN", "");

    // A fresh install reads 0 here, so it also counts as an update.
    final boolean isUpdate = storedVersionCode < 20001000;
    final boolean hasSeed = !TextUtils.isEmpty(newSEED);

    if (TextUtils.isEmpty(preferencePINRequired)) {
      if (isUpdate) {
        preferencePINRequired = hasSeed ? "Y" : "N";
      }
      else {
        // For a non-update, a PIN is required only when at least one account exists.
        preferencePINRequired = DatabaseProvider.dbHelper.countAccounts() > 0 ? "Y" : "N";
      }
    }

    if (TextUtils.isEmpty(newPin) && isUpdate) {
      // Strips line breaks and other whitespace from the legacy PIN.
      newPin = oldPin.replaceAll("[\n\r\\s]", "");
    }

    final String serial = !TextUtils.isEmpty(newUUID) ? TokenCipher.encrypt(newUUID, DeviceKey.deviceKey) : null;

    // Rewrites the preferences with only the PIN, PIN requirement and encoded UUID.
    synchronized (preferences) {
      SharedPreferences.Editor editor = preferences.edit();

      // SharedPreferences applies clear before the puts, so the three values below survive.
      editor.clear();
      editor.putString("PINCode", newPin);
      editor.putString("PINRequired", preferencePINRequired);
      editor.putString("UUID", serial);
      editor.apply();
      editor.commit();
    }
  }

  public static void fixAccountNames() {
    final ArrayList<Account> accounts = DatabaseProvider.dbHelper.getAllAccounts();
    for (final Account account : accounts) {
      final String name = account.name;
      // Skips nameless and locked accounts.
      if (TextUtils.isEmpty(name) || account.isLocked()) continue;
      String seed = StringUtils.normalize(account.issuer);
      if (!seed.isEmpty()) {
        if (seed.contains(name)) continue;
        // For example, name "bob" with issuer "Example" becomes "bob:Example"; an issuer that
        // already contains the name is left alone.
        seed = Strings.concat(name, ":", seed);
      }
      else {
        seed = name;
      }
      DatabaseProvider.dbHelper.updateNameAndSeed(new Account(account, seed));
    }
    // Recorded even when no account changed.
    storeVersionCode(300010022);
  }

  public static void migratePinLength() {
    final SharedPreferences preferences = Device.preferences;
    final int oPinLength = preferences.getInt("PINLength", 0);

    synchronized (preferences) {
      SharedPreferences.Editor editor = preferences.edit();
      if (oPinLength < 4) {
        // Raises a short or missing length to 4, for example 0 to 4; lengths of 4 or more stay as
        // they are.
        editor.putInt("PINLength", 4);
      }
      editor.apply();
      editor.commit();
    }

    final ArrayList<Account> accounts = DatabaseProvider.dbHelper.getAllAccounts();
    for (final Account account : accounts) {
      String seed = StringUtils.normalize(account.issuer);
      if (!seed.isEmpty()) {
        // Only locked accounts whose issuer equals their name, ignoring case, are rewritten, for
        // example issuer "Bob" with name "bob".
        if (seed.equalsIgnoreCase(account.name) && account.isLocked()) {
          seed = StringUtils.normalize(account.name);
          DatabaseProvider.dbHelper.updateNameAndSeed(new Account(account, seed));
        }
      }
    }

    storeVersionCode(400010035);
  }
}
