package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row click while the search view is open: the normal row click comes back and handles the tap.
 */
public final class ListClickRestorer implements AdapterView.OnItemClickListener {
    public final View.OnAttachStateChangeListener searchListener;

    public ListClickRestorer(View.OnAttachStateChangeListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Order matters. The detach callback runs first, and then performItemClick dispatches to
        // whatever item click listener the parent holds at that point.
        searchListener.onViewDetachedFromWindow(view);
        parent.performItemClick(view, position, id);
    }
}
