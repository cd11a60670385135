/*
 * Abstract Dispatcher that is also an Interceptor; code outside can construct it only through the
 * public constructor that takes a marker.
 */
package unnamed;

public abstract class BaseTokenHolder extends Dispatcher implements Interceptor {
    public BaseTokenHolder(ConstructorMarker marker) {
        this();
    }

    private BaseTokenHolder() {
    }
}
