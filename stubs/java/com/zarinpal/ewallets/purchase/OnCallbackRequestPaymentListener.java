// Stand-in for the ZarinPal payment SDK (com.zarinpal.ewallets.purchase): the answer to
// ZarinPal.startPayment: status 100 when the gateway took the request, with the Intent that opens it.
package com.zarinpal.ewallets.purchase;

import android.content.Intent;
import android.net.Uri;

public interface OnCallbackRequestPaymentListener {

    void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent);
}
