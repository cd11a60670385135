/*
 * Wraps the androidx ListPreference, passing every constructor form to the superclass unchanged.
 */
package f0.android.preferences;

import android.content.Context;
import android.util.AttributeSet;

import f0.android.Device;

import java.nio.charset.Charset;

public class ListPreference extends androidx.preference.ListPreference {

	public ListPreference(Context context) {
		super(context);
		// Reading the static Device.utf8 field makes sure the Device class is initialized whenever
		// one of these preferences is built.
		Charset utf8 = Device.utf8;
	}

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		Charset utf8 = Device.utf8;
	}

	public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Charset utf8 = Device.utf8;
	}

	public ListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Charset utf8 = Device.utf8;
	}
}
