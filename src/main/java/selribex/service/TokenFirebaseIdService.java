/*
 * Handles Firebase instance ID token refreshes by storing each non-empty token under the
 * "FirebaseId" key in the shared preferences held in y1.o, then calling tn0.P(). onCreate
 * initializes the application first and ignores any failure.
 */
package selribex.service;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import selribex.app.TokenApplication;

import java.nio.charset.Charset;

import unnamed.kf;
import unnamed.tn0;
import unnamed.y1;

public final class TokenFirebaseIdService extends FirebaseInstanceIdService
{
	/**
	 * Returns false for null or empty input without writing; otherwise returns what commit()
	 * returns, which is false when the write fails.
	 */
	public static boolean saveFirebaseInstanceId(final String firebaseInstance_id)
	{
		if (TextUtils.isEmpty(firebaseInstance_id))
		{
			Charset charset = y1.a;
			return false;
		}

		SharedPreferences preferences = y1.o;
		// Locking the preferences object serializes this edit with other code that synchronizes on
		// the same object.
		synchronized (preferences)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("FirebaseId", firebaseInstance_id);
			return editor.commit();
		}
	}

	@Override
	public void onCreate()
	{
		kf.b("TESTING ");
		// A failed initialization is swallowed so that super.onCreate() still runs.
		try {
			// Make sure the application is set up before the service runs
			TokenApplication.initialize();
		} catch (Throwable ignored) {
			Charset charset = y1.a;
		}
		super.onCreate();
	}

	@Override
	public void onTokenRefresh()
	{
		final String firebaseInstance_id = FirebaseInstanceId.getInstance().getToken();
		kf.b("TESTING ", firebaseInstance_id);
		// An empty token is neither saved nor followed by tn0.P().
		if (TextUtils.isEmpty(firebaseInstance_id))
		{
			Charset charset = y1.a;
		}
		else
		{
			Charset charset = y1.a;
			TokenFirebaseIdService.saveFirebaseInstanceId(firebaseInstance_id);
			tn0.P();
		}
	}
}
