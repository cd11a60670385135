package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so LoginState knows when the app is in the background.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private int started;

    @Override
    public final void onActivityStarted(Activity activity) {
        started++;
        // Any start marks the app as in the foreground at once.
        LoginState.appBackground = false;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        started--;
        // Background only when no started activity is left, and also if the count drops below
        // zero. Example: A starts, B starts, A stops leaves 1, so the app is still in the
        // foreground.
        LoginState.appBackground = started <= 0;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
