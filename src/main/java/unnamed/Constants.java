package unnamed;

/**
 * Shared constant holder. Callers read one of its fields only to make sure the class is
 * initialized before they go on.
 */
public final class Constants {
    public static final Object value = new Object();
    /**
     * All five fields are the same object, so reading any of them initializes the class.
     */
    public static final Object VALUE = value;
    public static final Object DEFAULT = value;
    public static final Object DEFAULT_VALUE = value;
    public static final Object instance = value;

    private Constants() {
    }
}
