/*
 * Reads the id, singer id, singer name and song name of a random-song entry from a JSONObject, one
 * key per method; each call throws JSONException if its key is absent or of the wrong type.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomSongJSON {


    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getSingerId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("singer_id");
    }

    public String getSingerName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("singer_name");
    }

    public String getName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("name");
    }

}
