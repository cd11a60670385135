/*
 * A Function that forwards each input, together with its AbstractBaseGraph$2 owner, to one of
 * three static helpers on that class: kind 0 goes to c, kind 1 to a, and any other kind to b.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class d implements Function {

    @Override
    public final Object apply(final Object a) {
        switch (b) {
            case 0:
                return AbstractBaseGraph$2.c(c, a);
            case 1:
                return AbstractBaseGraph$2.a(c, a);
            default:
                return AbstractBaseGraph$2.b(c, a);
        }
    }

    public final int b;
    public final AbstractBaseGraph$2 c;

    public d(final AbstractBaseGraph$2 owner, final int kind) {
        b = kind;
        c = owner;
    }
}
