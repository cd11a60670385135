/*
 * One shared DefaultInstance; the private constructor keeps other code from creating more.
 */
package unnamed;

public final class DefaultInstance implements CallbackMarker {
    public static final DefaultInstance instance = new DefaultInstance();

    private DefaultInstance() {
    }
}
