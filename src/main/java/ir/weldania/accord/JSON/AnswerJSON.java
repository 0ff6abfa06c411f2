/*
 * Reads an answer's fields from a JSONObject as raw ints, with no conversion to booleans or enums.
 * Stateless; a missing or mistyped key throws JSONException.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerJSON {

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getGameId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("game_id");
    }

    public int getStatus(JSONObject jsonObject) throws JSONException {
        // Status comes from the key status_num, not status as in GameJSON and ChatJSON.
        return jsonObject.getInt("status_num");
    }

    public int getIsCorrect(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("is_correct");
    }

    public int getAnswerNum(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("answer_num");
    }

    public int getUserId(JSONObject jsonObject) throws JSONException {
        // The user id is read from the key player_id.
        return jsonObject.getInt("player_id");
    }

}
