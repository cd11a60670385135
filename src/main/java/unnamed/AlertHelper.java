/*
 * Builds and posts the app's push notifications and the PendingIntents their taps and buttons
 * fire. A login request notification takes the payload map's iv, ciphertext and sn values and
 * turns them into a PushRequest. The request's isTransaction flag picks between a transaction
 * layout without buttons and a login layout with deny and approve actions. Every PendingIntent
 * carries the same three payload values on to an activity, service or receiver. Both show methods
 * post under one fixed notification id, so each new notification replaces the one before it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import f0.android.Device;

import selribex.app.NotificationInvalidServerActionReceiver;
import selribex.pushnotifications.AuthenticateApproveActivity;
import selribex.service.LoginRequestDenyService;
import selribex.service.LoginRequestIntentService;
import selribex.start.StartActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AlertHelper {

    public static final HashMap notificationCache;
    public static final int iconResId;
    public static final Uri defaultSoundUri;

    static {
        // Both notification builders use this default notification sound and this launcher
        // drawable as their small icon.
        notificationCache = new HashMap();
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        iconResId = R.drawable.ic_launcher_ftm;
    }

    /**
     * Gives back the stored token only while the user allows notifications for the app, and
     * otherwise an empty string, so callers never get a token from a device that cannot show
     * pushes.
     */
    public static String getFirebaseId() {
        String deviceToken = "";
        if (Device.notificationManager.areNotificationsEnabled()) {
            deviceToken = Device.preferences.getString("FirebaseId", "");
        }
        return deviceToken;
    }

    /**
     * Approve either opens AuthenticateApproveActivity or starts LoginRequestIntentService with
     * action "approve", depending on LoginState.canSkipPin(). In both cases the iv, ciphertext and
     * sn values go along as string extras. Any of them that is not a String in the map throws
     * ClassCastException at the cast.
     */
    public static PendingIntent createApprovePendingIntent(Map data)
    {
        // Only the low 32 bits of the clock survive the cast. Each call therefore tends to get its
        // own request code, which keeps the system from handing back an earlier PendingIntent for
        // the same component.
        final int requestCode = (int) System.currentTimeMillis();
        int flags = PendingIntent.FLAG_ONE_SHOT;
        Intent intent;
        Bundle extras;
        // From Android 12 the one-shot flag is replaced by, not combined with, the immutable flag,
        // since that platform requires every PendingIntent to state its mutability.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        if (LoginState.canSkipPin()) {
            intent = new Intent(Device.app, AuthenticateApproveActivity.class);
            extras = new Bundle();
            extras.putString("iv", StringUtils.nullToEmpty((String) data.get("iv")));
            extras.putString("ciphertext", StringUtils.nullToEmpty((String) data.get("ciphertext")));
            extras.putString("sn", StringUtils.nullToEmpty((String) data.get("sn")));
            // NEW_TASK together with CLEAR_TASK starts the activity in a freshly cleared task, so
            // no earlier screen of the app sits behind the approval screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(extras);

            PendingIntent pending = PendingIntent.getActivity(Device.app, requestCode, intent, flags);
            return pending;
        } else {
            // Without the PIN skip the approval runs in the background as a service request, so no
            // screen opens when the button is pressed.
            intent = new Intent(Device.app, LoginRequestIntentService.class);
            extras = new Bundle();
            extras.putString("action", "approve");
            extras.putString("iv", StringUtils.nullToEmpty((String) data.get("iv")));
            extras.putString("ciphertext", StringUtils.nullToEmpty((String) data.get("ciphertext")));
            extras.putString("sn", StringUtils.nullToEmpty((String) data.get("sn")));
            intent.putExtras(extras);

            PendingIntent pending = PendingIntent.getService(Device.app, requestCode, intent, flags);
            return pending;
        }
    }

    /**
     * Collapsed custom view: the given title plus an emptied second text line, so nothing from the
     * layout's default text shows.
     */
    public static RemoteViews createNotificationView(String title)
    {
        RemoteViews view = new RemoteViews(Device.app.getPackageName(), LayoutIds.selribex_notification_normal);
        view.setTextViewText(ViewIds.notificationTitle, title);
        view.setTextViewText(ViewIds.notificationContext, "");
        return view;
    }

    /**
     * Deny always goes to LoginRequestDenyService with action "deny", whatever the PIN state, and
     * carries the same three payload extras as approve.
     */
    public static PendingIntent createDenyPendingIntent(Map data)
    {
        Intent intent = new Intent(Device.app, LoginRequestDenyService.class);
        Bundle extras = new Bundle();
        int requestCode = (int) System.currentTimeMillis();
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        extras.putString("action", "deny");
        extras.putString("iv", StringUtils.nullToEmpty((String) data.get("iv")));
        extras.putString("ciphertext", StringUtils.nullToEmpty((String) data.get("ciphertext")));
        extras.putString("sn", StringUtils.nullToEmpty((String) data.get("sn")));
        intent.putExtras(extras);

        PendingIntent pending = PendingIntent.getService(Device.app, requestCode, intent, flags);
        return pending;
    }

    /**
     * Broadcast to NotificationInvalidServerActionReceiver carrying url, body and fac256 under the
     * keys "url_key", "body_key" and "fac256_key".
     */
    public static PendingIntent createInvalidActionPendingIntent(String action, String url, String body, String fac256) {
        Intent intent = new Intent(Device.app, NotificationInvalidServerActionReceiver.class);
        // The intent action takes part in intent matching, so calls with different actions give
        // separate PendingIntents even if their request codes collide.
        intent.setAction(action);
        Bundle extras = new Bundle();
        int requestCode = (int) System.currentTimeMillis();
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        extras.putString("url_key", url);
        extras.putString("body_key", body);
        extras.putString("fac256_key", fac256);
        intent.putExtras(extras);

        PendingIntent pending = PendingIntent.getBroadcast(Device.app, requestCode, intent, flags);
        return pending;
    }

    /**
     * The map must hold String values (or none) under iv, ciphertext and sn. Tapping the
     * notification opens StartActivity with those values, and the big view and buttons come from
     * the parsed PushRequest.
     */
    public static void showLoginRequestNotification(Map data) {
        Context context = Device.app;
        // Posting fails silently on Android 8 and later unless a channel with this id has been
        // created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "selribex_push_channel");
        builder.setContentTitle(Device.resources.getString(StringResourceIds.pn_login_request)).setSmallIcon(iconResId).setSound(defaultSoundUri);
        final int requestCode = (int) System.currentTimeMillis();

        Intent intent = new Intent(context, StartActivity.class);
        Bundle extras = new Bundle();
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        extras.putString("iv", StringUtils.nullToEmpty((String) data.get("iv")));
        extras.putString("ciphertext", StringUtils.nullToEmpty((String) data.get("ciphertext")));
        extras.putString("sn", StringUtils.nullToEmpty((String) data.get("sn")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);

        // PRIORITY_HIGH only takes effect before Android 8; from then on the channel's importance
        // decides how prominently the notification shows.
        builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent, flags)).setPriority(NotificationCompat.PRIORITY_HIGH);
        // Holds the approve and deny actions for wearables. It is only attached to the builder in
        // the login branch, so transaction notifications get no wearable actions.
        NotificationCompat.WearableExtender action = new NotificationCompat.WearableExtender();

        // Every display field read below comes from this object. All of them except account are
        // checked with isEmpty() directly, so they must be non-null, while account also passes the
        // null-tolerant TextUtils.isEmpty.
        PushRequest pnInfo_notification = new PushRequest(StringUtils.nullToEmpty((String) data.get("iv")),
                StringUtils.nullToEmpty((String) data.get("ciphertext")),
                StringUtils.nullToEmpty((String) data.get("sn")));
        // Transaction requests replace the login title and layout and add payee, amount and ocra
        // rows. They get no approve or deny buttons, so the user has to act through the content
        // tap.
        if (pnInfo_notification.isTransaction) {
            builder.setCustomContentView(createNotificationView(Device.resources.getString(StringResourceIds.fortisign_transaction_verification)));
            builder.setContentTitle(Device.resources.getString(StringResourceIds.fortisign_transaction_verification));

            RemoteViews userInfoView = new RemoteViews(context.getPackageName(), LayoutIds.fortisign_login_request_notification_big);
            // Every row follows one rule: a non-empty field fills and shows its value view, and an
            // empty one hides the whole row. Username falls back to displayName before the
            // row is hidden.
            if (!pnInfo_notification.username.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.username_value, pnInfo_notification.username);
                userInfoView.setViewVisibility(ViewIds.username_value, View.VISIBLE);
            } else if (!pnInfo_notification.displayName.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.username_value, pnInfo_notification.displayName);
                userInfoView.setViewVisibility(ViewIds.username_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.username_row, View.GONE);
            }

            if (!TextUtils.isEmpty(pnInfo_notification.account)) {
                userInfoView.setTextViewText(ViewIds.account_value, pnInfo_notification.account);
                userInfoView.setViewVisibility(ViewIds.account_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.account_row, View.GONE);
            }

            if (!pnInfo_notification.ipAddress.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.ip_value, pnInfo_notification.ipAddress);
                userInfoView.setViewVisibility(ViewIds.ip_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.ip_row, View.GONE);
            }

            if (!pnInfo_notification.location.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.location_value, pnInfo_notification.location);
                userInfoView.setViewVisibility(ViewIds.location_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.location_row, View.GONE);
            }

            if (!TextUtils.isEmpty(pnInfo_notification.account)) {
                userInfoView.setTextViewText(ViewIds.account_value, pnInfo_notification.account);
                userInfoView.setViewVisibility(ViewIds.account_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.account_value, View.GONE);
            }

            if (!pnInfo_notification.time.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.account_value, pnInfo_notification.account);
                userInfoView.setViewVisibility(ViewIds.time_value, View.VISIBLE);

                // The server time is read as "yyyy-MM-dd HH:mm:ss" in GMT and shown in the
                // device's own zone and locale. For example, a time part of 13:05:00 shows as
                // 15:05:00 local time on a device at UTC+2.
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                java.text.DateFormat utcFormat = java.text.DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
                java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                java.util.Date date = null;
                try {
                    // A string that does not parse leaves date null, so the row is hidden and no
                    // raw server text is shown.
                    date = df.parse(pnInfo_notification.time);
                } catch (ParseException ex) {
                    date = null;
                }
                if (date != null) {
                    // Time and date go on two lines inside the row's value view.
                    userInfoView.setTextViewText(ViewIds.time_value, utcFormat.format(date) + "\n" + dateFormat.format(date));
                } else {
                    userInfoView.setViewVisibility(ViewIds.time_row, View.GONE);
                }
            } else {
                userInfoView.setViewVisibility(ViewIds.time_row, View.GONE);
            }

            if (!pnInfo_notification.browser.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.browser_value, pnInfo_notification.browser);
                userInfoView.setViewVisibility(ViewIds.browser_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.browser_row, View.GONE);
            }

            if (!pnInfo_notification.payee.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.payee_value, pnInfo_notification.payee);
                userInfoView.setViewVisibility(ViewIds.payee_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.payee_row, View.GONE);
            }

            if (!pnInfo_notification.amount.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.amount_value, pnInfo_notification.amount);
                userInfoView.setViewVisibility(ViewIds.amount_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.amount_row, View.GONE);
            }

            if (!pnInfo_notification.ocra.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.ocra_value, pnInfo_notification.ocra);
                userInfoView.setViewVisibility(ViewIds.ocra_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.ocra_row, View.GONE);
            }

            // The expanded view is used only when the user expands the notification; the collapsed
            // view stays the one set above.
            builder.setCustomBigContentView(userInfoView);
        } else {
            // Login branch: the collapsed view shows the login request title, and deny is added
            // before approve, which sets the buttons' order on the phone.
            builder.setCustomContentView(createNotificationView(Device.resources.getString(StringResourceIds.pn_login_request)));
            builder.addAction(R.drawable.arrow, Device.resources.getString(StringResourceIds.pn_login_request_deny), createDenyPendingIntent(data));
            builder.addAction(R.drawable.arrow, Device.resources.getString(StringResourceIds.pn_login_request_approve), createApprovePendingIntent(data));
            // These wearable actions get their own PendingIntents from fresh create calls, with
            // approve listed before deny.
            action.addAction(new NotificationCompat.Action.Builder(R.drawable.arrow, Device.resources.getString(StringResourceIds.pn_login_request_approve), AlertHelper.createApprovePendingIntent(data)).build());
            action.addAction(new NotificationCompat.Action.Builder(R.drawable.arrow, Device.resources.getString(StringResourceIds.pn_login_request_deny), AlertHelper.createDenyPendingIntent(data)).build());

            builder.extend(action);

            // Uses the login layout. It fills the same username, account, IP, location, time and
            // browser rows with the same show-or-hide rule, but has no transaction rows.
            RemoteViews userInfoView = new RemoteViews(context.getPackageName(), LayoutIds.login_request_notification_big);
            if (!pnInfo_notification.username.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.username_value, pnInfo_notification.username);
                userInfoView.setViewVisibility(ViewIds.username_value, View.VISIBLE);
            } else if (!pnInfo_notification.displayName.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.username_value, pnInfo_notification.displayName);
                userInfoView.setViewVisibility(ViewIds.username_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.username_row, View.GONE);
            }

            if (!TextUtils.isEmpty(pnInfo_notification.account)) {
                userInfoView.setTextViewText(ViewIds.account_value, pnInfo_notification.account);
                userInfoView.setViewVisibility(ViewIds.account_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.account_row, View.GONE);
            }

            if (!pnInfo_notification.ipAddress.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.ip_value, pnInfo_notification.ipAddress);
                userInfoView.setViewVisibility(ViewIds.ip_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.ip_row, View.GONE);
            }

            if (!pnInfo_notification.location.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.location_value, pnInfo_notification.location);
                userInfoView.setViewVisibility(ViewIds.location_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.location_row, View.GONE);
            }

            if (!pnInfo_notification.time.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.account_value, pnInfo_notification.account);
                userInfoView.setViewVisibility(ViewIds.time_value, View.VISIBLE);

                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                java.text.DateFormat utcFormat = java.text.DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
                java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                java.util.Date date = null;
                try {
                    date = df.parse(pnInfo_notification.time);
                } catch (ParseException ex) {
                    date = null;
                }
                if (date != null) {
                    userInfoView.setTextViewText(ViewIds.time_value, utcFormat.format(date) + "\n" + dateFormat.format(date));
                } else {
                    userInfoView.setViewVisibility(ViewIds.time_row, View.GONE);
                }
            } else {
                userInfoView.setViewVisibility(ViewIds.time_row, View.GONE);
            }

            if (!pnInfo_notification.browser.isEmpty()) {
                userInfoView.setTextViewText(ViewIds.browser_value, pnInfo_notification.browser);
                userInfoView.setViewVisibility(ViewIds.browser_value, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.browser_row, View.GONE);
            }

            // This row is shown exactly when approving opens the authentication screen instead of
            // the background service, which matches the branch in createApprovePendingIntent.
            if (LoginState.canSkipPin()) {
                userInfoView.setViewVisibility(ViewIds.auth_text_row, View.VISIBLE);
            } else {
                userInfoView.setViewVisibility(ViewIds.auth_text_row, View.GONE);
            }

            builder.setCustomBigContentView(userInfoView);

            // This text is a plain fallback for the custom big view. It has one "title value" line
            // per non-empty field, joined by newlines, with no leading newline because each join
            // checks whether the text is still empty. With only username u1 and browser b set, it
            // reads "<user title> u1\n<browser title> b". Unlike the big view, username has no
            // displayName fallback here.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            String text = "";
            if (!pnInfo_notification.username.isEmpty()) {
                text = text + Device.resources.getString(StringResourceIds.user_title) + (" ") + pnInfo_notification.username;
            }
            if (!TextUtils.isEmpty(pnInfo_notification.account)) {
                if (text.length() > 0)
                    text += ("\n");
                text += Device.resources.getString(StringResourceIds.account_title) + (" ") + pnInfo_notification.account;
            }
            if (!pnInfo_notification.ipAddress.isEmpty()) {
                if (text.length() > 0)
                    text += ("\n");
                text += Device.resources.getString(StringResourceIds.ip_title) + (" ") + pnInfo_notification.ipAddress;
            }
            if (!pnInfo_notification.location.isEmpty()) {
                if (text.length() > 0)
                    text += ("\n");
                text +=  Device.resources.getString(StringResourceIds.location_title) + (" ") + pnInfo_notification.location;
            }
            // Same GMT parse as the big view, but time and date share one line, separated by ", ".
            // A time that fails to parse adds no line at all.
            if (!pnInfo_notification.time.isEmpty()) {
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                java.text.DateFormat utcFormat = java.text.DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
                java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                java.util.Date date = null;
                try {
                    date = df.parse(pnInfo_notification.time);
                } catch (ParseException ex) {
                    date = null;
                }
                if (date != null) {
                    if (text.length() > 0)
                        text += ("\n");
                    text += Device.resources.getString(StringResourceIds.time_title) + " " + utcFormat.format(date) + ", " + dateFormat.format(date);
                }
            }
            if (!pnInfo_notification.browser.isEmpty()) {
                if (text.length() > 0)
                    text += ("\n");
                text +=  Device.resources.getString(StringResourceIds.browser_title) + (" ") + pnInfo_notification.browser;
            }
            bigTextStyle.bigText(text);
            builder.setStyle(bigTextStyle);
        }
        // The fixed id means a new login request replaces any notification this class showed
        // earlier, instead of stacking next to it.
        Notification notification = builder.build();
        Device.notificationManager.notify(96124692, notification);
    }

    /**
     * Simple title and text notification on the same channel, with the same icon, sound and
     * priority and no tap action. Its shared id lets it replace a pending login request
     * notification, and the other way round.
     */
    public static void showNotification(String title, String text) {
        Context context = Device.app;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "selribex_push_channel");
        builder.setContentTitle(title).setContentText(text).setSmallIcon(iconResId).
                setSound(defaultSoundUri).setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();
        Device.notificationManager.notify(96124692, notification);
    }
}
