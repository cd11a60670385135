/*
 * Deferred call on a FirebaseInstallations instance: run passes the stored instance and flag to
 * the static method c when kind is 0, and to b for any other kind.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsRunnable implements Runnable {
	public final FirebaseInstallations installations;
	public final boolean flag;

	public InstallationsRunnable(FirebaseInstallations installations, boolean flag, int kind) {
		super();
		this.kind = kind;
		this.installations = installations;
		this.flag = flag;
	}

	public final void run() {
		if (this.kind == 0) {
			FirebaseInstallations.c(this.installations, this.flag);
		} else {
			FirebaseInstallations.b(this.installations, this.flag);
		}
	}

	public final int kind;
}
