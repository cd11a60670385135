package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import f0.android.AbstractActivity;

import selribex.app.TokenApplication;
import selribex.start.StartActivity;

/**
 * Startup of the launcher screen: it asks once for the notification permission that push
 * requests need, then opens the PIN login when the PIN lock is in use, or goes straight to the
 * start screen.
 */
public final class StartController extends ActivityLauncher {
    /**
     * This is static, so the request is made at most once per process, even if the user refuses
     * and the screen is created again.
     */
    private static boolean notificationPermissionAsked;

    public StartController() {
        super((Class<AbstractActivity>) (Class) StartActivity.class);
    }

    public final void continueStartup() {
        TokenApplication.initialize();
        AbstractActivity activity = getActivity();
        // Below Android 13 there is no notification permission to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notificationPermissionAsked
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionAsked = true;
            // The answer, whatever it is, continues the startup (request code 15).
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 15);
            return;
        }
        // Without a permission request, startup continues at once.
        onPermissionsGranted();
    }

    public final void onPermissionsGranted() {
        AbstractActivity activity = getActivity();
        // With the PIN lock on and no valid session, the login comes first. The pending flag is
        // set before startLogin so it is in place when the login screen runs.
        if (LoginState.isPinEnabled() && !LoginState.pinSessionValid) {
            LoginState.setPendingLogin(true);
            LoginState.startLogin(activity);
        } else {
            LoginState.navigateToStartScreen(activity);
        }
    }
}
