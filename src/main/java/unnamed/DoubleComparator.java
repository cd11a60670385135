package unnamed;

import java.util.Comparator;

public final class DoubleComparator implements Comparator {
    /**
     * Compares 1st and 2nd Double objects
     *
     * @return positive number if the 1st Double is larger,
     * negative number if the 2nd Double is larger and
     * 0 if they are equal
     */
    @Override
    public final int compare(Object object1, Object object2) {
        // Non-Double arguments throw ClassCastException and null throws NullPointerException; NaN
        // sorts above every value and -0.0 below 0.0.
        return ((Double) object1).compareTo(((Double) object2));
    }
}
