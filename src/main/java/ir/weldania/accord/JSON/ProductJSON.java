/*
 * Reads shop product fields from a JSONObject and computes the price a buyer pays: getPrice
 * applies the discount percentage, while getPrePrice returns the listed price untouched. Getters
 * keep no state and throw JSONException on a missing or mistyped key.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductJSON {

    public ProductJSON() {
    }

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public String getImgUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("img_url");
    }

    public String getDescription(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("description");
    }

    public String getType(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("type");
    }

    /**
     * Returns a boxed Double, unlike the other numeric getters.
     */
    public Double getValue(JSONObject jsonObject) throws JSONException {
        return jsonObject.getDouble("value");
    }

    public int getLimitDay(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("limit_day");
    }

    public int getPrice(JSONObject jsonObject) throws JSONException {
        int price;
        // A zero discount skips the calculation; this check reads discount as an int, while the
        // cut below reads it as a double.
        if (jsonObject.getInt("discount") != 0) {
            Double discountedPrice = jsonObject.getInt("price") * (jsonObject.getDouble("discount") / 100);
            // The cut is truncated toward zero before subtraction: price 999 at 15 percent gives a
            // cut of 149.85, taken as 149, so the result is 850.
            price = jsonObject.getInt("price") - discountedPrice.intValue();
        } else {
            price = jsonObject.getInt("price");
        }

        return price;
    }

    public int getDiscount(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("discount");
    }

    public int getPrePrice(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("price");
    }

}
