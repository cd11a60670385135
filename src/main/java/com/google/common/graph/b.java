/*
 * A Supplier whose get dispatches on the kind in b. The (node, graph) constructor sets kind 0,
 * which calls AbstractBaseGraph.b(c, d). The (graph, node) constructor sets kind 1, which calls
 * AbstractBaseGraph.c with the graph first.
 */
package com.google.common.graph;

import com.google.common.base.Supplier;

public final class b implements Supplier {

    @Override
    public final Object get() {
        switch (b) {
            case 0:
                return AbstractBaseGraph.b(c, d);
            default:
                return AbstractBaseGraph.c((AbstractBaseGraph) d, c);
        }
    }

    public final int b;
    public final Object c;
    public final Object d;

    public b(final Object node, final Object graph) {
        b = 0;
        c = node;
        d = graph;
    }

    public b(final AbstractBaseGraph graph, final Object node) {
        b = 1;
        d = graph;
        c = node;
    }
}
