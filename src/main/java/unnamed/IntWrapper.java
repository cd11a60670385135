/*
 * Immutable TaskContext carrying a single int fixed at construction.
 */
package unnamed;

public final class IntWrapper implements TaskContext {

    public final int value;

    public IntWrapper(int v) {
        value = v;
    }
}
