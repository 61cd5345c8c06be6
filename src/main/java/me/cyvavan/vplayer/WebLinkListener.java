/*
 * Dialog button handler that starts a VIEW intent for VPlayerLicense.WEB_URI from the given
 * activity, whichever button it is attached to.
 */
package me.cyvavan.vplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * A Dialog Listener that opens the web page
 */
final class WebLinkListener implements DialogInterface.OnClickListener {
    private Activity activity;
    
    WebLinkListener(Activity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(VPlayerLicense.WEB_URI));
    }
};
