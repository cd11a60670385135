/*
 * Static guards that throw NullPointerException with a fixed message for a null or empty string,
 * or a null reference.
 */
package unnamed;

import android.text.TextUtils;

public final class Preconditions {

	public static void checkNotEmpty(String value) {
		if (TextUtils.isEmpty(value)) {
			throw new NullPointerException("Precondition failed: " + "Empty String");
		}
	}

	public static void checkNotNull(Object value) {
		if (value == null) {
			throw new NullPointerException("Precondition failed: " + "Null Reference");
		}
	}
}
