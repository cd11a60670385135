/*
 * NoSuchElementException subtype carrying a message, so catches of the parent type also catch it.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class MissingElementException extends NoSuchElementException {
	public MissingElementException(final String message) {
		super(message);
	}
}
