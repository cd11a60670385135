/*
 * A Runnable that passes one stored target to a static helper chosen by kind: 0 for
 * AbstractExecutionThreadService$1, 1 for JdkFutureAdapters.ListenableFutureAdapter, and any other
 * kind for WrappingExecutorService with the target as a Callable. The target's type must match its
 * kind.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class b implements Runnable {
    @Override
    public final void run() {
        switch (b) {
            case 0:
                AbstractExecutionThreadService$1.b((AbstractExecutionThreadService$1) c);
                break;
            case 1:
                JdkFutureAdapters.ListenableFutureAdapter.b((JdkFutureAdapters.ListenableFutureAdapter) c);
                break;
            default:
                WrappingExecutorService.a((Callable) c);
                break;
        }
    }

    public final int b;
    public final Object c;

    public b(final Object target, final int kind) {
        b = kind;
        c = target;
    }


}
