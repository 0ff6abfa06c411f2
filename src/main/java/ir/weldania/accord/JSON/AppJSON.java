/*
 * Reads app-wide settings from a JSONObject: identity and version details, rules text, league
 * state and the SMS number. Numeric fields come back as ints and the rest as strings, with no
 * conversion. Each getter throws JSONException when its key is missing or of the wrong type.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AppJSON {

    public String getAppCode(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("app_code");
    }

    public int getAppLastVersionCode(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("app_last_version_code");
    }

    public String getAppLastVersionChangeLog(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("app_last_version_change_log");
    }

    public String getAppName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("app_name");
    }

    public String getAppRules(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("app_rules");
    }

    /**
     * League activity stays the raw int from is_league_active, not a boolean.
     */
    public int getAppIsLeagueActive(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("is_league_active");
    }

    public int getAppLeagueRound(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("league_round");
    }

    public String getAppLeaguePrize(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("league_prize");
    }

    /**
     * Read as a string, so leading zeros or a plus sign are kept.
     */
    public String getSmsNumber(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("sms_number");
    }

}
