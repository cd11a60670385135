/*
 * Abstract closeable dispatcher whose nested Key chains to DispatcherBase.Key and uses
 * CastToDispatcher to recover a Dispatcher from a context element.
 */
package unnamed;

import java.io.Closeable;

public abstract class Dispatcher extends DispatcherBase implements Closeable {

    static {
        new Key(null);
    }

    public static final class Key extends ContextElementKey {
        private Key() {
            super(DispatcherBase.Key, CastToDispatcher.INSTANCE);
        }

        public Key(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }


}
