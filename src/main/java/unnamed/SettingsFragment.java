/*
 * Fragment that loads the pref_setting preferences, has the hosting SettingsPreferenceActivity set
 * up the screen once on creation, and has it update the screen on every resume.
 */
package unnamed;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import selribex.main.SettingsPreferenceActivity;

/**
 * The settings list, pref_setting, set up by SettingsPreferenceActivity.
 */
public final class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(ResourceIds.pref_setting);
        // The preferences must be added first so the screen exists; the cast requires the host to
        // be a SettingsPreferenceActivity.
        SettingsPreferenceActivity.setupPreferenceScreen((SettingsPreferenceActivity) getActivity(), getPreferenceScreen());
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsPreferenceActivity.updatePreferenceScreen((SettingsPreferenceActivity) getActivity(), getPreferenceScreen());
    }
}
