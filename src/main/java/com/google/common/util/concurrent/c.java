/*
 * A Runnable bound to one AbstractIdleService.DelegateService: kind 0 runs the static a on it and
 * any other kind runs b, so one class serves two callbacks on the same service.
 */
package com.google.common.util.concurrent;

public final class c implements Runnable {
    @Override
    public final void run() {
        switch (b) {
            case 0:
                AbstractIdleService.DelegateService.a(c);
                break;
            default:
                AbstractIdleService.DelegateService.b(c);
                break;
        }
    }

    public final int b;
    public final AbstractIdleService.DelegateService c;

    public c(final AbstractIdleService.DelegateService service, final int kind) {
        b = kind;
        c = service;
    }
}
