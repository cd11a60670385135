package unnamed;

import f0.android.AbstractActivity;
import f0.android.Device;

import java.nio.charset.Charset;

public final class CloseActivityTask extends AppTask {

	public final AbstractActivity activity;

	public CloseActivityTask(AbstractActivity activity) {
		this.activity = activity;
		final Charset charset = Device.utf8;
	}

	@Override
	public final void run() {
		final Charset charset = Device.utf8;
		// A null activity makes this a no-op. The dialog is closed before the activity finishes.
		if (activity != null) {
			activity.closeDialog();
			activity.finish();
		}
	}
}
