/*
 * Mutable serializable boolean box; toString yields "true" or "false" from the current value.
 */
package unnamed;

import java.io.Serializable;

public final class BooleanHolder implements Serializable {
	public boolean value;

	@Override
	public final String toString() {
		return String.valueOf( this.value );
	}
}
