/*
 * Routes a context-available callback to one of two static activity hooks, picked by the kind
 * fixed at construction, so each listener always takes the same branch.
 */
package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class ActivityContextListener implements OnContextAvailableListener {
	public final int kind;
	public final ComponentActivity activity;
	
	public ActivityContextListener(final ComponentActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}
	
	@Override
	public final void onContextAvailable(final Context context) {
		// kind 0 targets a ComponentActivity, any other value a FragmentActivity
		switch( this.kind ) {
		case 0: {
			ComponentActivity.b( activity, context );
			return;
		}
		default: {
			// Any nonzero kind needs a FragmentActivity here, or this cast throws
			// ClassCastException.
			FragmentActivity.g( (FragmentActivity) activity, context );
			return;
		}
		}
	}
}
