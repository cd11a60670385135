/*
 * Base dialog whose lifecycle methods are final pass-throughs, so subclasses can't hook onCreate,
 * onStart, onStop, show or toString. dismiss ignores IllegalArgumentException, and show turns a
 * BadTokenException into AppDialog.WindowTokenException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

public abstract class ActivityDialog extends AppCompatDialog {
    public ActivityDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        try {
            // The base dismiss never lets an IllegalArgumentException reach the caller; it is
            // caught and dropped here.
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException ex) {
            throw new AppDialog.WindowTokenException("Bad window token, you cannot show a dialog before an Activity is created or after it's hidden.");
        }
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
