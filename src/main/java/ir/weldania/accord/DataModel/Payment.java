package ir.weldania.accord.DataModel;

/**
 * One payment of the user. Unset strings stay null and unset ints stay 0.
 */
public class Payment {

    private int price;
    /**
     * An int flag, not a boolean, so it reads 0 until set.
     */
    private int success;
    private String token;
    /**
     * Held as a raw string; no parsing happens here.
     */
    private String time;
    private String productName;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
