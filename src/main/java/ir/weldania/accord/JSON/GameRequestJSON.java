/*
 * Reads a game request from one flat JSONObject whose keys are prefixed requester_, requested_ or
 * area_. Both players and the area therefore come from the same object, with no nesting. The
 * getters keep no state and throw JSONException on a missing or mistyped key.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRequestJSON {

    /**
     * The request's own id; the two player ids come from requester_id and requested_id.
     */
    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getRequesterId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("requester_id");
    }

    public int getRequestedId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("requested_id");
    }

    public String getRequesterUsername(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("requester_username");
    }

    /**
     * Avatar presence arrives as a JSON boolean read with getBoolean, rather than being derived
     * from an avatar URL as in FriendJSON.
     */
    public boolean getRequesterHasAvatar(JSONObject jsonObject) throws JSONException {
        return jsonObject.getBoolean("requester_has_avatar");
    }

    public String getRequesterGender(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("requester_gender");
    }

    /**
     * Tokens are returned as strings, with no check for empty values.
     */
    public String getRequesterFbToken(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("requester_fb_token");
    }

    public String getRequestedUsername(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("requested_username");
    }

    public boolean getRequestedHasAvatar(JSONObject jsonObject) throws JSONException {
        return jsonObject.getBoolean("requested_has_avatar");
    }

    public String getRequestedGender(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("requested_gender");
    }

    public String getRequestedFbToken(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("requested_fb_token");
    }

    public int getStatus(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("status");
    }

    public int getAreaId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("area_id");
    }

    public int getAreaEntry(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("area_entry");
    }

    public int getAreaUnlockAt(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("area_unlock_at");
    }

}
