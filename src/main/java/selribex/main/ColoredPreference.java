/*
 * Gives a plain preference row the preference_row_background drawable each time its view is bound;
 * otherwise it behaves as the platform Preference, and all four constructors pass straight to the
 * superclass.
 */
package selribex.main;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import unnamed.R;

public class ColoredPreference extends Preference {

    public ColoredPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("deprecated")
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Applied after the superclass binds the view, on every bind, so the drawable replaces any
        // background the view already had.
        view.setBackgroundResource(R.drawable.preference_row_background);
    }

    public ColoredPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredPreference(Context context) {
        super(context);
    }
}
