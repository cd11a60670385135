package unnamed;

/**
 * Handlers of the single button of a request's error dialog.
 */
public final class RequestCallbacks {
    public static class ActivityCallback extends DialogCallbacks.CallbackHelper {
        public ActivityCallback(ActivityDialogFragment task) {
            super(task);
        }

        /**
         * Subclasses override this to react to the error. The default keeps the base handling of
         * the button.
         */
        public void onRequestError(AppDialog dialog) {
            super.onPositiveButton(dialog);
        }

        /**
         * This is final, so the button always goes through onRequestError.
         */
        @Override
        public final void onPositiveButton(AppDialog dialog) {
            onRequestError(dialog);
        }
    }
}
