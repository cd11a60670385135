/*
 * Dialog key listener: the back key (code 4) calls DialogController.dismiss with the owner, two
 * false flags and the activity, and returns true to consume it; other keys return false and keep
 * the dialog's default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import f0.android.AbstractActivity;

public class BackKeyListener implements DialogInterface.OnKeyListener {
	public final DialogController owner;
	public final AbstractActivity activity;

	public BackKeyListener(DialogController owner, AbstractActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// KeyEvent.KEYCODE_BACK
		if (keyCode == 4) {
			DialogController.dismiss(this.owner, false, false, this.activity);
			return true;
		}

		return false;
	}
}
