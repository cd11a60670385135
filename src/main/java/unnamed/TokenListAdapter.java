/*
 * Adapter showing accounts as list rows, with one layout for counter-based tokens and another for
 * the rest. The complete list stays in accounts, while the adapter's own items are what is shown;
 * the filter rebuilds those items from accounts. A counter row's next-code button advances the
 * counter and asks the activity to refresh the list.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import f0.android.Device;

import selribex.main.OtpTokenListActivity;

/**
 * Rows of the token list: name, current code (or the hidden mark), the countdown of a time-based
 * token, the show/hide button, and the next-code button of a counter-based one. The search
 * filter keeps the accounts whose name or issuer contains the query.
 */
public final class TokenListAdapter extends ArrayAdapter<Account> {
    /**
     * The unfiltered source; the adapter's items start as all of these and are replaced by filter
     * results, and this list is not changed here.
     */
    public AccountList accounts;
    private final OtpTokenListActivity activity;

    public TokenListAdapter(OtpTokenListActivity activity, AccountList accounts) {
        super(activity, 0);
        this.activity = activity;
        this.accounts = accounts;
        addAll(accounts);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Counter-based rows are type 0 and all others type 1, matching the count of two, so a
        // recycled view always has the layout of its own token type.
        return getItem(position).type == TokenType.COUNTER_BASED_TOKEN ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final Account account = getItem(position);
        boolean counterBased = account.type == TokenType.COUNTER_BASED_TOKEN;
        // Reusing convertView without checking its layout relies on getItemViewType keeping the
        // two row types apart.
        View row = convertView != null ? convertView : Device.layoutInflater.inflate(counterBased ? LayoutIds.hotp_detail_row : LayoutIds.totp_detail_row, parent, false);
        ((TextView) row.findViewById(ViewIds.detail_row_label)).setText(account.name);
        ((TextView) row.findViewById(ViewIds.detail_row_subtitle)).setText(account.hidden ? Device.resources.getString(StringResourceIds.token_hide_value) : account.getOtp());
        // A new listener is set on every bind, so a recycled row never acts on the account it
        // showed before.
        row.findViewById(ViewIds.detail_row_hide_button).setOnClickListener(new TokenVisibilityListener(this, account));
        if (counterBased) {
            row.findViewById(ViewIds.detail_row_next_otp_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The counter is advanced first, then the list redraws to show the new code.
                    LoginState.incrementCounterAndGetOtp(account);
                    activity.refreshTokenList();
                }
            });
        } else {
            DonutProgress progress = (DonutProgress) row.findViewById(ViewIds.detail_row_donut_progress);
            // The ring's maximum is the period and its value the remaining time: with a period of
            // 30 and 12 left, the ring shows 12 of 30.
            progress.setMax(account.period);
            progress.setProgress(LoginState.getRemainingTime(account));
        }
        return row;
    }

    @Override
    public final Filter getFilter() {
        return new Filter() {
            @Override
            protected final FilterResults performFiltering(CharSequence query) {
                // A null query becomes empty text, which every name contains, so all accounts
                // match; both sides are lowercased for a case-insensitive match.
                String text = query == null ? "" : query.toString().toLowerCase();
                AccountList matches = new AccountList();
                for (Account account : accounts) {
                    // A null issuer counts as empty, so it only matches an empty query.
                    if (account.name.toLowerCase().contains(text) || StringUtils.nullToEmpty(account.issuer).toLowerCase().contains(text)) {
                        matches.add(account);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            protected final void publishResults(CharSequence query, FilterResults results) {
                // The shown items are replaced by the matches and the list is redrawn.
                clear();
                addAll((AccountList) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
