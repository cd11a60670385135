package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: a title, a message or a view of the caller's, and up to three buttons whose
 * clicks go to the builder's listener.
 */
public class AppDialog extends ActivityDialog {
    public static final class WindowTokenException extends RuntimeException {
        public WindowTokenException(String message) {
            super(message);
        }
    }

    public static class Builder {
        public final Context context;
        public String title;
        public CharSequence message;
        public View view;
        public String positiveButton;
        public String neutralButton;
        public String negativeButton;
        /**
         * Light unless the caller picks another theme; its style goes to the base dialog.
         */
        public Theme theme = Theme.LIGHT;
        public DialogCallbacks.CallbackHelper listener;
        public Drawable icon;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public final Builder setView(View view) {
            this.view = view;
            return this;
        }

        public final Builder setPositiveButton(int resId) {
            positiveButton = context.getString(resId);
            return this;
        }

        public final Builder setNegativeButton(int resId) {
            negativeButton = context.getString(resId);
            return this;
        }
    }

    public final Builder builder;

    public AppDialog(Builder builder) {
        super(builder.context, builder.theme.styleResId);
        this.builder = builder;
        setTitle(builder.title);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // 16 dp in pixels, truncated by the cast: density 2.0 gives 32, 1.3 gives 20 (from 20.8).
        int padding = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // Content order: icon, message, caller's view, then the button row. Each part is left out
        // when null.
        if (builder.icon != null) {
            ImageView iconView = new ImageView(builder.context);
            iconView.setImageDrawable(builder.icon);
            content.addView(iconView);
        }
        if (builder.message != null) {
            TextView messageView = new TextView(builder.context);
            messageView.setText(builder.message);
            content.addView(messageView);
        }
        if (builder.view != null) {
            // The view is added to this layout, so it must not already have a parent, or addView
            // throws.
            content.addView(builder.view);
        }
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons run left to right as negative, neutral, positive. The number passed is what
        // onButton receives.
        addButton(buttons, builder.negativeButton, 2);
        addButton(buttons, builder.neutralButton, 1);
        addButton(buttons, builder.positiveButton, 0);
        content.addView(buttons);
        setContentView(content);
    }

    private void addButton(LinearLayout row, String text, final int which) {
        // A null text leaves the button out; an empty string still shows one.
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onButton(which);
            }
        });
        row.addView(button);
    }

    /**
     * 0 is the positive button, 1 the neutral one, 2 the negative one.
     */
    public final void onButton(int which) {
        DialogCallbacks.CallbackHelper listener = builder.listener;
        // Without a listener any button only dismisses; with one, the listener decides whether to
        // dismiss.
        if (listener == null) {
            dismiss();
        } else if (which == 0) {
            listener.onPositiveButton(this);
        } else if (which == 1) {
            listener.onNeutralButton(this);
        } else {
            listener.onNegativeButton(this);
        }
    }
}
