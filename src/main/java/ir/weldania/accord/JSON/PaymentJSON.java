/*
 * Reads a payment's fields from a JSONObject as raw values; nothing is converted or validated. A
 * missing or mistyped key makes the getter throw JSONException.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentJSON {

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getPrice(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("price");
    }

    /**
     * Success is the raw int, not a boolean.
     */
    public int getSuccess(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("success");
    }

    public String getToken(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("token");
    }

    /**
     * The time stays the server's string, with no date parsing.
     */
    public String getTime(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("time");
    }

    public String getProductName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("product_name");
    }

}
