package unnamed;

/**
 * The token application's preferences file.
 */
public final class ApplicationPreferences extends PreferencesConfig {
    public ApplicationPreferences() {
        // Name of the preferences file; stored values are read back only under the same name.
        super("SelriBexPreferences");
    }
}
