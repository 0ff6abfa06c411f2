/*
 * Reads a leaderboard row from a JSONObject and also supplies calculateRank, which works on a
 * plain int. The two scores and the avatar URL tolerate a "null" value, while id, user id, rank,
 * record, result and the weekly record go through getInt and throw JSONException when missing or
 * not numeric.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRankingJSON {


    public int getId(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("id");

    }

    public int getUserId(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("user_id");

    }

    public int getRank(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("rank");

    }

    public String getUsername(JSONObject jsonObject) throws JSONException {

        return jsonObject.getString("username");

    }

    public int getScore(JSONObject jsonObject) throws JSONException {

        // Score and weekly score read "null" as 0 before parsing, as the StatisticJSON game
        // counters do.
        return jsonObject.getString("score").equals("null") ? 0 : jsonObject.getInt("score");

    }

    public int getScoreWeek(JSONObject jsonObject) throws JSONException {

        return jsonObject.getString("score_week").equals("null") ? 0 : jsonObject.getInt("score_week");

    }

    public int getRecord(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("record");

    }

    public int getResult(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("result");

    }

    public int getRecordWeek(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("record_week");

    }

    public String getAvatarUrl(JSONObject jsonObject) throws JSONException {

        // A "null" avatar_url becomes a Java null; any other value is returned as text.
        return !jsonObject.getString("avatar_url").equals("null") ? jsonObject.getString("avatar_url") : null;

    }

    /**
     * Turns a zero-based position into a one-based rank, so 0 gives 1 and 9 gives 10; no JSON is
     * read, so nothing here throws JSONException.
     */
    public int calculateRank(int numValue) throws JSONException {

        return numValue + 1;

    }

}
