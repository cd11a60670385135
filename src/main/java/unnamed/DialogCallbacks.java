package unnamed;

/**
 * Button handlers of AppDialog dialogs. Each hook closes the dialog; an override does its work
 * first and then calls super.
 */
public final class DialogCallbacks {
    public static class CallbackHelper {
        public final ActivityDialogFragment task;

        public CallbackHelper(ActivityDialogFragment task) {
            this.task = task;
        }

        /**
         * Every default hook only finishes the dialog fragment, so whichever button is pressed,
         * the dialog closes.
         */
        public void onPositiveButton(AppDialog dialog) {
            task.finish();
        }

        public void onNeutralButton(AppDialog dialog) {
            task.finish();
        }

        public void onNegativeButton(AppDialog dialog) {
            task.finish();
        }
    }

    /**
     * Handler of a two-button dialog.
     */
    public static class DialogCallback extends CallbackHelper {
        public DialogCallback(ActivityDialogFragment task) {
            super(task);
        }

        public void onPositiveClick(AppDialog dialog) {
            super.onPositiveButton(dialog);
        }

        public void onNegativeClick(AppDialog dialog) {
            super.onNegativeButton(dialog);
        }

        /**
         * Final, so subclasses override onPositiveClick and onNegativeClick instead; the neutral
         * hook can still be overridden directly.
         */
        @Override
        public final void onPositiveButton(AppDialog dialog) {
            onPositiveClick(dialog);
        }

        @Override
        public final void onNegativeButton(AppDialog dialog) {
            onNegativeClick(dialog);
        }
    }
}
