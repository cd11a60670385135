/*
 * Builds the fixed-position login-request popup from the request held by the shared push-action
 * controller, so that controller's request must be set before createDialog runs. The body layout
 * is inflated with no parent. The approve and deny buttons get listeners bound to this factory and
 * the activity. Each detail row (name, account, IP, location, time, browser) is either filled and
 * made visible or hidden with GONE when its value is empty. The popup is then built with
 * cancelling and outside-touch cancelling turned off and shown before it is returned.
 */
package selribex.pushnotifications;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import f0.android.AbstractActivity;
import f0.android.Device;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ActivityDialog;
import unnamed.ActivityDialogFragment;
import unnamed.ApproveListener;
import unnamed.DenyListener;
import unnamed.DialogFactory;
import unnamed.DialogPosition;
import unnamed.LayoutIds;
import unnamed.PushNotificationActionController;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

@SuppressLint("InflateParams")
public class LoginRequestDialog extends DialogFactory
{
  @Override
  @SuppressWarnings("deprecation")
  public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task)
  {
    // Create the content view
    View layout = Device.layoutInflater.inflate(LayoutIds.login_request_dialog_body, null);

    // Both listeners receive this factory and the activity, so the button actions run against the
    // same activity that hosts the popup.
    Button approveButton = layout.findViewById(ViewIds.btnApprove);
    approveButton.setOnClickListener(new ApproveListener(this, activity));

    Button denyButton = layout.findViewById(ViewIds.btnDeny);
    denyButton.setOnClickListener(new DenyListener(this, activity));

    // populate fields with received request details
    final PushNotificationActionController controller = PushNotificationActionActivity.CONTROLLER;

    // The name row prefers the username and falls back to the display name, and is hidden only
    // when both are empty; for example, an empty username with display name "Ann" shows "Ann".
    // Every request field below is read with isEmpty, so each must be non-null.
    if (!controller.request.username.isEmpty())
    {
      TextView textView = layout.findViewById(ViewIds.username_value);
      textView.setVisibility(View.VISIBLE);
      textView.setText(controller.request.username);
    }
    else if (!controller.request.displayName.isEmpty())
    {
      TextView textView = layout.findViewById(ViewIds.username_value);
      textView.setVisibility(View.VISIBLE);
      textView.setText(controller.request.displayName);
    }
    else
    {
      // Hiding the whole row with GONE removes it from the layout, so no empty gap is left where
      // the value would be.
      layout.findViewById(ViewIds.username_row).setVisibility(View.GONE);
    }

    if (!controller.request.account.isEmpty())
    {
      TextView textView = layout.findViewById(ViewIds.account_value);
      textView.setVisibility(View.VISIBLE);
      textView.setText(controller.request.account);
    }
    else
    {
      layout.findViewById(ViewIds.account_row).setVisibility(View.GONE);
    }

    if (!controller.request.ipAddress.isEmpty())
    {
      TextView textView = layout.findViewById(ViewIds.ip_value);
      textView.setVisibility(View.VISIBLE);
      textView.setText(controller.request.ipAddress);
    }
    else
    {
      layout.findViewById(ViewIds.ip_row).setVisibility(View.GONE);
    }

    if (!controller.request.location.isEmpty())
    {
      TextView textView = layout.findViewById(ViewIds.location_value);
      textView.setVisibility(View.VISIBLE);
      textView.setText(controller.request.location);
    }
    else
    {
      layout.findViewById(ViewIds.location_row).setVisibility(View.GONE);
    }

    if (!controller.request.time.isEmpty())
    {
      TextView textView = layout.findViewById(ViewIds.time_value);
      textView.setVisibility(View.VISIBLE);

      // The pattern has no zone of its own, so setting GMT makes the parsed Date an absolute
      // instant; the default-zone formatters below then render it in the device's local time.
      SimpleDateFormat firebaseDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      firebaseDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

      final Locale locale = Locale.getDefault();
      // Both formatters use the device locale at MEDIUM length, and the result puts the time on
      // the first line and the date on the second.
      java.text.DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
      java.text.DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

      Date date = null;
      try
      {
        // DateFormat.parse reads from the start of the string and can stop before its end, so
        // trailing text after the seconds does not cause a ParseException.
        date = firebaseDateFormatter.parse(controller.request.time);
      }
      catch (ParseException e)
      {
        // an unparseable timestamp hides the time row below
      }
      if (date != null)
      {
        textView.setText(timeFormatter.format(date) + "\n" + dateFormatter.format(date));
      }
      else
      {
        layout.findViewById(ViewIds.time_row).setVisibility(View.GONE);
      }
    }
    else
    {
      layout.findViewById(ViewIds.time_row).setVisibility(View.GONE);
    }

    if (!controller.request.browser.isEmpty())
    {
      TextView textView = layout.findViewById(ViewIds.browser_value);
      textView.setVisibility(View.VISIBLE);
      textView.setText(controller.request.browser);
    }
    else
    {
      layout.findViewById(ViewIds.browser_row).setVisibility(View.GONE);
    }

    // Create the dialog
    PopupDialog.Builder builder = new PopupDialog.Builder(activity);
    // The title comes from a string resource rather than from the request, so it is the same for
    // every login request.
    builder.title = Device.resources.getString(StringResourceIds.pn_login_request);
    builder.position = DialogPosition.CENTER;
    builder.setView(layout);
    builder.cancelable = false;
    builder.canceledOnTouchOutside = false;
    final PopupDialog dialog = new PopupDialog(builder);
    // The dialog is already showing when it is returned, so the caller receives a visible popup.
    dialog.show();

    return dialog;
  }
}
