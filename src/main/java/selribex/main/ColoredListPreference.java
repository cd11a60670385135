/*
 * Gives a list preference row the preference_row_background drawable each time its view is bound;
 * otherwise it behaves as the platform ListPreference, and all four constructors pass straight to
 * the superclass.
 */
package selribex.main;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import unnamed.R;

public class ColoredListPreference extends ListPreference {

    public ColoredListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("deprecated")
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Set after super.onBindView so it replaces whatever background the superclass left, and
        // it runs on every bind, so any view handed to this preference gets it.
        view.setBackgroundResource(R.drawable.preference_row_background);
    }

    public ColoredListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredListPreference(Context context) {
        super(context);
    }
}
