package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import f0.android.Device;

import java.nio.charset.Charset;

public abstract class ActivityDialog extends AppCompatDialog {
    static {
        Charset charset = Device.utf8;
    }

    public ActivityDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        Object obj = Constants.value;
        Charset charset = Device.utf8;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
            Charset charset = Device.utf8;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Charset charset = Device.utf8;
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onStart() {
        Charset charset = Device.utf8;
        super.onStart();
    }

    @Override
    public final void onStop() {
        Charset charset = Device.utf8;
        super.onStop();
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException ex) {
            throw new ErrorResult.WindowTokenException("Bad window token, you cannot show a dialog before an Activity is created or after it's hidden.");
        }
    }

    @Override
    public final String toString() {
        Charset charset = Device.utf8;
        return super.toString();
    }
}
