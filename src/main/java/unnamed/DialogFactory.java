package unnamed;

import f0.android.AbstractActivity;

/**
 * Builds the one dialog an activity shows. The activity's ActivityDialogFragment asks for it each time the
 * dialog fragment is created, so the factory can rebuild it after a pause.
 */
public abstract class DialogFactory {
    /**
     * One factory can be asked more than once, once for each creation of the dialog fragment.
     */
    public abstract ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task);
}
