package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import f0.android.AbstractActivity;

/**
 * Dialog fragment of an AbstractActivity. Its dialog comes from the activity's current
 * DialogFactory, and closing it goes back through the activity so both stay in step.
 */
public class ActivityDialogFragment extends DialogFragment {
    public final Callback callback = new Callback();

    /**
     * Holds the activity the dialog belongs to until the dialog is removed.
     */
    public static final class Callback {
        public AbstractActivity activity;

        public final void release() {
            activity = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AbstractActivity activity = (AbstractActivity) requireActivity();
        DialogFactory factory = activity.getDialogBuilder();
        // The activity's own factory wins; the controller's is the fallback when the activity has
        // none.
        if (factory == null) {
            factory = activity.getControllerDialogBuilder();
        }
        // Set before the dialog is built, so finish called during creation already goes through
        // the activity.
        callback.activity = activity;
        return factory.createDialog(activity, this);
    }

    /**
     * Closes this dialog through its activity.
     */
    public final void finish() {
        AbstractActivity activity = callback.activity;
        if (activity != null) {
            activity.closeDialog();
        } else {
            // With no activity, as after release, the fragment dismisses itself. Allowing state
            // loss lets this run after the state was saved.
            dismissAllowingStateLoss();
        }
    }
}
