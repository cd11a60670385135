/*
 * Boxes either a success value or a Failure that wraps a Throwable. Equality, hashing and text
 * output all defer to the boxed object.
 */
package unnamed;

import java.io.Serializable;

public final class Result implements Serializable {
	public final Object value;

	private Result(Object value) {
		this.value = value;
	}

	public static final class Failure implements Serializable {
		public final Throwable exception;

		public Failure(Throwable exception) {
			Intrinsics.f(exception, "exception");
			this.exception = exception;
		}

		public final boolean equals(Object obj) {
			return (obj instanceof Failure && Intrinsics.areEqual(this.exception,
					((Failure) obj).exception));
		}

		/**
		 * Matches equals, which compares only the wrapped exceptions.
		 */
		public final int hashCode() {
			return this.exception.hashCode();
		}

		public final String toString() {
			StringBuilder sb = new StringBuilder("Failure(");
			sb.append(this.exception);
			sb.append(')');
			return sb.toString();
		}
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		private Companion() {
		}
	}

	/**
	 * Takes the raw boxed value, not a Result. It returns the Throwable only when that value is a
	 * Failure, otherwise null.
	 */
	public static final Throwable exceptionOrNull(Object obj) {
		if (obj instanceof Failure) {
			return ((Failure) obj).exception;
		}
		return null;
	}

	public final boolean equals(Object obj) {
		return (obj instanceof Result) && Intrinsics.areEqual(this.value, ((Result) obj).value);
	}

	/**
	 * A null value hashes to 0, so it stays consistent with equals treating two nulls as equal.
	 */
	public final int hashCode() {
		Object obj = this.value;
		if (obj == null) {
			return 0;
		}
		return obj.hashCode();
	}

	/**
	 * A Failure prints as Failure(exception). Any other value, including null, prints as
	 * Success(value), for example Success(42).
	 */
	public final String toString() {
		Object obj = this.value;
		return obj instanceof Failure ? obj.toString() : "Success(" + obj + ")";
	}

	static {

		ZERO_VALUE = 0;
		new Companion(null);
	}

    public static final int ZERO_VALUE;
}
