package me.cyvavan.vplayer;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class VPreferenceActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		Preference Pref = findPreference(getString(R.string.pref_key_clear_history));
		if (Pref != null) {
			Pref.setOnPreferenceClickListener(new DeleteConfirmListener(this));
		}
		Pref = findPreference(getString(R.string.pref_key_about));
		if (Pref != null) {
            Pref.setOnPreferenceClickListener(new AboutClickListener(this));
        }
		Pref = findPreference(getString(R.string.pref_key_help));
        if (Pref != null) {
            Pref.setOnPreferenceClickListener(new ManualClickListener(this));
        }
        Pref = findPreference(getString(R.string.pref_key_legal));
        if (Pref != null) {
            Pref.setOnPreferenceClickListener(new LegalClickListener(this));
        }
        Pref = findPreference(getString(R.string.pref_key_donate));
        if (Pref != null) {
            Pref.setOnPreferenceClickListener(new PaypalClickListener(this));
        }
	}

}
