package unnamed;

import androidx.fragment.app.FragmentTransaction;

/**
 * One change to an activity's dialog fragment: perform adds it to the transaction, complete
 * commits it, and applyState records the outcome once the fragment manager has accepted it.
 */
public abstract class DialogTransaction {
    public abstract void perform(FragmentTransaction ft);

    /**
     * A plain commit throws IllegalStateException once the activity has saved its state.
     */
    public void complete(FragmentTransaction ft) {
        ft.commit();
    }

    public abstract void applyState();
}
