/*
 * Iterates an arithmetic progression of ints from first toward last by step, ending on last. The
 * constructor decides emptiness from the sign of step: a positive step needs first <= last, and
 * any other step needs first >= last. nextInt stops once it returns a value equal to finalElement.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends PrimitiveIntIterator {
    public final int finalElement;
    public boolean hasNext;
    public final int step;
    public int next;

    public IntProgressionIterator (int first, int last, int step) {
        super();
        this.finalElement = last;
        boolean hasElements = false;
        if (step > 0) {
            if (first <= last) {
                hasElements = true;
            }
        } else if (first >= last) {
            hasElements = true;
        }

        this.hasNext = hasElements;
        this.step = step;
        // For an empty range next is set to finalElement, so the first nextInt call takes the
        // finalElement branch and throws.
        this.next = this.hasNext ? first : this.finalElement;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override

    public final int nextInt() {
        int value = this.next;
        if (value == this.finalElement) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            // Requires last to be reached exactly by repeated steps; for example first 1, last 7
            // and step 3 yield 1, 4, 7.
            this.next += this.step;
        }

        return value;
    }

}
