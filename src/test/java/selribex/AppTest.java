package selribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import selribex.start.StartActivity;
import stub.TokenServer;
import unnamed.LoginState;
import unnamed.ViewIds;

/**
 * Runs the app as the launcher would, one screen after the other, on Robolectric. Each test class
 * gets a JVM of its own (surefire reuseForks=false), since the app keeps its state in statics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Controllers of the screens shown so far, so returnResult can drive the caller's lifecycle.
     */
    private final java.util.Map<Activity, ActivityController<?>> built = new java.util.HashMap<>();
    private ActivityController<?> top;

    /** The shown screen goes to the background, or away when it finished, as a new one opens. */
    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        // A screen that returnResult already destroyed gets no further lifecycle calls.
        if (top != null && !top.get().isDestroyed()) {
            top.pause().stop();
            if (top.get().isFinishing()) {
                top.destroy();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        built.put(controller.get(), controller);
        top = controller;
        idle();
        return controller.get();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the launcher activity, with the notification permission already granted, and
     * returns the screen it leads to.
     */
    protected Activity launch() {
        // Granted up front, so no permission prompt interrupts startup.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), StartActivity.class);
        Robolectric.buildActivity(StartActivity.class, intent).setup();
        return next();
    }

    /** Creates and resumes the activity the app started last, once it has started one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        Intent last;
        // Drains the later starts and opens only the last one. Earlier starts are never shown.
        while ((last = shadowOf(app()).getNextStartedActivity()) != null) {
            intent = last;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return show(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T next(Class<T> type) {
        Activity activity = next();
        assertEquals(type, activity.getClass());
        return type.cast(activity);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds. The 20 ms sleeps let background threads run between looper
        // passes.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The code a time-based token shows now, for a 30 second period. */
    protected static String totp(byte[] key, int digits) {
        // The time step is the epoch milliseconds divided by 30000.
        return TokenServer.otp(key, System.currentTimeMillis() / 30000L, digits);
    }

    /** The screen a caller started for a result, created and resumed. */
    protected <T extends Activity> T nextForResult(Activity caller, Class<T> type) {
        idle();
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Drains the application's record of the same start, so a later next() does not open it
        // again.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the same start, seen by the application
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(type, intent);
    }

    /**
     * Hands a finished screen's result back to the screen that asked for it, which was paused
     * meanwhile and resumes.
     */
    protected void returnResult(Activity caller, Activity finished) {
        idle();
        ActivityController<?> controller = built.get(caller);
        if (controller != null) {
            // The finished screen is torn down and the caller restarted before the result arrives,
            // and it resumes only after, as Android orders it.
            built.get(finished).pause().stop().destroy();
            controller.restart().start();
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        if (controller != null) {
            controller.resume();
            top = controller;
        }
        idle();
    }

    /**
     * Answers the device's credential check that a screen started for request 200. A screen that
     * stays is paused meanwhile, and resumes.
     */
    protected void deviceCheck(Activity screen, int resultCode) {
        Intent check;
        do {
            // the screens the app started before, as Robolectric records them for the application
            check = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL.equals(check.getAction()));
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the same start, seen by the application
        }
        // A finishing screen gets no pause or resume.
        ActivityController<?> controller = screen.isFinishing() ? null : built.get(screen);
        if (controller != null) {
            controller.pause();
        }
        shadowOf(screen).receiveResult(check, resultCode, null);
        if (controller != null) {
            controller.resume();
        }
        idle();
    }

    /** The unlock window has passed; the next touch on the list locks the app. */
    protected void lockAfterWindow(Activity list) {
        // One millisecond in the past, so the unlock window has already ended.
        LoginState.pinLockUntil = System.currentTimeMillis() - 1;
        list.onUserInteraction();
        // Runs the main-looper work posted for up to two seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Types a PIN into a PIN screen; the screen submits it once it is complete. */
    protected void enterPin(Activity pinScreen, String pin) {
        ((EditText) pinScreen.findViewById(ViewIds.editText_pin_field)).setText(pin);
        // Runs the main looper so that the submission goes through.
        idle();
    }
}
