package unnamed;

import android.content.DialogInterface;

/**
 * OK button of the app's information dialogs: it only closes the dialog.
 */
public final class InfoDialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dismiss rather than cancel, so no cancel listener runs.
        dialog.dismiss();
    }
}
