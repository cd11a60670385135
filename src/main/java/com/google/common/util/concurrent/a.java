/*
 * A Supplier holding one service. Kind 0 casts it to AbstractExecutionThreadService$1 and any
 * other kind casts it to AbstractScheduledService.ServiceDelegate, then returns that class's
 * static a of it, so the service's type must match its kind.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class a implements Supplier {
    @Override
    public final Object get() {
        switch (b) {
            case 0:
                return AbstractExecutionThreadService$1.a((AbstractExecutionThreadService$1) c);
            default:
                return AbstractScheduledService.ServiceDelegate.a((AbstractScheduledService.ServiceDelegate) c);
        }
    }

    public final int b;
    public final AbstractService c;

    public a(final AbstractService service, final int kind) {
        b = kind;
        c = service;
    }
}
