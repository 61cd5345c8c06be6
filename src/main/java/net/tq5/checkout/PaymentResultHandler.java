/*
 * Receives the payment outcome callbacks and reports each one through
 * SimpleCheckoutActivity.showToast: a fixed message when paid, or the not-paid message with the
 * given reason filled into its format string.
 */
package net.tq5.checkout;

import me.cyvavan.vplayer.R;
import net.tq5.sdk.payment.PaymentListener;

/**
 * Shows each payment result as a toast.
 */
final class PaymentResultHandler implements PaymentListener {
    private SimpleCheckoutActivity activity;

    PaymentResultHandler(SimpleCheckoutActivity activity) {
        this.activity = activity;
    }

    public final void onPaid() {
        SimpleCheckoutActivity.showToast(activity, activity.getString(R.string.payment_paid));
    }

    public final void onNotPaid(String reason) {
        SimpleCheckoutActivity.showToast(activity, activity.getString(R.string.payment_not_paid, reason));
    }
}
