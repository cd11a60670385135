package unnamed;

/**
 * Names the shared preferences file the application keeps its settings in.
 */
public abstract class PreferencesConfig {
    public final String fileName;

    /**
     * Subclasses fix the file name. It cannot change after construction.
     */
    protected PreferencesConfig(String fileName) {
        this.fileName = fileName;
    }
}
