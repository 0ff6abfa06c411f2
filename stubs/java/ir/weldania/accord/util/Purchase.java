// Stand-in for the market's in-app billing helper (ir.weldania.accord.util): a purchase made in the
// market. The IabHelper stand-in never makes one.
package ir.weldania.accord.util;

public class Purchase {

    private final String developerPayload;

    public Purchase(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
