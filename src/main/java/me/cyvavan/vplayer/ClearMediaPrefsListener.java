/*
 * Deletes every entry in the private "medias" preferences, where VideoActivity keeps resume text
 * and last position per file path, whenever the dialog button it is bound to is pressed.
 */
package me.cyvavan.vplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * A listener that clear media preferences (all resume information)
 */
final class ClearMediaPrefsListener implements DialogInterface.OnClickListener {
    private VPreferenceActivity activity;

    ClearMediaPrefsListener(VPreferenceActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences mediaSettings = this.activity.getSharedPreferences("medias", Context.MODE_PRIVATE);
        mediaSettings.edit().clear().commit();
    }
};
