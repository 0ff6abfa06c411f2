/*
 * Reads one chat message's fields from a JSONObject as raw values: the text, the sender's id and
 * username, an int status and a time string. No state is kept, and a missing or mistyped key makes
 * the getter throw JSONException.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJSON {

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public String getText(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("text");
    }

    public String getTime(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("time");
    }

    public String getSenderUsername(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("sender_username");
    }

    public int getSenderId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("sender_id");
    }

    public int getStatus(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("status");
    }

}
