package selribex.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.WeakHashMap;

/**
 * Pull-to-refresh layout whose scrolling child is set in code, as the list inside it is nested.
 */
public class FtmSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Weak keys let a listener that is no longer referenced drop out of the map. A lookup for that
     * listener then returns null.
     */
    private static final WeakHashMap<OnRefreshListener, FtmSwipeRefreshLayout> layouts = new WeakHashMap<>();
    private View scrollingView;

    public FtmSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the layout the listener was last set on, or null if it was never set on one.
     */
    public static FtmSwipeRefreshLayout layoutOf(OnRefreshListener listener) {
        return layouts.get(listener);
    }

    public void setScrollingView(View view) {
        scrollingView = view;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        layouts.put(listener, this);
    }

    @Override
    public boolean canChildScrollUp() {
        // With no scrolling view set, the default check of the direct child applies. -1 asks
        // whether the view can still scroll toward its top.
        return scrollingView != null ? scrollingView.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
