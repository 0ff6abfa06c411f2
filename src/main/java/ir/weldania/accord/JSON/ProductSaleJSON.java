/*
 * Stateless readers that each pull one field out of a product-sale JSONObject by key, with
 * getPrice applying the discount percentage to the listed price. Every method throws JSONException
 * when its key is missing or its value cannot be converted.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSaleJSON {


    public int getId(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("id");

    }

    public String getType(JSONObject jsonObject) throws JSONException {

        return jsonObject.getString("type");

    }

    public int getValue(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("value");

    }

    public int getPrice(JSONObject jsonObject) throws JSONException {
        // A discount of 0 returns the price unchanged; otherwise the cut is price times
        // discount/100, truncated toward zero, so price 1000 with discount 15 gives 1000 - 150 =
        // 850, and price 999 with discount 15 cuts 149.85 to 149, giving 850.
        if (jsonObject.getInt("discount") != 0) {
            double price = jsonObject.getInt("price");
            double discount = jsonObject.getDouble("discount") / 100.0;
            Double price2 = price * discount;
            return jsonObject.getInt("price") - price2.intValue();


        } else {
            return jsonObject.getInt("price");
        }
    }

    public int getDiscount(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("discount");

    }

    /**
     * Returns the stored price before any discount, unlike getPrice.
     */
    public int getPrePrice(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("price");
    }

}
