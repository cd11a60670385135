/*
 * A Function bound to one target object whose kind picks the helper: kinds 0, 1 and 2 go to
 * DirectedGraphConnections, with kind 2 casting the input to a NodeConnection, and any other kind
 * goes to UndirectedGraphConnections.a.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class f implements Function {
    @Override
    public final Object apply(final Object a) {
        switch (b) {
            case 0:
                return DirectedGraphConnections.a(c, a);
            case 1:
                return DirectedGraphConnections.c(c, a);
            case 2:
                return DirectedGraphConnections.b(c, (DirectedGraphConnections.NodeConnection) a);
            default:
                return UndirectedGraphConnections.a(c, a);
        }
    }

    public final int b;
    public final Object c;

    public f(final Object target, final int kind) {
        b = kind;
        c = target;
    }
}
