// Stand-in for the ZarinPal payment SDK (com.zarinpal.ewallets.purchase): what a payment asks for.
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {

    private String merchantID, description, callbackURL, mobile, email;
    private long amount;

    PaymentRequest() {
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
