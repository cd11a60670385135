/*
 * Groups up to three reflected Method handles as one MethodSet, offers a shared EMPTY set with all
 * three slots null, and keeps a mutable static current set.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodSetCache {
    public static final MethodSetCache INSTANCE = new MethodSetCache();

    public static final MethodSet EMPTY = new MethodSet(null, null, null);
    /**
     * Null until some code assigns it.
     */
    public static MethodSet current;

    private MethodSetCache() {
    }

    public static final class MethodSet {
        public final Method first;
        public final Method second;
        public final Method third;

        public MethodSet(Method first, Method second, Method third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
