package net.tq5.checkout;

import android.view.View;

/**
 * Starts the PayPal payment through the activity's checkout client.
 */
final class PayPalClickListener implements View.OnClickListener {
    private SimpleCheckoutActivity activity;

    PayPalClickListener(SimpleCheckoutActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.checkoutClient.startPayment();
    }
}
