/*
 * Wraps a callback so that it runs at most once, however many threads call handle.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class InvokeOnceHandler extends CancelHandler {
    /**
     * Moves the volatile flag from 0 to 1 atomically. Only the call that wins the switch invokes
     * the handler; later calls do nothing.
     */
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler.class, "_invoked$volatile");
    private volatile int _invoked$volatile;
    public final Callback1 handler;

    public InvokeOnceHandler(Callback1 callback1) {
        this.handler = callback1;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to Throwable, so any other type fails with ClassCastException.
        handle((Throwable) obj);
        return UnitResult.instance;
    }

    @Override
    public final void handle(Throwable th) {
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.invoke(th);
        }
    }
}
