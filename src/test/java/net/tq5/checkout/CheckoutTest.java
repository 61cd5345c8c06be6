/*
 * Exercises SimpleCheckoutActivity under Robolectric with the CheckoutClient in this program. That
 * client reaches no server and reports not paid with a reason unless a test calls setPaid(true).
 * Each test sets the activity up fully, then checks the toast that the payment listener produces
 * or the intent that the page starts.
 */
package net.tq5.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import me.cyvavan.vplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device id is read through TelephonyManager, which needs READ_PHONE_STATE; the page
        // is expected to copy the id into the client's imei parameter.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    @Test
    public void payPalButtonPaysThroughTheClientWithTheDeviceId() {
        SimpleCheckoutActivity page = Robolectric.setupActivity(SimpleCheckoutActivity.class);
        assertEquals("356938035643809", page.checkoutClient.getParameter("imei"));
        // With paid false, startPayment reports "no payment server can be reached", which fills
        // the payment_not_paid toast.
        page.findViewById(R.id.paypal_button).performClick();
        assertEquals(app.getString(R.string.payment_not_paid, "no payment server can be reached"),
                ShadowToast.getTextOfLatestToast());

        page.checkoutClient.setPaid(true);
        page.findViewById(R.id.paypal_button).performClick();
        assertEquals(app.getString(R.string.payment_paid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketButtonOpensTheMarketPage() {
        SimpleCheckoutActivity page = Robolectric.setupActivity(SimpleCheckoutActivity.class);
        page.findViewById(R.id.market_button).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=me.cyvavan.vplayer", started.getDataString());
    }

    @Test
    public void callbackUriIsHandedToTheClientOnResume() {
        // A data URI given at launch reaches handleResponse during setup, and the not-paid reason
        // quotes that URI.
        Uri callback = Uri.parse("checkout://result?token=42");
        Robolectric.buildActivity(SimpleCheckoutActivity.class,
                new Intent(app, SimpleCheckoutActivity.class).setData(callback)).setup();
        assertEquals(app.getString(R.string.payment_not_paid, "no payment server confirmed " + callback),
                ShadowToast.getTextOfLatestToast());
    }
}
