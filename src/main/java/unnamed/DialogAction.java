/*
 * Sends a dialog's positive button to onConfirm, which subclasses override; the default calls the
 * helper's positive hook, so the dialog task still finishes.
 */
package unnamed;

/**
 * Handler of a dialog's confirm (positive) button.
 */
public final class DialogAction {
    public static class Base extends DialogCallbacks.CallbackHelper {
        public Base(ActivityDialogFragment task) {
            super(task);
        }

        public void onConfirm(AppDialog dialog) {
            super.onPositiveButton(dialog);
        }

        @Override
        public final void onPositiveButton(AppDialog dialog) {
            onConfirm(dialog);
        }
    }
}
