package unnamed;

import androidx.profileinstaller.ProfileInstaller;

public final class ProfileInstallerTask implements Runnable {
	public final int mode;
	public final ProfileInstaller.DiagnosticsCallback callback;
	public final int code;
	public final Object data;

	public ProfileInstallerTask(ProfileInstaller.DiagnosticsCallback callback, int code, Object data, int mode) {
		this.mode = mode;
		this.callback = callback;
		this.code = code;
		this.data = data;
	}

	@Override public final void run() {
		// Mode 0 goes to a and any other mode to b. Both receive the same callback, code and data.
		switch (mode) {
			case 0: {
				int code = this.code;
				Object error = this.data;
				ProfileInstaller.a(this.callback, code, error);
				break;
			}

			default: {
				int code = this.code;
				Object data = this.data;
				ProfileInstaller.b(this.callback, code, data);
			}
		}
	}
}
