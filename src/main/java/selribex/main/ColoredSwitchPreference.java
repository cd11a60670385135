/*
 * Gives a switch preference row the preference_row_background drawable each time its view is
 * bound, while the switch state and its behavior stay with the platform SwitchPreference; all four
 * constructors pass straight to the superclass.
 */
package selribex.main;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import unnamed.R;

public class ColoredSwitchPreference extends SwitchPreference {

    public ColoredSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("deprecated")
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Runs after super.onBindView has set up the switch, so only the row background changes.
        view.setBackgroundResource(R.drawable.preference_row_background);
    }

    public ColoredSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredSwitchPreference(Context context) {
        super(context);
    }
}
