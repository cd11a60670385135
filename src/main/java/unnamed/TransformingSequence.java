/*
 * Sequence that pairs a source ValueSequence with a one-argument transformer, both given to the
 * constructor. Each iterator() call builds a new TransformingIterator from this object.
 */
package unnamed;

import java.util.Iterator;

public final class TransformingSequence implements ValueSequence {
    public final Callback1 transformer;
    public final ValueSequence sequence;

    public TransformingSequence(ValueSequence sequence, Callback1 transformer) {
        super();
        Intrinsics.f(sequence, "sequence");
        Intrinsics.f(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }

    @Override
    public final Iterator iterator() {
        return new TransformingIterator(this);
    }
}
