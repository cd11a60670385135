/*
 * Wraps a BigDecimal as a JSON node that writes its value through the generator and reports itself
 * as a floating-point number token.
 */
package unnamed;

import java.math.BigDecimal;

public class BigDecimalNode extends JsonNode {
	static {
		new BigDecimalNode(BigDecimal.ZERO);
		BigDecimal.valueOf(Integer.MIN_VALUE);
		BigDecimal.valueOf(Integer.MAX_VALUE);
		BigDecimal.valueOf(Long.MIN_VALUE);
		BigDecimal.valueOf(Long.MAX_VALUE);
	}

	public final BigDecimal value;

	public BigDecimalNode(BigDecimal value) {
		this.value = value;
	}

	public final void a(JsonGenerator jsonGenerator, SerializerProvider serializerProvider) {
		jsonGenerator.R(this.value);
	}

	/**
	 * Compares with compareTo, so scale is ignored: 1.0 and 1.00 are equal. Two nodes that both
	 * hold null are also equal.
	 */
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (o instanceof BigDecimalNode) {
			BigDecimal other = ((BigDecimalNode) o).value;
			BigDecimal bigDecimal = this.value;

			if (other == null) {
				return bigDecimal == null;
			}

			if (bigDecimal == null) {
				return false;
			}

			return other.compareTo(bigDecimal) == 0;
		}

		return false;
	}

	public final String f() {
		return this.value.toString();
	}

	/**
	 * Hashes the double form, so values that compareTo calls equal, such as 1.0 and 1.00, get the
	 * same hash.
	 */
	public final int hashCode() {
		BigDecimal bigDecimal = this.value;
		if (bigDecimal == null) {
			return 0;
		} else {
			return Double.hashCode(bigDecimal.doubleValue());
		}
	}

	public final JsonToken j() {
		return JsonToken.VALUE_NUMBER_FLOAT;
	}

	/**
	 * intValue drops any fraction, so 2.9 gives 2.
	 */
	public final int k() {
		return this.value.intValue();
	}
}
