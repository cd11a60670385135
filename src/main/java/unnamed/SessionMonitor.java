/*
 * Finishes the given activity when the screen turns off or when the package-prefixed action is
 * broadcast. start registers the receiver as not exported and stop unregisters it, so each stop
 * must follow a start.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import f0.android.AbstractActivity;
import f0.android.Device;

public final class SessionMonitor extends BroadcastReceiver {
	/**
	 * The action name is prefixed with Device.packageName, so it differs from any plain
	 * ".CLEAR_HISTORY" action another package might send.
	 */
	public static final String ACTION_SESSION_CHECK = Device.packageName + ".CLEAR_HISTORY";

	private final AbstractActivity activity;
	
	public SessionMonitor(AbstractActivity activity) {
		this.activity = activity;
	}
	
	public final void start() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SESSION_CHECK);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
		activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
	}
	
	public final void stop() {
		// Calling stop without a matching start makes unregisterReceiver throw
		// IllegalArgumentException.
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Calling equals on the constants avoids a NullPointerException when the intent carries no
		// action.
		if(ACTION_SESSION_CHECK.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
			activity.finish();
		}
	}
}
