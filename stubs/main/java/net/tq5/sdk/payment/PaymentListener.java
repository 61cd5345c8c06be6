package net.tq5.sdk.payment;

/**
 * Stand-in for the payment SDK's result callbacks (see CheckoutClient).
 */
public interface PaymentListener {

    void onPaid();

    void onNotPaid(String reason);
}
