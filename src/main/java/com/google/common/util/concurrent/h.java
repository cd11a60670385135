/*
 * A stateless Function whose kind picks one FuturesGetChecked helper: kinds 0 and 1 pass the input
 * as a List to a or b, and any other kind passes it as a Constructor to c.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Function;

import java.lang.reflect.Constructor;
import java.util.List;

public final class h implements Function {
    @Override
    public final Object apply(final Object a) {
        switch (b) {
            case 0:
                return FuturesGetChecked.a((List) a);
            case 1:
                return FuturesGetChecked.b((List) a);
            default:
                return FuturesGetChecked.c((Constructor) a);
        }
    }

    public final int b;

    public h(final int kind) {
        b = kind;
    }
}
