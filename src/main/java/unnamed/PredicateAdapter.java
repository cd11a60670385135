/*
 * Adapts one of several target objects to the androidx Predicate interface. The type code picks
 * how test relates the argument to the target, casting both to the types that case needs.
 */
package unnamed;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
	public final Object target;
	public final int type;

	public PredicateAdapter(Object target, int type) {
		this.type = type;
		this.target = target;
	}

	@Override
	public final boolean test(Object obj) {
		switch (this.type) {
			case 0:
				// The argument must be a ClipData.Item here, or the cast throws
				// ClassCastException.
				return ((java.util.function.Predicate) this.target).test((ClipData.Item) obj);
			case 1:
				return ((ComponentName) this.target).equals((ComponentName) obj);
			case 2:
				return Predicate.a(this.target, obj);
			case 3:
				return Predicate.b((Predicate) this.target, obj);
			// Any type code other than 0 to 3 casts the target to UriMatcher and the argument to
			// Uri.
			default:
				return UriMatcherCompat.a((UriMatcher) this.target, (Uri) obj);
		}
	}
}
