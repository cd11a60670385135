package unnamed;

import android.media.MediaPlayer;

import com.google.zxing.client.android.BeepManager;

public final class BeepErrorListener implements MediaPlayer.OnErrorListener {
	// Hands player errors over to the beep manager
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		// The returned value tells MediaPlayer whether the error was handled.
		return BeepManager.b(mp, what, extra);
	}
}
