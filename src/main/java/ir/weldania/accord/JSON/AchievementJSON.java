/*
 * Reads achievement fields from a JSONObject without conversion: ints for id, value and reward,
 * strings for description and type. The class is stateless, and each getter throws JSONException
 * when its key is missing or mistyped.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementJSON {

    public AchievementJSON() {
    }

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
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

    public int getReward(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("reward");
    }

}
