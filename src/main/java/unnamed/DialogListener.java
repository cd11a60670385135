package unnamed;

/**
 * Handler of a dialog's confirm (positive) button.
 */
public final class DialogListener {
    public static class Base extends DialogCallbacks.CallbackHelper {
        public Base(ActivityTask task) {
            super(task);
        }

        public void onConfirm(ErrorResult dialog) {
            super.onPositiveButton(dialog);
        }

        @Override
        public final void onPositiveButton(ErrorResult dialog) {
            onConfirm(dialog);
        }
    }
}
