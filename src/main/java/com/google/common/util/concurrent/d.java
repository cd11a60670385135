/*
 * A Runnable bound to one AbstractScheduledService.ServiceDelegate: kind 0 calls ServiceDelegate.b
 * on it and any other kind calls ServiceDelegate.c, letting a single class carry two tasks for the
 * delegate.
 */
package com.google.common.util.concurrent;

public final class d implements Runnable {
    @Override
    public final void run() {
        switch (b) {
            case 0:
                AbstractScheduledService.ServiceDelegate.b(c);
                break;
            default:
                AbstractScheduledService.ServiceDelegate.c(c);
                break;
        }
    }

    public final int b;
    public final AbstractScheduledService.ServiceDelegate c;

    public d(final AbstractScheduledService.ServiceDelegate delegate, final int kind) {
        b = kind;
        c = delegate;
    }

}
