package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import selribex.main.OtpTokenListActivity;
import selribex.main.PinVerifyActivity;
import selribex.main.WelcomeActivity;
import selribex.pushnotifications.AuthenticateApproveActivity;
import selribex.pushnotifications.PushNotificationActionActivity;
import selribex.pushnotifications.PushNotificationValidationActivity;
import selribex.service.LoginRequestDenyService;
import selribex.service.TokenFirebaseMessagingService;
import selribex.start.StartActivity;
import stub.TokenServer;
import unnamed.ErrorResult;
import unnamed.ViewIds;

public class PushTest extends ServerTest {
    private String serial;

    /** Hands the server's push message to the app's messaging service, as FCM does. */
    private Notification deliver(Map<String, String> data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        data.forEach(message::putExtra);
        Robolectric.buildService(TokenFirebaseMessagingService.class, message).create().startCommand(0, 1);
        idle();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(96124692);
    }

    /** Taps the notification: the start screen hands the request to the push screen. */
    private PushNotificationActionActivity tap(Notification notification) {
        Intent start = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, start).setup();
        return next(PushNotificationActionActivity.class);
    }

    private String dialogText(int id) {
        ErrorResult dialog = (ErrorResult) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Approves or denies in the request dialog of the push screen, behind the PIN. */
    private String answerOnScreen(Map<String, String> push, int button) {
        PushNotificationActionActivity screen = tap(deliver(push));
        PinVerifyActivity verify = nextForResult(screen, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(screen, verify);
        ErrorResult request = (ErrorResult) ShadowDialog.getLatestDialog();
        assertEquals("alice", ((TextView) request.findViewById(ViewIds.username_value)).getText().toString());
        request.findViewById(button).performClick();
        next(PushNotificationValidationActivity.class);
        return dialogText(ViewIds.pn_validation_message);
    }

    /** The intent behind a button of the request notification. */
    private Intent action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                return shadowOf(action.actionIntent).getSavedIntent();
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void approveAndDenyReachTheServer() throws Exception {
        WelcomeActivity welcome = welcomeWithPin("1234");
        scan(welcome, server.addServerCode(TokenServer.TOTP, false, false, true));
        next(OtpTokenListActivity.class);
        serial = server.tokens.keySet().iterator().next();

        Map<String, String> push = server.push(serial, 120);
        assertEquals("Request answered.", answerOnScreen(push, ViewIds.btnApprove));
        assertEquals("approved", lastAnswer());

        push = server.push(serial, 120);
        answerOnScreen(push, ViewIds.btnDeny);
        assertEquals("denied", lastAnswer());

        // The notification's buttons: Approve opens the PIN check first, Deny goes to its service.
        Notification notification = deliver(server.push(serial, 120));
        Intent approve = action(notification, "Approve");
        assertEquals(AuthenticateApproveActivity.class.getName(), approve.getComponent().getClassName());
        AuthenticateApproveActivity approving = show(AuthenticateApproveActivity.class, approve);
        PinVerifyActivity verify = nextForResult(approving, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(approving, verify);
        next(PushNotificationValidationActivity.class);
        assertEquals("approved", lastAnswer());

        notification = deliver(server.push(serial, 120));
        Intent deny = action(notification, "Deny");
        assertEquals(LoginRequestDenyService.class.getName(), deny.getComponent().getClassName());
        Robolectric.buildIntentService(LoginRequestDenyService.class, deny).create().get().onHandleIntent(deny);
        next(PushNotificationValidationActivity.class);
        assertEquals("denied", lastAnswer());

        // A request for a token this device doesn't hold.
        Map<String, String> stranger = server.push(serial, 120);
        stranger.put("sn", "FTKMOB0000000000");
        PushNotificationActionActivity screen = tap(deliver(stranger));
        verify = nextForResult(screen, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(screen, verify);
        assertEquals("No token on this device matches the request.", ((ErrorResult) ShadowDialog.getLatestDialog()).builder.message.toString());

        // The server is down.
        push = server.push(serial, 120);
        server.stop();
        assertEquals("No answer from the server.", answerOnScreen(push, ViewIds.btnApprove));
    }

    private String lastAnswer() {
        String last = null;
        for (TokenServer.Push p : server.pushes.values()) {
            last = p.answer;
        }
        return last;
    }
}
