package net.tq5.checkout;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import me.cyvavan.vplayer.R;
import net.tq5.sdk.payment.CheckoutClient;
import net.tq5.sdk.payment.PaymentListener;

public class SimpleCheckoutActivity extends Activity {

    private Button paypalButton;
    private Button marketButton;
    /**
     * This listener handles all payment processing results
     */
    private PaymentListener paymentListener = new PaymentResultHandler(this);
    /**
     * This listener handles the PayPal payment
     */
    private View.OnClickListener paypalClickListener = new PayPalClickListener(this);
    /**
     * The checkout client
     */
    CheckoutClient checkoutClient;

    /**
     * Shows a short toast message; used by the listener classes.
     */
    static void showToast(SimpleCheckoutActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // just an ordinary view
        setContentView(R.layout.checkout_page);

        // Both button IDs must exist in checkout_page, or setting their listeners fails.
        paypalButton = findViewById(R.id.paypal_button);
        paypalButton.setOnClickListener(paypalClickListener);

        marketButton = findViewById(R.id.market_button);
        marketButton.setOnClickListener(new MarketClickListener(this));

        // initializing checkout client
        checkoutClient = new CheckoutClient(this);
        // Reading the device ID requires the READ_PHONE_STATE permission; the same ID is both
        // logged and sent as the imei parameter.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Log.i("VPlayer Checkout", telephonyManager.getDeviceId());
        checkoutClient.setParameter("imei", telephonyManager.getDeviceId());
        checkoutClient.setPaymentListener(paymentListener);
    }

    /**
     * This method forwards the response URL if one exists and
     * this Activity was called with this URL
     */
    @Override
    protected void onResume() {
        super.onResume();

        // passes the callback to the checkout client to handle
        Uri data = getIntent().getData();
        // Data is present only when the activity was opened with a callback URI. getIntent() keeps
        // the launching intent, so that URI is handed over again on every resume.
        if (data != null) {
            // checkoutClient is always set here, since onCreate runs before onResume.
            checkoutClient.handleResponse(data);
        }
    }

}
