package selribex;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;

import f0.android.Device;

import selribex.main.OtpTokenListActivity;
import selribex.main.PinLogoutActivity;
import selribex.main.WelcomeActivity;
import unnamed.AccountDatabase;
import unnamed.LoginState;
import unnamed.PreferenceMigrator;
import unnamed.TotpToken;

public class StartTest extends AppTest {
    @Test
    public void launcherLeadsToTheScreenThatApplies() {
        // A fresh install holds no token and lands on the welcome screen.
        assertEquals(WelcomeActivity.class, launch().getClass());

        new TotpToken("Example:alice", "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
        assertEquals(OtpTokenListActivity.class, launch().getClass());

        // With a PIN, a new start opens the lock screen first.
        LoginState.setPinCode("2468");
        // The lock screen needs both a PIN that is required and no open PIN session.
        LoginState.setPinRequired(true);
        LoginState.setPinSession(false);
        PinLogoutActivity lock = (PinLogoutActivity) launch();
        enterPin(lock, "2468");
        next(OtpTokenListActivity.class);

        // An update from a version that kept the seeds under the key of a short ANDROID_ID.
        Settings.Secure.putString(Device.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3");
        // The seed is read before the key moves, and it must come back the same after migration.
        String seed = LoginState.decodeStoredValue(AccountDatabase.getAllAccounts().get(0).seed);
        // Puts the stored seeds under the short-id key, as the earlier version left them.
        LoginState.migrateAccountsKey(LoginState.getUuidKey(), "a1b2c3");
        // The stored version code decides which migration steps run.
        Device.preferences.edit().putInt("StoredVersionCode", 200010000).commit();

        // The update runs both key steps at once.
        PreferenceMigrator.migrateStoredVersion();
        assertEquals(seed, LoginState.decodeStoredValue(AccountDatabase.getAllAccounts().get(0).seed));
    }
}
