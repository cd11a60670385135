package unnamed;

/**
 * Colour scheme of the app's dialogs.
 */
public enum Theme {
    /**
     * This is the only scheme. styleResId is the dialog style resource.
     */
    LIGHT(R.style.AppDialog);

    public final int styleResId;

    Theme(int styleResId) {
        this.styleResId = styleResId;
    }
}
