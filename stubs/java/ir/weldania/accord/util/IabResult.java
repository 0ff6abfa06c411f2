// Stand-in for the market's in-app billing helper (ir.weldania.accord.util): the result of a
// billing operation.
package ir.weldania.accord.util;

public class IabResult {

    public static final int RESPONSE_OK = 0;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
