/*
 * Reads a user's record-game entry from a JSONObject: num, the last and best records, the best of
 * the week, and the overall and weekly rank, each by getInt on its own key. A missing key or
 * non-integer value raises JSONException; the methods keep no state.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticRecordJSON {

    public int getNum(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("num");

    }

    public int getLastRecord(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("last_record");

    }

    public int getBestRecord(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("best_record");

    }

    public int getBestRecordWeek(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("best_record_week");

    }

    public int getRank(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("rank");

    }

    public int getRankWeek(JSONObject jsonObject) throws JSONException {

        return jsonObject.getInt("rank_week");
    }

}
