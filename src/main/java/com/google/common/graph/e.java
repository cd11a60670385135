/*
 * A Function tied to one owning set view. Kind 0 passes the input to AbstractNetwork$1$1.a; any
 * other kind casts the view to Graphs$TransposedGraph$1 and the input to EndpointPair before
 * calling its a.
 */
package com.google.common.graph;

import com.google.common.base.Function;

import java.util.AbstractSet;

public final class e implements Function {

    @Override
    public final Object apply(final Object a) {
        switch (b) {
            case 0:
                return AbstractNetwork$1$1.a((AbstractNetwork$1$1) c, a);
            default:
                return Graphs$TransposedGraph$1.a((Graphs$TransposedGraph$1) c, (EndpointPair) a);
        }
    }

    public final int b;
    public final AbstractSet c;

    public e(final AbstractSet view, final int kind) {
        b = kind;
        c = view;
    }
}
