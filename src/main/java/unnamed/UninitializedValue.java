/*
 * Shared marker object; the private constructor keeps INSTANCE the only instance.
 */
package unnamed;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
