package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import f0.android.AbstractActivity;

/**
 * Runtime permission request: the permissions are the keys of the rationale map, whose values
 * explain each one before it is asked for again.
 */
public class PermissionRequestBase {
    public final AbstractActivity activity;
    public final int requestCode;
    public final String title;
    public final StringMapBase rationale;

    public PermissionRequestBase(AbstractActivity activity, int requestCode, String title, StringMapBase rationale) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.title = title;
        this.rationale = rationale;
    }

    /**
     * True when every permission is granted; otherwise asks for them (after the explanation, when
     * one is due) and returns false. The answer arrives in onRequestPermissionsResult.
     */
    public final boolean isGranted() {
        // An empty map gives no permissions. granted then stays true and nothing is requested.
        final String[] permissions = rationale.keySet().toArray(new String[0]);
        StringBuilder explanation = new StringBuilder();
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Text is collected only for denied permissions that the system says need
                // explaining. The rest are requested without text.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    explanation.append(rationale.get(permission)).append('\n');
                }
            }
        }
        if (granted) {
            return true;
        }
        if (explanation.length() > 0) {
            // trim() drops the newline after the last explanation. The request is sent only from
            // OK, so closing the dialog another way requests nothing.
            new AlertDialog.Builder(activity).setTitle(title).setMessage(explanation.toString().trim()).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The full list is requested, including permissions already granted.
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return false;
    }

    /**
     * True when the answer is for this request and grants every permission asked for.
     */
    public final boolean handleResult(String[] permissions, int[] grantResults) {
        // The system returns empty arrays when the request was interrupted. That counts as not
        // granted.
        if (permissions.length == 0 || grantResults.length != permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
