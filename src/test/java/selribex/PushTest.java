/*
 * Runs push login requests end to end against the local TokenServer. A token is first activated by
 * scanning a server code. Each push is then delivered to the messaging service and answered,
 * either from the push screen's dialog or from the notification's buttons. Each answer is checked
 * on the server side with lastAnswer, which reads the answer of the last push the server recorded.
 * PIN 1234 is used throughout because answerOnScreen enters that PIN.
 */
package selribex;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Intent;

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
import stub.TokenServer;
import unnamed.AppDialog;
import unnamed.ViewIds;

public class PushTest extends ServerTest {
    @Test
    public void approveAndDenyReachTheServer() throws Exception {
        WelcomeActivity welcome = welcomeWithPin("1234");
        // An 8-digit, 60-second token: the server checks the code the app sends with both.
        scan(welcome, server.addServerCode(TokenServer.TOTP, true, true, true));
        next(OtpTokenListActivity.class);
        // The scan is the only activation in this test, so the first key of the server's token map
        // is the device's serial.
        serial = server.tokens.keySet().iterator().next();

        Map<String, String> push = server.push(serial, 120);
        // answerOnScreen returns the message shown by the result screen, and the server has
        // recorded the answer by then.
        assertEquals("Request answered.", answerOnScreen(push, ViewIds.btnApprove));
        assertEquals("approved", lastAnswer());

        push = server.push(serial, 120);
        answerOnScreen(push, ViewIds.btnDeny);
        assertEquals("denied", lastAnswer());

        // The notification's buttons: Approve opens the PIN check first, Deny goes to its service.
        Notification notification = deliver(server.push(serial, 120));
        Intent approve = action(notification, "Approve");
        assertEquals(AuthenticateApproveActivity.class.getName(), approve.getComponent().getClassName());
        // Approving from the notification does not answer at once. The approve screen first asks
        // for the PIN for a result, and only after that does the validation screen send the
        // answer.
        AuthenticateApproveActivity approving = show(AuthenticateApproveActivity.class, approve);
        PinVerifyActivity verify = nextForResult(approving, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(approving, verify);
        next(PushNotificationValidationActivity.class);
        assertEquals("approved", lastAnswer());

        notification = deliver(server.push(serial, 120));
        Intent deny = action(notification, "Deny");
        assertEquals(LoginRequestDenyService.class.getName(), deny.getComponent().getClassName());
        // Building the intent service does not run its work, so onHandleIntent is called directly
        // with the Deny intent.
        Robolectric.buildIntentService(LoginRequestDenyService.class, deny).create().get().onHandleIntent(deny);
        next(PushNotificationValidationActivity.class);
        assertEquals("denied", lastAnswer());

        // A request for a token this device doesn't hold.
        Map<String, String> stranger = server.push(serial, 120);
        // Only the serial in the pushed data is swapped, so the request is otherwise well formed
        // but names a token the app does not hold.
        stranger.put("sn", "FTKMOB0000000000");
        PushNotificationActionActivity screen = tap(deliver(stranger));
        verify = nextForResult(screen, PinVerifyActivity.class);
        enterPin(verify, "1234");
        returnResult(screen, verify);
        assertEquals("No token on this device matches the request.", ((AppDialog) ShadowDialog.getLatestDialog()).builder.message.toString());

        // The server is down.
        push = server.push(serial, 120);
        // The push data is already in hand, so the app can still show the request. Only sending
        // its answer to the stopped server fails.
        server.stop();
        assertEquals("No answer from the server.", answerOnScreen(push, ViewIds.btnApprove));
    }

}
