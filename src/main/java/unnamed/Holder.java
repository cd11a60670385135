/*
 * Exposes one shared DefaultImpl instance that nothing else can construct.
 */
package unnamed;

public class Holder {

    public static final class DefaultImpl extends Holder {
        public static final DefaultImpl VALUE = new DefaultImpl();

        private DefaultImpl() {
        }
    }
}
