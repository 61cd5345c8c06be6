/*
 * When its preference is clicked, opens the bundled legal page. The intent names VInfoActivity
 * explicitly and carries the asset URL as its data, and returning true marks the click as handled.
 */
package me.cyvavan.vplayer;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * A Listener that shows the legal notes
 */
final class LegalClickListener implements Preference.OnPreferenceClickListener {
    private VPreferenceActivity activity;

    LegalClickListener(VPreferenceActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/info/legal.html"), this.activity, VInfoActivity.class));
        return true;
    }
}
