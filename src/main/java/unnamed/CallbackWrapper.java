/*
 * CallbackHelper subclass that only forwards an ActivityDialogFragment to the superclass
 * constructor.
 */
package unnamed;

import support.CallbackHelper;

public class CallbackWrapper extends CallbackHelper {
	public CallbackWrapper(final ActivityDialogFragment task) {
		super(task);
	}
}
