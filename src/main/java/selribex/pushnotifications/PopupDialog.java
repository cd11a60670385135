package selribex.pushnotifications;

import android.content.Context;

import unnamed.DialogPosition;
import unnamed.AppDialog;

/**
 * Push screen dialog placed at a given position; its content is the caller's view.
 */
public class PopupDialog extends AppDialog
{
    public static class Builder extends AppDialog.Builder
    {
        public DialogPosition position = DialogPosition.CENTER;

        public Builder(Context context)
        {
            super(context);
        }
    }

    public PopupDialog(Builder builder)
    {
        super(builder);
        // Gravity is set once the base constructor has built the content. Without a position the
        // dialog is centred.
        getWindow().setGravity(builder.position.gravity);
    }
}
