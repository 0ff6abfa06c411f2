// Stand-in for the market's in-app billing helper (IabHelper), which the app imports from its own
// package and no reachable registry serves. There is no market here: setup succeeds, but every
// purchase answers unpaid (a failed result and no Purchase), and so does every consume.
package ir.weldania.accord.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

    /** The response code of a purchase the market did not make. */
    public static final int RESPONSE_NOT_PURCHASED = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private boolean setupDone;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Reports a successful setup to the listener, on the first call only. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        if (setupDone) {
            return;
        }
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(IabResult.RESPONSE_OK, "Setup successful (stand-in, no market)."));
    }

    /** Releases the helper; there is no market connection to close. */
    public void dispose() {
        setupDone = false;
    }

    /** Ends the running asynchronous operation: none stays open here, since each answers at once. */
    public void flagEndAsync() {
    }

    /** Answers at once: not purchased, with no Purchase. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(RESPONSE_NOT_PURCHASED, "No market in this build: " + sku + " not purchased."), null);
    }

    /** Answers at once: nothing consumed, since nothing was bought. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(RESPONSE_NOT_PURCHASED, "No market in this build: nothing to consume."));
    }
}
