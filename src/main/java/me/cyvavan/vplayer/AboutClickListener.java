/*
 * Opens the bundled about page: a click on its preference starts VInfoActivity with a VIEW intent
 * for the about.html asset, and returning true marks the click as handled.
 */
package me.cyvavan.vplayer;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * A Listener that shows About lines
 */
final class AboutClickListener implements Preference.OnPreferenceClickListener {
    private VPreferenceActivity activity;
    AboutClickListener(VPreferenceActivity activity) {
        this.activity = activity;
    }
    
    public final boolean onPreferenceClick(Preference preference) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/info/about.html"), this.activity, VInfoActivity.class));
        return true;
    }
}
