/*
 * Reads honor fields straight from a JSONObject with no conversion: strings for text, image and
 * type, ints for id and value. Stateless; each getter throws JSONException when its key is absent
 * or mistyped.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorJSON {

    public HonorJSON() {
    }

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public String getImageUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("img_url");
    }

    public String getDescription(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("description");
    }

    public String getType(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("type");
    }

    public int getValue(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("value");
    }

}
