/*
 * Loads the preference screen from XML and attaches a click listener to each of five action
 * preferences, found by their string-resource keys: clear history, about, help, legal and donate.
 */
package me.cyvavan.vplayer;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class VPreferenceActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource and findPreference are deprecated on PreferenceActivity, hence
	 * the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		Preference pref = findPreference(getString(R.string.pref_key_clear_history));
		// Each lookup is null-checked, so a key missing from the XML only leaves that entry
		// without a listener.
		if (pref != null) {
			pref.setOnPreferenceClickListener(new DeleteConfirmListener(this));
		}
		pref = findPreference(getString(R.string.pref_key_about));
		if (pref != null) {
            pref.setOnPreferenceClickListener(new AboutClickListener(this));
        }
		pref = findPreference(getString(R.string.pref_key_help));
        if (pref != null) {
            pref.setOnPreferenceClickListener(new ManualClickListener(this));
        }
        pref = findPreference(getString(R.string.pref_key_legal));
        if (pref != null) {
            pref.setOnPreferenceClickListener(new LegalClickListener(this));
        }
        pref = findPreference(getString(R.string.pref_key_donate));
        if (pref != null) {
            pref.setOnPreferenceClickListener(new PaypalClickListener(this));
        }
	}

}
