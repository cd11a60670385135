package selribex.main;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import selribex.app.AbstractTokenPreferenceActivity;

import unnamed.ManualEnterPreferenceLauncher;
import unnamed.ResourceIds;

/**
 * Picks the issuer of a token entered by hand; each entry opens ManualEnterActivity for it.
 */
public final class ManualEnterPreferenceActivity extends AbstractTokenPreferenceActivity<ManualEnterPreferenceLauncher> {
    /**
     * One launcher shared by every instance; each instance attaches itself in onCreate.
     */
    public static final ManualEnterPreferenceLauncher CONTROLLER = new ManualEnterPreferenceLauncher();

    public ManualEnterPreferenceActivity() {
        super(CONTROLLER);
    }

    /**
     * The issuer list, pref_issuer_list.
     */
    public static final class IssuerListFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(ResourceIds.pref_issuer_list);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Replace rather than add, so a recreated activity that restored its old fragment still
        // shows one list.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new IssuerListFragment()).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CONTROLLER.attach(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in the action bar acts as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
