/*
 * A Supplier of fresh lock objects: kind 0 returns a new Striped.WeakSafeReadWriteLock on each
 * call, and any other kind returns a new Striped.PaddedLock.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class j implements Supplier {
    @Override
    public final Object get() {
        switch (b) {
            case 0:
                return new Striped.WeakSafeReadWriteLock();
            default:
                return new Striped.PaddedLock();
        }
    }

    public final int b;

    public j(final int kind) {
        b = kind;
    }
}
