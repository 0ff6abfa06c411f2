/*
 * Reads a gift code's type as a string and its value as an int from a JSONObject; missing keys
 * throw JSONException.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCodeJSON {

    public GiftCodeJSON() {
    }

    public String getCodeType(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("type");
    }

    public int getCodeValue(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("value");
    }

}
