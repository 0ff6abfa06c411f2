/*
 * Stateless accessors over a user JSONObject, one key per method: account strings such as phone
 * number, username, password, gender, email and invite codes, and integer counters for xp, coin,
 * gem, score, record, energy and heart, plus the weekly score and record. Every value comes from
 * getInt or getString with no default, so a missing key or a value of the wrong type raises
 * JSONException.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJSON {

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public String getPhoneNumber(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("phone_number");
    }

    public String getUsername(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("username");
    }

    public String getPassword(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("password");
    }

    public String getGender(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("gender");
    }

    public String getEmail(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("email");
    }

    public int getXp(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("xp");
    }

    public int getCoin(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("coin");
    }

    public int getGem(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("gem");
    }

    public int getScore(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("score");
    }

    public int getScoreWeek(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("score_week");
    }

    public int getRecord(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("record");
    }

    public int getRecordWeek(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("record_week");
    }

    public int getEnergy(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("energy");
    }

    public int getHeart(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("heart");
    }

    /**
     * Returns the avatar_url text as it stands; unlike UserRankingJSON.getAvatarUrl, a "null"
     * value is not mapped to a Java null here.
     */
    public String getAvatarUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("avatar_url");
    }

    public String getSelfInviteCode(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("self_invite_code");
    }

    /**
     * Read with no default, so the object must carry used_invite_code even when no code was used,
     * or the call throws.
     */
    public String getUsedInviteCode(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("used_invite_code");
    }

    /**
     * active_products comes back as the raw string under that key; it is not parsed into separate
     * entries here.
     */
    public String getActiveProducts(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("active_products");
    }

}
