/*
 * Runs the app's one-time startup migration, which brings stored preferences and token data up to
 * the current app version. initializeOnce uses a static flag under initLock so the work runs at
 * most once per process, and it holds a partial wake lock for the whole migration. On first use it
 * reads the legacy preference values, rewrites the preferences with only the PIN code, the
 * PIN-required flag and a hashed UUID, and may turn an old encrypted seed into a new token. A
 * chain of version thresholds then runs, and each block records its progress in StoredVersionCode.
 */
package selribex.app;

import android.content.SharedPreferences;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import unnamed.ApplicationBase;
import unnamed.AppGlobals;
import unnamed.AppUtils;
import unnamed.Prefs;
import unnamed.Token;
import unnamed.Registry;
import unnamed.TokenDefaults;

public final class SelriBexApplication extends ApplicationBase {
    /**
     * Set once under initLock and never reset, so every later call returns without doing any work.
     */
    private static boolean initialized;

    public static void initializeOnce() {
        synchronized (initLock) {
            if (!initialized) {
                initialized = true;

                @SuppressWarnings("unused") TokenDefaults d = new TokenDefaults();

                // The partial wake lock keeps the CPU running until every migration step has
                // finished, and it is released only after the inner block.
                PowerManager.WakeLock wl = AppGlobals.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK);
                wl.acquire();
                synchronized (initLock) {
                    // Assess the stored app version and any preference settings then
                    // migrate them step by step to the current version.

                    int storedVer = Prefs.preferences.getInt("StoredVersionCode", 0);

                    // The key defaults to true, and the clear below removes it, so this branch
                    // runs until the final block writes false.
                    boolean isFirst = Prefs.preferences.getBoolean("IsFirstUse", true);
                    if (isFirst) {
                        String pinCode = Prefs.preferences.getString("PINCode", "");
                        String pinReq = Prefs.preferences.getString("PINRequired", "");
                        String uuidStr = Prefs.preferences.getString("UUID", "");
                        String oldSeed = Prefs.preferences.getString("SEED", "");
                        String accountName = Prefs.preferences.getString("SERIALNO", "Token Name");
                        String oldPin = Prefs.preferences.getString("PIN", "");

                        // A new random UUID has its dashes stripped, which leaves 32 hex
                        // characters.
                        if (TextUtils.isEmpty(uuidStr)) {
                            UUID uuidObj = UUID.randomUUID();
                            uuidStr = uuidObj.toString().replaceAll("[\\-]", "");
                        }

                        // A missing StoredVersionCode reads as 0, so an install with no stored
                        // code counts as an earlier version.
                        boolean earlierVersion = (storedVer < 20001000);
                        boolean migrateSeed = (!TextUtils.isEmpty(oldSeed));

                        // With no stored flag, earlier versions require a PIN only if a legacy
                        // seed exists; later versions require one only if the token store already
                        // holds a token.
                        if (TextUtils.isEmpty(pinReq)) {
                            if (earlierVersion) {
                                pinReq = ((migrateSeed) ? "Y" : "N");
                            } else {
                                pinReq = (Registry.tokenStore.count() > 0) ? "Y" : "N";
                            }
                        }

                        if (TextUtils.isEmpty(pinCode) && earlierVersion) {
                            // The legacy PIN has whitespace and line breaks removed, so " 1234\n"
                            // becomes "1234".
                            pinCode = oldPin.replaceAll("[\n\r\\s]", "");
                        }

                        String encodedUuid = AppUtils.hashUuid(uuidStr);

                        SharedPreferences.Editor editor = Prefs.preferences.edit();

                        // clear removes every other key, including SEED, PIN, SERIALNO and
                        // StoredVersionCode, so only the three values below survive; the old
                        // values are still held in local variables.
                        editor.clear();
                        editor.putString("PINCode", pinCode);
                        editor.putString("PINRequired", pinReq);
                        editor.putString("UUID", encodedUuid);
                        editor.apply();

                        if (earlierVersion && migrateSeed) {
                            NativeAPI nApi = new NativeAPI();

                            String deviceId = Settings.Secure.getString(AppGlobals.contentResolver, Settings.Secure.ANDROID_ID);

                            // The salt is a UUID built from the ANDROID_ID hash code in both
                            // halves, with dashes removed, and it is used as the decryption key
                            // for the old seed.
                            String saltVal = new UUID(deviceId.hashCode(),
                                    ((long) deviceId.hashCode()) << 32).toString().replace("-", "");

                            String seedVal = AppUtils.wrapWithKey(nApi.aes256Decrypt(oldSeed, saltVal), TokenDefaults.getSeedPrefix());

                            Token migrated = new Token("totp", accountName, seedVal, "Fendalor",
                                    60, 6, accountName, null);
                            Registry.tokenStore.add(migrated);

                            // Raising storedVer here skips the next block for installs whose seed
                            // was migrated, while the later blocks still run.
                            storedVer = 200020089;
                        }
                    }

                    // storedVer itself is never updated by these blocks, so an old install runs
                    // every block in order, and each block persists its own threshold.
                    if (storedVer < 200020089) {
                        AppUtils.saveEncoded(Settings.Secure.getString(AppGlobals.contentResolver, Settings.Secure.ANDROID_ID),
                                TokenDefaults.getSeedPrefix() + AppUtils.getDeviceSalt());

                        SharedPreferences.Editor editor = Prefs.preferences.edit();
                        editor.putInt("StoredVersionCode", 200020089);
                        editor.apply();
                    }

                    if (storedVer < 200030090) {
                        SharedPreferences.Editor editor = Prefs.preferences.edit();
                        editor.putInt("StoredVersionCode", 200030090);
                        editor.apply();
                    }

                    if (storedVer < 300000019) {
                        AppUtils.saveEncoded(TokenDefaults.getSeedPrefix() + AppUtils.getDeviceSalt(), AppUtils.getPrefix());

                        SharedPreferences.Editor editor = Prefs.preferences.edit();
                        editor.putInt("StoredVersionCode", 300000019);
                        editor.apply();
                    }

                    if (storedVer < 300010000) {
                        TokenDefaults.resetDefaults();
                    }

                    // IsFirstUse becomes false only when the current versionCode exceeds
                    // storedVer.
                    if (storedVer < AppGlobals.versionCode) {
                        SharedPreferences.Editor editor = Prefs.preferences.edit();
                        editor.putInt("StoredVersionCode", AppGlobals.versionCode);
                        editor.putBoolean("IsFirstUse", false);
                        editor.apply();
                    }
                }
                wl.release();
            }
        }
    }
}
