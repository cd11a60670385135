/*
 * Task that, when run, closes the activity's dialog before finishing the activity, and does
 * nothing for a null activity.
 */
package unnamed;

import f0.android.AbstractActivity;

public final class CloseActivityTask extends AppTask {

	public final AbstractActivity activity;

	public CloseActivityTask(AbstractActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity != null) {
			activity.closeDialog();
			activity.finish();
		}
	}
}
