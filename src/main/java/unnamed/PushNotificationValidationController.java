package unnamed;

import android.text.TextUtils;

import f0.android.AbstractActivity;

import selribex.pushnotifications.PushNotificationActionActivity;
import selribex.pushnotifications.PushNotificationValidationActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class PushNotificationValidationController extends ActivityLauncher {

	public String nonce;
	public String signature;
	public String pushToken;
	public String challengeId;
	public String requestId = "";
	public String message = "";
	public boolean accepted;
	public PushRequest request;
	// Set by LoginTask when a certificate problem stopped the request: mode says what to do, and
	// accountId, passcode, host and certFingerprint are the URL, body, pinned and server
	// fingerprints to send it again with.
	public String mode;
	public String accountId;
	public String passcode;
	public String host;
	public String certFingerprint;

	public PushNotificationValidationController() {
		super((Class<AbstractActivity>) (Class) PushNotificationValidationActivity.class);
	}

	public final void setPendingRequest(final String requestId, final String message, final boolean accepted, final PushRequest req) {
		this.requestId = requestId;
		this.message = message;
		this.accepted = accepted;
		this.request = req;
		this.mode = message;
	}

	/**
	 * Drops the shown result, so the screen opens again only for a new one.
	 */
	public static void reset() {
		PushNotificationValidationController c = PushNotificationValidationActivity.CONTROLLER;
		c.message = "";
		c.mode = null;
		c.requestId = "";
		c.accepted = false;
	}

	/**
	 * Closes the result and goes on with the next push request still waiting.
	 */
	public final void submit() {
		cancel();
		processPendingNotifications();
	}

	public final void clearPendingRequest() {
		request = null;
	}

	/**
	 * Undated or unparseable requests launch and the loop goes on. Expired ones are removed. The
	 * first live dated one launches and ends the scan. Launched entries stay in the cache.
	 */
	public static void processPendingNotifications() {
		final HashMap requests = AlertHelper.notificationCache;
		if (!requests.isEmpty()) {
			final Iterator it = requests.keySet().iterator();
			while (it.hasNext()) {
				final String key = (String) it.next();
				PushRequest req = (PushRequest) (AlertHelper.notificationCache).get(key);
				final String expireDate = req.expiration;
				if (TextUtils.isEmpty(expireDate)) {
					PushNotificationActionActivity.CONTROLLER.request = req;
					PushNotificationActionActivity.CONTROLLER.launch();
				} else {
					// Expiration is parsed as local time in yyyy-MM-dd HH:mm:ss. A parse failure
					// is treated like a live undated request.
					DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					try {
						Date d = dformat.parse(expireDate);
						// Expired only when now is strictly after the expiration time.
						if (new Date().compareTo(d) > 0) {
							// expired: drop it through the iterator so the loop can go on
							it.remove();
						} else {
							PushNotificationActionActivity.CONTROLLER.request = req;
							PushNotificationActionActivity.CONTROLLER.launch();
							return;
						}
					} catch (Exception e) {
						PushNotificationActionActivity.CONTROLLER.request = req;
						PushNotificationActionActivity.CONTROLLER.launch();
					}
				}
			}
		}
	}
}
