package com.paypal.android.paypalmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for PayPal's PaypalManager activity, a payment service that is not rebuilt here. It
 * only says that no payment can be made.
 */
public class PaypalManager extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("PayPal is not available here: no payment can be made.");
        setContentView(text);
    }
}
