/*
 * Reads an area's fields from a JSONObject: its id, name and image URL, the entry and unlock_at
 * thresholds, and the xp awarded for a win, draw or loss. Stateless; each getter throws
 * JSONException if its key is absent or mistyped.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaJSON {

    public AreaJSON() {
    }

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getUnlockAt(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("unlock_at");
    }

    public String getName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("name");
    }

    public String getImgUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("img_url");
    }

    public int getEntry(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("entry");
    }

    public int getWinXp(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("win_xp");
    }

    public int getDrawXp(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("draw_xp");
    }

    /**
     * Reads the key spelled loose_xp, which must match the server's field name exactly.
     */
    public int getLooseXp(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("loose_xp");
    }

}
