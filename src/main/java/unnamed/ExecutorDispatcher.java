/*
 * Dispatcher and Delay backed by one Executor. dispatch runs blocks on it, and e schedules delayed
 * resumption on it when it is a ScheduledExecutorService. On rejection, both methods cancel
 * through the context's ExceptionHandler and then fall back: dispatch to Dispatchers.b and e to
 * AbstractTask.defaultDelay. Equality and hash both use the executor's identity, so they agree.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorDispatcher extends Dispatcher implements Delay {
	public final Executor executor;

	public ExecutorDispatcher(final Executor executor) {
		this.executor = executor;

		// When wrapping a ScheduledThreadPoolExecutor, the cached reflective method is invoked
		// with true if present; any failure is swallowed, so construction never fails here.
		try {
			final ScheduledThreadPoolExecutor m = executor instanceof ScheduledThreadPoolExecutor ? (ScheduledThreadPoolExecutor) executor : null;
			if (m != null) {
				final Method r = ReflectionCache.removeOnCancelMethod;
				if (r != null) r.invoke(m, Boolean.TRUE);
			}
		} catch (final Throwable e) {
			// ignored
		}
	}

	/**
	 * Shuts down only ExecutorService executors, without waiting; plain Executors are left alone.
	 */
	public final void close() {
		final Executor t = this.executor;
		final ExecutorService es = t instanceof ExecutorService ? (ExecutorService) t : null;
		if (es != null) es.shutdown();
	}

	public final void dispatch(final CoroutineContext context, final Runnable block) {
		final ExceptionHandler z;

		try {
			this.executor.execute(block);
			return;
		} catch (RejectedExecutionException e) {
			final CancellationException c = new CancellationException("The task was rejected");
			c.initCause(e);
			// The cancellation carries the rejection as its cause; the block itself is still
			// handed to the fallback dispatcher below.
			z = (ExceptionHandler) context.get(ExceptionHandler.key);
			if (z != null) z.cancel(c);
		}

		Dispatchers.b.dispatch(context, block);
	}

	public final void e(final long timeMillis, final CancellableContinuation continuation) {
		final Executor executor = this.executor;
		final ScheduledExecutorService s = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;

		ScheduledFuture future = null;
		if (s != null) {
			final DeliverTask task = new DeliverTask(this, continuation);
			final CoroutineContext context = continuation.g;
			ScheduledFuture scheduled = null;
		    try {
		    	scheduled = s.schedule(task, timeMillis, TimeUnit.MILLISECONDS);
		    } catch (RejectedExecutionException e) {
		    	final CancellationException c = new CancellationException("The task was rejected");
		    	c.initCause(e);
		    	final ExceptionHandler z = (ExceptionHandler) context.get(ExceptionHandler.key);
		    	if (z != null) {
		    		z.cancel(c);
		    	}
		    }
		    future = scheduled;
		}

		// future stays null both when the executor cannot schedule and when scheduling was
		// rejected, and in either case the default delay takes over.
		if (future != null) {
			continuation.u(new FutureHandle(future));
		} else {
			// no scheduler available: fall back to the default delay
			AbstractTask.defaultDelay.e(timeMillis, continuation);
		}
	}

	public final boolean equals(final Object a) {
		return a instanceof ExecutorDispatcher && ((ExecutorDispatcher)a).executor == this.executor;
	}

	public final int hashCode() {
		return System.identityHashCode(this.executor);
	}

	public final String toString() {
		return this.executor.toString();
	}
}
