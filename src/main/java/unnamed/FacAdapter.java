/*
 * Feeds the transfer screen's list with one row per FacEntry in items. A recycled row view is
 * reused when the list passes one; otherwise the row layout is inflated.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import f0.android.Device;

/**
 * Rows of the transfer screen: a server's issuer, host name and token count.
 */
public final class FacAdapter extends BaseAdapter {
    /**
     * getCount and getView read this field on every call, so a replaced list is what the next
     * redraw shows.
     */
    public FacCountList items;

    public FacAdapter(Context context, FacCountList items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final FacEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are plain positions, so an id stays valid only until the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has the row layout, so only its three texts are reset.
        View row = convertView != null ? convertView : Device.layoutInflater.inflate(LayoutIds.transfer_token_row, parent, false);
        FacEntry entry = items.get(position);
        ((TextView) row.findViewById(ViewIds.transfer_row_fac_name)).setText(entry.issuer);
        ((TextView) row.findViewById(ViewIds.transfer_row_hostname)).setText(entry.hostname);
        ((TextView) row.findViewById(ViewIds.transfer_row_fac_count)).setText(String.valueOf(entry.numberOfAccounts));
        return row;
    }
}
