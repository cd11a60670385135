/*
 * Pairs a delegate continuation with a separately supplied context: getContext returns that
 * context, resumeWith forwards each result to the delegate unchanged, and getCallerFrame exposes
 * the delegate only when it is itself a stack frame, else null.
 */
package unnamed;

public final class ContinuationWrapper implements Continuation, CoroutineStackFrame {
    public final Continuation delegate;
    public final CoroutineContext context;

    public ContinuationWrapper(Continuation<Object> delegate, CoroutineContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation c = this.delegate;
        return c instanceof CoroutineStackFrame ? (CoroutineStackFrame) c : null;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object result) {
        this.delegate.resumeWith(result);
    }
}
