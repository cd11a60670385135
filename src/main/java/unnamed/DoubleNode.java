/*
 * Immutable JSON number node holding a double, written with writeNumber and reported as a float
 * token. Equality uses Double.compare, so two NaN nodes are equal while 0.0 and -0.0 are not.
 * hashCode folds the same raw bit pattern, so equal nodes hash alike.
 */
package unnamed;

public class DoubleNode extends NumberValueNode
{
    public final double value;

    public DoubleNode(double v) { value = v; }

    @Override
    public final void serialize(JsonGenerator g, SerializerProvider provider) {
        g.writeNumber(value);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof DoubleNode) {
            // We must account for NaNs...
            double otherValue = ((DoubleNode) o).value;
            return Double.compare(value, otherValue) == 0;
        }
        return false;
    }

    @Override
    public final String asText() {
        return Double.toString(value);
    }

    @Override
    public final int asInt() {
        // The narrowing cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0,
        // and values beyond int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) value;
    }

    @Override public final int hashCode() {
        long l = Double.doubleToLongBits(value);
        // XORs the low and high 32 bits of the 64-bit pattern, the same folding Double.hashCode
        // uses.
        return ((int) l) ^ ((int) (l >> 32));
    }

    @Override
    public final JsonToken getValueType() { return JsonToken.VALUE_NUMBER_FLOAT; }
}
