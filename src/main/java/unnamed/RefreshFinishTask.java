/*
 * Runnable that looks up the swipe-refresh layout owning the stored listener and stops its refresh
 * spinner when run.
 */
package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import selribex.main.FtmSwipeRefreshLayout;

/**
 * Ends the pull-to-refresh spinner of the layout the listener belongs to.
 */
public final class RefreshFinishTask implements Runnable {
    public final SwipeRefreshLayout.OnRefreshListener listener;

    public RefreshFinishTask(SwipeRefreshLayout.OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        FtmSwipeRefreshLayout layout = FtmSwipeRefreshLayout.layoutOf(listener);
        // When no layout is found for the listener, the run does nothing.
        if (layout != null) {
            layout.setRefreshing(false);
        }
    }
}
