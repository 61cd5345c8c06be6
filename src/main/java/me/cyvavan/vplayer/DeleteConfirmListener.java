/*
 * Asks before wiping resume data: clicking the preference shows an alert dialog whose Yes button
 * runs ClearMediaPrefsListener on the same activity, while No has no listener and so only closes
 * the dialog. The click is reported as handled.
 */
package me.cyvavan.vplayer;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * A listener providing confirm dialog before clearing all media
 */
final class DeleteConfirmListener implements Preference.OnPreferenceClickListener {
    private VPreferenceActivity activity;
    
    DeleteConfirmListener(VPreferenceActivity activity) {
        this.activity = activity;
    }
    
    public final boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(this.activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_title_delete)
                        .setMessage(R.string.dialog_text_confirm)
                        .setPositiveButton(R.string.dialog_button_yes, new ClearMediaPrefsListener(this.activity))
                        .setNegativeButton(R.string.dialog_button_no, null)
                        .show();
        return true;
    }
}
