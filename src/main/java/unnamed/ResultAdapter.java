/*
 * Registry entry whose value is the node that follows the stored item.
 */
package unnamed;

public class ResultAdapter extends Registry.Entry {
    public ResultAdapter(Registry registry, EntrySpec spec) {
        // The entry is an inner class of Registry, so registry.super binds it to that registry
        // instance.
        registry.super(spec);
    }

    @Override
    public final NodeTree.Node getValue() {
        return ((NodeTree.Node) this.item).next;
    }
}
