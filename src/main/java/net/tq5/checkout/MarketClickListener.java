/*
 * On a click, the held activity starts a view intent for VPlayerLicense.MARKET_URI, so whichever
 * installed app handles that URI opens it.
 */
package net.tq5.checkout;

import android.content.Intent;
import android.view.View;

import me.cyvavan.vplayer.VPlayerLicense;

/**
 * Opens the app's market page.
 */
final class MarketClickListener implements View.OnClickListener {
    private SimpleCheckoutActivity activity;

    MarketClickListener(SimpleCheckoutActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, VPlayerLicense.MARKET_URI));
    }
}
