/*
 * A Runnable carrying an owner, an argument and an int index. Kind 0 passes them to
 * AggregateFuture.b as owner, ListenableFuture and index; any other kind passes them to Futures.a
 * as InCompletionOrderState, ImmutableList and index. The constructor takes the index first.
 */
package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableList;

public final class e implements Runnable {
    @Override
    public final void run() {
        switch (b) {
            case 0:
                AggregateFuture.b((AggregateFuture) d, (ListenableFuture) f, c);
                break;
            default:
                Futures.a((Futures.InCompletionOrderState) d, (ImmutableList) f, c);
                break;
        }
    }

    public final Object f, d;
    public final int b, c;

    public e(final int index, final Object owner, final int kind, final Object argument) {
        b = kind;
        d = owner;
        f = argument;
        c = index;
    }
}
