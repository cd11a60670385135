/*
 * Holds one shared ContextProvider in a nested holder class and reports the registry holder's
 * instance as its service.
 */
package unnamed;

public class ContextProvider extends ProviderBase {

    public static class ProviderHolder {
        /**
         * Created when ProviderHolder is first used, so every caller gets this same provider.
         */
        public static final ContextProvider instance = new ContextProvider();

        private ProviderHolder() {
        }
    }

    @Override
    public final ServiceRef getService() {
        return ProviderRegistry.Holder.instance;
    }
}
