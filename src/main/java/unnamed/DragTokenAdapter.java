/*
 * Backs the drag-sortable token list by showing the given accounts with one of two row layouts per
 * token type and passing delete taps to the listener. Item ids come from each account's id, so the
 * drag library can follow a row while it moves.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import f0.android.Device;

/**
 * Rows of the manage tokens list, dragged by their handle, each with a delete button.
 */
public final class DragTokenAdapter extends DragItemAdapter<Account, DragTokenAdapter.ViewHolder> {
    public AccountList accounts;
    private final int hotpLayout;
    private final int totpLayout;
    private final int grabHandleId;
    private final boolean dragOnLongPress;
    private final ItemActionListener listener;

    public DragTokenAdapter(AccountList accounts, int hotpLayout, int totpLayout, int grabHandleId, boolean dragOnLongPress, ItemActionListener listener) {
        this.accounts = accounts;
        this.hotpLayout = hotpLayout;
        this.totpLayout = totpLayout;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.listener = listener;
        // Every other method reads rows from mItemList, so the list must be handed to the base
        // adapter here.
        setItemList(accounts);
    }

    @Override
    public final long getUniqueItemId(int position) {
        return mItemList.get(position).id;
    }

    @Override
    public final int getItemViewType(int position) {
        // Counter-based tokens get view type 0 and every other type gets 1; onCreateViewHolder
        // maps these to hotpLayout and totpLayout.
        return mItemList.get(position).type == TokenType.COUNTER_BASED_TOKEN ? 0 : 1;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(Device.layoutInflater.inflate(viewType == 0 ? hotpLayout : totpLayout, parent, false));
    }

    @Override
    public final void onBindViewHolder(final ViewHolder holder, int position) {
        // The base binding runs before this row's label and delete handler are set.
        super.onBindViewHolder(holder, position);
        final Account account = mItemList.get(position);
        ((TextView) holder.itemView.findViewById(ViewIds.detail_row_label)).setText(account.name);
        // Each bind makes a new listener holding this position's account, so a recycled row cannot
        // delete the account it showed before.
        holder.itemView.findViewById(ViewIds.detail_row_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.onDelete(account);
            }
        });
    }

    public final class ViewHolder extends DragItemAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
        }
    }
}
