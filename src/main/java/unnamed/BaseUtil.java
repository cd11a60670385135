package unnamed;

/**
 * Base of the static utility facades such as f0.android.Device; they are never instantiated.
 */
public abstract class BaseUtil {
    /**
     * Protected so only subclasses can call it; the facades are used through their static members.
     */
    protected BaseUtil() {
    }
}
