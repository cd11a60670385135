/*
 * Singleton node that is also its own empty sequence, so nodes and sequences can share one
 * placeholder.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyNode implements Node, NodeSequence {
  public final static EmptyNode INSTANCE = new EmptyNode();

  private EmptyNode() {
  }

  @Override
  public final Iterator iterator() {
    return Iterators.EMPTY;
  }

  @Override
  public final Node getItem(int i) {
    // Any index, including a negative one, yields the singleton with no bounds check.
    return INSTANCE;
  }
}
