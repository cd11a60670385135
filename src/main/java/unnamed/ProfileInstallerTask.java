/*
 * Runnable that carries one ProfileInstaller diagnostics call to run later: mode 0 calls
 * ProfileInstaller.a, any other mode calls ProfileInstaller.b, both with the stored callback, code
 * and data.
 */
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
		switch (mode) {
			case 0: {
				ProfileInstaller.a(this.callback, this.code, this.data);
				break;
			}

			default: {
				ProfileInstaller.b(this.callback, this.code, this.data);
			}
		}
	}
}
