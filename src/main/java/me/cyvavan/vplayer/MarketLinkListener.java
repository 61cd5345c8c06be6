/*
 * Dialog button handler that starts a VIEW intent for VPlayerLicense.MARKET_URI from the given
 * activity, leaving the URI to whichever app handles it.
 */
package me.cyvavan.vplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * A Dialog Listener that opens the market page
 */
final class MarketLinkListener implements DialogInterface.OnClickListener {
    private Activity activity;
    
    MarketLinkListener(Activity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(VPlayerLicense.MARKET_URI));
    }
};
