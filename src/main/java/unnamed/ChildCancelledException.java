/*
 * Cancellation exception reporting a cancelled child of a scoped flow, carrying no stack trace.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ChildCancelledException extends CancellationException {
  public ChildCancelledException() {
    super("Child of the scoped flow was cancelled");
  }

  @Override
  public final Throwable fillInStackTrace() {
    // Prevent Java stack trace from being added
    setStackTrace(new StackTraceElement[0]);
    // Returns without calling super, so no frames are captured.
    return this;
  }
}
