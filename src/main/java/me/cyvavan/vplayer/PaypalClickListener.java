/*
 * Starts the PaypalManager activity from the preference screen when its preference is clicked; the
 * intent carries no extras, and the click is reported as handled.
 */
package me.cyvavan.vplayer;

import android.content.Intent;
import android.preference.Preference;

import com.paypal.android.paypalmanager.PaypalManager;

/**
 * A listener which starts PayPal payment service
 */
final class PaypalClickListener implements Preference.OnPreferenceClickListener {
    private VPreferenceActivity activity;
    
    PaypalClickListener(VPreferenceActivity activity) {
        this.activity = activity;
    }
    
    public final boolean onPreferenceClick(Preference preference) {
        this.activity.startActivity(new Intent(this.activity, PaypalManager.class));
        return true;
    }
};
