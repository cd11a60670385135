package f0.android.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A vertical LinearLayout filled from an Adapter, reusing existing child views
 * and leaving scrolling to an enclosing ScrollView
 */
public class LinearList extends LinearLayout {

	public LinearList(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public LinearList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			// Unregistering stops changes in the old adapter from rebuilding this list.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (this.adapter == null) {
			// A null adapter clears the list.
			removeAllViews();
			return;
		}
		this.adapter.registerDataSetObserver(observer);
		// The list is filled right away, without waiting for a change notification.
		observer.onChanged();
	}

	public void setOnItemClickListener(OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		// Rows already built take the listener too, not only those built on the next change.
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).setOnClickListener(itemClickListener);
		}
	}

	public Adapter adapter;
	public OnClickListener itemClickListener;
	public final AdapterDataObserver observer = new AdapterDataObserver(this);

	public static class AdapterDataObserver extends DataSetObserver {
		public final LinearList linearList;

		public AdapterDataObserver(LinearList linearList) {
			this.linearList = linearList;
		}

		@Override public final void onChanged() {
			final LinearList linearList = this.linearList;
			final int itemCount = linearList.adapter.getCount();
			final int childCount = linearList.getChildCount();
			// The first min(items, children) children are passed back as convert views. With 5
			// children and 3 items, 3 are reused and 2 are dropped. With 3 children and 5 items, 3
			// are reused and 2 are created.
			final int reusableCount = itemCount > childCount ? childCount : itemCount;
			final ArrayList<View> reusableViews = new ArrayList<>(reusableCount);
			for (int i = 0; i < reusableCount; ++i) {
				reusableViews.add(linearList.getChildAt(i));
			}
			// Detach existing views ...
			linearList.removeAllViews();
			// ... and re-attach views to viewgroup
			Iterator<View> childClip = reusableViews.iterator();
			OnClickListener listener = linearList.itemClickListener;
			int i = 0;
			// Reuse views which we clipped before
			for (; i < reusableCount; ++i) {
				View view = linearList.adapter.getView(i, childClip.next(), linearList);
				if (listener != null) {
					view.setOnClickListener(listener);
				}
				linearList.addView(view);
			}
			// Insert new ones if the adapter wants more
			for (; i < itemCount; ++i) {
				View view = linearList.adapter.getView(i, null, linearList);
				if (listener != null) {
					view.setOnClickListener(listener);
				}
				linearList.addView(view);
			}
			super.onChanged();
		}

		@Override public final void onInvalidated() {
			// When the data is invalidated, every row is removed.
			linearList.removeAllViews();
			super.onInvalidated();
		}
	}
}
