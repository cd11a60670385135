package unnamed;

import android.view.View;

import f0.android.Device;
import selribex.main.OtpTokenListActivity;

import java.nio.charset.Charset;

public class TokenVisibilityListener implements View.OnClickListener {

	public final TokenItem item;

	public TokenVisibilityListener(TokenListAdapter adapter, TokenItem item) {
		this.item = item;
	}

	/**
	 * The flag is flipped before it is stored, so the stored row holds the new state before the
	 * list refresh.
	 */
	@Override
	public final void onClick(View v) {
		final TokenItem item = this.item;
		if (item.hidden) {
			Charset charset = Device.utf8;
			item.hidden = false;
			DatabaseProvider.dbHelper.getClass();
			DatabaseHelper.updateHidden(item);
		} else {
			Charset charset = Device.utf8;
			item.hidden = true;
			DatabaseProvider.dbHelper.getClass();
			DatabaseHelper.updateHidden(item);
		}
		((OtpTokenListActivity) OtpTokenListActivity.CONTROLLER.getActivity()).refreshTokenList();
	}
}
