package unnamed;

/**
 * Button handlers of ErrorResult dialogs. Each hook closes the dialog; an override does its work
 * first and then calls super.
 */
public final class DialogCallbacks {
    public static class CallbackHelper {
        public final ActivityTask task;

        public CallbackHelper(ActivityTask task) {
            this.task = task;
        }

        public void onPositiveButton(ErrorResult dialog) {
            task.finish();
        }

        public void onNeutralButton(ErrorResult dialog) {
            task.finish();
        }

        public void onNegativeButton(ErrorResult dialog) {
            task.finish();
        }
    }

    /**
     * Handler of a two-button dialog.
     */
    public static class DialogCallback extends CallbackHelper {
        public DialogCallback(ActivityTask task) {
            super(task);
        }

        public void onPositiveClick(ErrorResult dialog) {
            super.onPositiveButton(dialog);
        }

        public void onNegativeClick(ErrorResult dialog) {
            super.onNegativeButton(dialog);
        }

        @Override
        public final void onPositiveButton(ErrorResult dialog) {
            onPositiveClick(dialog);
        }

        @Override
        public final void onNegativeButton(ErrorResult dialog) {
            onNegativeClick(dialog);
        }
    }
}
