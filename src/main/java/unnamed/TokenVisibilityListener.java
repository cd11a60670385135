/*
 * On click, flips one account's hidden flag, saves it through AccountDatabase.updateHidden, then
 * has the current token list activity refresh its list.
 */
package unnamed;

import android.view.View;

import selribex.main.OtpTokenListActivity;

public class TokenVisibilityListener implements View.OnClickListener {

	public final Account item;

	public TokenVisibilityListener(TokenListAdapter adapter, Account item) {
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		final Account item = this.item;
		if (item.hidden) {
			item.hidden = false;
			DatabaseProvider.dbHelper.getClass();
			AccountDatabase.updateHidden(item);
		} else {
			item.hidden = true;
			DatabaseProvider.dbHelper.getClass();
			AccountDatabase.updateHidden(item);
		}
		((OtpTokenListActivity) OtpTokenListActivity.CONTROLLER.getActivity()).refreshTokenList();
	}
}
