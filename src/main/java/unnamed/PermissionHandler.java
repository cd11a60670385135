package unnamed;

import f0.android.AbstractActivity;

/**
 * Reads the answer to a permission request the start screen made.
 */
public final class PermissionHandler extends PermissionRequestBase {
    public PermissionHandler(AbstractActivity activity, int requestCode) {
        // The title is empty, so a rationale dialog from isGranted() shows only its message.
        super(activity, requestCode, "", new StringMapBase());
    }
}
