// Stand-in for the ZarinPal payment SDK (com.zarinpal.ewallets.purchase): the answer to
// ZarinPal.verificationPayment: whether it was paid, its reference id and the request (both null
// when not paid).
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener {

    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest);
}
