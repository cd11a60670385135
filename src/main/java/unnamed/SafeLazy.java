/*
 * Lazily computes a value once and publishes it with compare-and-set: several threads may run the
 * initializer concurrently, but only the first result stored is ever returned, and the initializer
 * is dropped after publishing.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeLazy implements Lazy, Serializable {
    public static final AtomicReferenceFieldUpdater updater;
    public volatile Initializer initializer;
    // the updater looks this field up by its name
    public volatile Object c;

    static {
        new Companion(null);
        updater = AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "c");
    }

    public SafeLazy(Initializer initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        // The shared sentinel marks the value as not yet computed; isInitialized and getValue
        // compare against it by identity.
        this.c = UninitializedValue.INSTANCE;
    }

    @Override
    public final Object getValue() {
        Object v = this.c;
        UninitializedValue singletonHolder = UninitializedValue.INSTANCE;
        if (v != singletonHolder) {
            return v;
        }

        Initializer initializer = this.initializer;
        // A null initializer means a value was already published, so the stored value is read
        // below.
        if (initializer != null) {
            v = initializer.invoke();
            AtomicReferenceFieldUpdater u = updater;
            // publish the computed value unless another thread already did
            do {
                // The loop retries only while the field still holds the sentinel; once another
                // thread's value is there, that value is returned instead of this thread's.
                if (u.compareAndSet(this, singletonHolder, v)) {
                    this.initializer = null;
                    return v;
                }
            } while (u.get(this) == singletonHolder);
        }

        return this.c;
    }

    @Override
    public final boolean isInitialized() {
        return c != UninitializedValue.INSTANCE;
    }

    @Override
    public final String toString() {
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
