/*
 * Reads a user's statistics from a JSONObject: profile fields, score and XP, ranks, game counters,
 * and the first to third scores and records. Most getters return the raw value for one key, but
 * the games_* getters map a value whose string form is "null" to zero, getUserHasAvatar tests the
 * avatar_url text against "null", and getUserLevel derives a level from xp instead of reading one.
 * No state is kept between calls.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticJSON {
    public int getUserId(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("id");

    }

    public String getUserUsername(JSONObject jsonObject) throws JSONException {

        return jsonObject.getString("username");

    }

    public boolean getUserHasAvatar(JSONObject jsonObject) throws JSONException {

        // An avatar_url whose string form is "null" counts as no avatar; any other value counts as
        // one.
        return !jsonObject.getString("avatar_url").equals("null");

    }

    public int getUserScore(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("score");

    }

    public int getUserXp(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("xp");

    }

    public String getUserFbToken(JSONObject jsonObject) throws JSONException {

        return jsonObject.getString("fb_token");

    }


    public int getUserLevel(JSONObject jsonObject) throws JSONException {

        // Level is (sqrt((xp*2 + 25) * 100) + 50) / 100, truncated to int, so it grows with the
        // square root of xp: xp 0 gives sqrt(2500) = 50, then 100 / 100 = 1; xp 1000 gives
        // sqrt(202500) = 450, then 500 / 100 = 5.
        return (int) ((Math.sqrt((jsonObject.getInt("xp") * 2 + 25) * 100) + 50.0) / 100.0);

    }

    public int getUserRank(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("rank");

    }

    public int getUserRankWeek(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("rank_week");

    }

    public String getUserGender(JSONObject jsonObject) throws JSONException {

        return jsonObject.getString("gender");

    }

    public int getUserProductBuy(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("product_buy");

    }

    public int getGamesPlayed(JSONObject jsonObject) throws JSONException {
        // Each games_* getter first reads the value as a string; the text "null" maps to 0 and
        // anything else is read again as a number, so an absent key still throws JSONException.
        return jsonObject.getString("games_played").equals("null") ? 0 : jsonObject.getInt("games_played");
    }

    public int getGamesWon(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("games_won").equals("null") ? 0 : jsonObject.getInt("games_won");
    }

    public int getGamesLose(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("games_lose").equals("null") ? 0 : jsonObject.getInt("games_lose");
    }

    public int getGamesDraw(JSONObject jsonObject) throws JSONException {
        // games_draw goes through getDouble and a cast, so a fractional value such as 2.7 is
        // truncated to 2.
        return jsonObject.getString("games_draw").equals("null") ? 0 : (int) jsonObject.getDouble("games_draw");
    }

    public Double getGamesCorrectAverage(JSONObject jsonObject) throws JSONException {
        // Returns a boxed Double, defaulting to 0.0 when the field reads as "null".
        return jsonObject.getString("games_correct_average").equals("null") ? 0.0 : jsonObject.getDouble("games_correct_average");
    }

    public int getGamesCorrectPercentage(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("games_correct_percentage").equals("null") ? 0 : jsonObject.getInt("games_correct_percentage");
    }

    public int getGamesRecordPlayed(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("games_record_played").equals("null") ? 0 : jsonObject.getInt("games_record_played");
    }

    public int getGamesRecordBest(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("games_record_best").equals("null") ? 0 : jsonObject.getInt("games_record_best");

    }

    /**
     * The score_* and record_* getters have no "null" check, so a value that is not a number
     * throws JSONException.
     */
    public int getScoreFirst(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("score_first");

    }

    public int getScoreSecond(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("score_second");

    }

    public int getScoreThird(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("score_third");

    }

    public int getRecordFirst(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("record_first");

    }

    public int getRecordSecond(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("record_second");

    }

    public int getRecordThird(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("record_third");

    }

}
