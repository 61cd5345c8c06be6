package net.tq5.sdk.payment;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment SDK's checkout client, a billing service that is not rebuilt here. It
 * reaches no payment server: every payment it starts and every callback URI it is handed ends as
 * not paid, reported to the listener with the reason. Only a test's own call to setPaid makes it
 * report paid.
 */
public class CheckoutClient {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private PaymentListener listener;
    private boolean paid;

    public CheckoutClient(Context context) {
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public void setPaymentListener(PaymentListener listener) {
        this.listener = listener;
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Starts a payment for the parameters set. */
    public void startPayment() {
        report("no payment server can be reached");
    }

    /** Handles the callback URI that a payment page returned to the app. */
    public void handleResponse(Uri response) {
        report("no payment server confirmed " + response);
    }

    private void report(String reason) {
        if (listener == null)
            return;
        if (paid)
            listener.onPaid();
        else
            listener.onNotPaid(reason);
    }
}
