/*
 * Coroutine continuation that keeps its own context and wraps itself through that context's
 * interceptor only when first asked. It caches the wrapper until releaseIntercepted hands it back
 * and leaves a completed marker in its place.
 */
package unnamed;

public abstract class InterceptedContinuation extends BaseContinuationImpl {
    private transient Continuation<Object> intercepted;
    private final CoroutineContext _context;
    public InterceptedContinuation(Continuation<Object> continuation, CoroutineContext context) {
        super(continuation);
        this._context = context;
    }
    public InterceptedContinuation(Continuation<Object> completion) {
        // Inherits the completion's context; a null completion leaves the context null, and
        // getContext then fails its not-null check.
        this(completion, completion != null ? completion.getContext() : null);
    }
    @Override
    public CoroutineContext getContext() {
        CoroutineContext context = this._context;
        Intrinsics.checkNotNull(context);
        return context;
    }
    /**
     * Looks up the interceptor only on the first call; with no interceptor, or one that returns
     * null, this continuation itself is cached and returned.
     */
    public final Continuation<Object> intercepted() {
        Continuation continuation = this.intercepted;
        if (continuation == null) {
            ContinuationInterceptor interceptor = (ContinuationInterceptor) getContext().get(ContinuationInterceptor.Key);
            if (interceptor == null || (continuation = interceptor.interceptContinuation(this)) == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }
    @Override
    public void releaseIntercepted() {
        Continuation<Object> continuation = this.intercepted;
        // Only a wrapper other than this one goes back to the interceptor; the marker stored
        // afterwards is non-null, so intercepted() returns it instead of building a new wrapper.
        if (continuation != null && continuation != this) {
            Element element = getContext().get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(element);
            ((ContinuationInterceptor)element).releaseInterceptedContinuation(continuation);
        }
        this.intercepted = CompletedContinuation.INSTANCE;
    }
}
