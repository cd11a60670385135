package selribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import selribex.main.PinSetActivity;
import selribex.main.PinVerifyActivity;
import selribex.main.WelcomeActivity;
import selribex.pushnotifications.PushNotificationActionActivity;
import selribex.pushnotifications.PushNotificationValidationActivity;
import selribex.service.TokenFirebaseMessagingService;
import selribex.start.StartActivity;
import stub.TokenServer;
import unnamed.AppDialog;
import unnamed.ViewIds;

/**
 * An app run against the local stand-in server (stubs/server), with a PIN set from the welcome
 * screen as a fresh install does.
 */
public abstract class ServerTest extends AppTest {
    protected TokenServer server;
    protected String serial;
    private FileLock portLock;

    /** The codes name port 8688: a lock file keeps the server tests of other forks waiting. */
    @Before
    public void startServer() throws Exception {
        // lock() blocks until no other process holds the file. The lock is released only when
        // stopServer closes the channel. StandardOpenOption.CREATE makes the file but not the
        // target folder.
        portLock = FileChannel.open(Paths.get("target/server.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        server = new TokenServer("activation.example", 8688, "target/keys/server.p12");
    }

    @After
    public void stopServer() throws Exception {
        // The server stops before the lock is released, so a waiting fork never binds 8688 while
        // this server still holds it.
        server.stop();
        portLock.channel().close();
    }

    /** Fresh install: sets the PIN from the welcome screen and returns the welcome screen. */
    protected WelcomeActivity welcomeWithPin(String pin) {
        WelcomeActivity welcome = (WelcomeActivity) launch();
        welcome.findViewById(ViewIds.btn_set_pin).performClick();
        PinSetActivity set = next(PinSetActivity.class);
        // Entered twice: once to choose the PIN and once to confirm it.
        enterPin(set, pin);
        enterPin(set, pin);
        return next(WelcomeActivity.class);
    }

    /** Hands a QR code to the welcome screen as the scanner returns it. */
    protected void scan(WelcomeActivity welcome, String code) {
        // Granted before the click, so the click can go straight to the scanner.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        welcome.findViewById(ViewIds.btn_scan_barcode).performClick();
        idle();
        Intent request = shadowOf(welcome).getNextStartedActivityForResult().intent;
        // Drops the scanner start from the application's queue as well, so the next call to next()
        // does not find it.
        shadowOf(app()).getNextStartedActivity();
        shadowOf(welcome).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** Hands the server's push message to the app's messaging service, as FCM does. */
    protected Notification deliver(Map<String, String> data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        data.forEach(message::putExtra);
        // Flags 0 and start id 1. The messaging service routes the intent by its action.
        Robolectric.buildService(TokenFirebaseMessagingService.class, message).create().startCommand(0, 1);
        idle();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when the app posted no notification under this id.
        return shadowOf(notifications).getNotification(96124692);
    }

    /** Taps the notification: the start screen hands the request to the push screen. */
    protected PushNotificationActionActivity tap(Notification notification) {
        Intent start = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, start).setup();
        return next(PushNotificationActionActivity.class);
    }

    /**
     * Fails with a ClassCastException if the latest dialog is not an AppDialog, or if the view is
     * not a TextView.
     */
    protected String dialogText(int id) {
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Approves or denies in the request dialog of the push screen, behind the PIN. */
    protected String answerOnScreen(Map<String, String> push, int button) {
        requestOnScreen(push, button);
        return dialogText(ViewIds.pn_validation_message);
    }

    /** Answers in the request dialog of the push screen, behind the PIN; returns the result screen's dialog. */
    protected AppDialog requestOnScreen(Map<String, String> push, int button) {
        PushNotificationActionActivity screen = tap(deliver(push));
        PinVerifyActivity verify = nextForResult(screen, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(screen, verify);
        AppDialog request = (AppDialog) ShadowDialog.getLatestDialog();
        // The request dialog must name the user the server sent.
        assertEquals("alice", ((TextView) request.findViewById(ViewIds.username_value)).getText().toString());
        request.findViewById(button).performClick();
        return resultDialog();
    }

    /** The dialog of the result screen. A certificate check that fails is retried, and the result screen opens again. */
    protected AppDialog resultDialog() {
        // A started activity instead of a dialog means a failed certificate check opened the
        // result screen again, so the loop takes that screen and waits once more.
        do {
            next(PushNotificationValidationActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppDialog || shadowOf(app()).peekNextStartedActivity() != null);
        } while (!(ShadowDialog.getLatestDialog() instanceof AppDialog));
        return (AppDialog) ShadowDialog.getLatestDialog();
    }

    /** The intent behind a button of the request notification. */
    protected Intent action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                return shadowOf(action.actionIntent).getSavedIntent();
            }
        }
        // A missing button fails the test, with the title as the message.
        throw new AssertionError(title);
    }

    protected String lastAnswer() {
        // Gives the answer of the last push in the map's iteration order. It is null when there
        // are no pushes or that push has no answer.
        String last = null;
        for (TokenServer.Push p : server.pushes.values()) {
            last = p.answer;
        }
        return last;
    }
}
