/*
 * Stateless accessors that read a song record's fields by key from a JSONObject: id, num and
 * singer_id through getInt, and name, singer name, a quiz string and four answer strings a1 to a4
 * through getString. The methods share no state, so they can be called in any order and on any
 * number of objects, and a missing key or unconvertible value raises JSONException.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class SongJSON {


    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getNum(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("num");
    }

    public int getSingerId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("singer_id");
    }

    public String getName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("name");
    }

    public String getSingerName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("singer_name");
    }

    public String getQuiz(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("quiz");
    }

    public String getA1(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("a1");
    }

    public String getA2(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("a2");
    }

    public String getA3(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("a3");
    }

    public String getA4(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("a4");
    }
}
