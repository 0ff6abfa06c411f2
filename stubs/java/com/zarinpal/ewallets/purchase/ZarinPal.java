// Stand-in for the ZarinPal payment SDK (com.zarinpal.ewallets.purchase), which no reachable
// registry serves. There is no payment gateway here: it answers unpaid. startPayment answers a
// failed status, verificationPayment answers not paid, unless a test has set paidForTests.
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

public class ZarinPal {

    /** The status of a payment request the gateway took. */
    public static final int STATUS_OK = 100;
    /** The status of a payment request the gateway refused. */
    public static final int STATUS_FAILED = -1;

    /**
     * TESTS ONLY: nothing outside the tests may set this. While true, startPayment takes the request
     * and its gateway returns straight to the request's callback URL with Status=OK, and
     * verificationPayment answers paid for such a return.
     */
    public static boolean paidForTests = false;

    private static PaymentRequest lastRequest;

    private ZarinPal() {
    }

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    public void startPayment(PaymentRequest request, OnCallbackRequestPaymentListener listener) {
        if (!paidForTests) {
            listener.onCallbackResultPaymentRequest(STATUS_FAILED, null, null, null);
            return;
        }
        lastRequest = request;
        String authority = UUID.randomUUID().toString().replace("-", "");
        Uri gateway = Uri.parse(request.getCallbackURL()).buildUpon()
                .appendQueryParameter("Authority", authority)
                .appendQueryParameter("Status", "OK").build();
        listener.onCallbackResultPaymentRequest(STATUS_OK, authority, gateway, new Intent(Intent.ACTION_VIEW, gateway));
    }

    /** Answers whether the payment that returned with this Uri was paid, with its reference id and request. */
    public void verificationPayment(Uri uri, OnCallbackVerificationPaymentListener listener) {
        boolean paid = paidForTests && uri != null && "OK".equals(uri.getQueryParameter("Status"));
        listener.onCallbackResultVerificationPayment(paid, paid ? uri.getQueryParameter("Authority") : null,
                paid ? lastRequest : null);
    }
}
