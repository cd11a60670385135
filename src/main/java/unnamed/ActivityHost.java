package unnamed;

import f0.android.AbstractActivity;

/**
 * Anything that hosts, or is, an AbstractActivity.
 */
public interface ActivityHost {
    /**
     * Returns the activity itself or the one hosting the implementer.
     */
    AbstractActivity getActivityEx();
}
