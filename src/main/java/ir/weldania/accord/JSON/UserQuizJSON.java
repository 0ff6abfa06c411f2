/*
 * Reads one quiz entry from a JSONObject: song name, singer name and song text as strings, and the
 * id and status as ints. Each method looks up a single key and throws JSONException if it is
 * missing or of the wrong type.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQuizJSON {


    public String getSongName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("song_name");
    }

    public String getSingerName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("singer_name");
    }

    public String getSongText(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("song_text");
    }

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getStatus(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("status");
    }

}
