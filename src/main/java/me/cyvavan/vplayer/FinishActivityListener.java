/*
 * Dialog button handler that finishes the activity given to its constructor, whichever button it
 * is attached to.
 */
package me.cyvavan.vplayer;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A listener that simply finish the Activity
 */
final class FinishActivityListener implements DialogInterface.OnClickListener {
    private Activity activity;
    
    FinishActivityListener(Activity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
};
