/*
 * Fetches a user's statistics from the app server and maps the JSON into Statistic and
 * StatisticRecord models for a StatisticInterface. Both methods send a POST with no body and put
 * the user id in the query string. Each also attaches the app-code header from preferences, uses
 * an 18-second retry policy and goes through the shared Volley queue. Network errors and
 * JSONExceptions during parsing both end in the callback with false and a null model.
 */
package ir.weldania.accord.ApiService;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.Statistic;
import ir.weldania.accord.DataModel.StatisticRecord;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.JSON.StatisticJSON;
import ir.weldania.accord.JSON.StatisticRecordJSON;
import ir.weldania.accord.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticApiService {

    private Context context;
    private SharedPreferences spApp;

    private StatisticInterface statisticInterface;

    public StatisticApiService(Context c, StatisticInterface statisticInterface) {
        this.context = c;
        this.statisticInterface = statisticInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }


    public void getStatistic(int userId) {
        // The id goes into the query, so userId 42 gives
        // <app_url>/statistic/GetStatistic.php?user_id=42. The POST carries no JSON body.
        String strUrl = context.getString(R.string.app_url) + "/statistic/GetStatistic.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response must contain user, games and honors objects. getJSONObject
                    // throws if any of them is missing or is not an object, and the catch below
                    // then reports false and null.
                    JSONObject userJS = response.getJSONObject("user");
                    JSONObject gamesJS = response.getJSONObject("games");
                    JSONObject honorsJS = response.getJSONObject("honors");

                    Statistic statistic = new Statistic();
                    StatisticJSON statisticJSON = new StatisticJSON();

                    // User fields, including the product purchase value, are read from the user
                    // object only.
                    statistic.setUserId(statisticJSON.getUserId(userJS));
                    statistic.setUserUsername(statisticJSON.getUserUsername(userJS));
                    statistic.setUserFbToken(statisticJSON.getUserFbToken(userJS));
                    statistic.setUserHasAvatar(statisticJSON.getUserHasAvatar(userJS));
                    statistic.setUserScore(statisticJSON.getUserScore(userJS));
                    statistic.setUserXp(statisticJSON.getUserXp(userJS));
                    statistic.setUserLevel(statisticJSON.getUserLevel(userJS));
                    statistic.setUserRank(statisticJSON.getUserRank(userJS));
                    statistic.setUserRankWeek(statisticJSON.getUserRankWeek(userJS));
                    statistic.setUserGender(statisticJSON.getUserGender(userJS));
                    statistic.setProductBuy(statisticJSON.getUserProductBuy(userJS));

                    // Game counters, averages and record fields are read from the games object.
                    statistic.setGamesPlayed(statisticJSON.getGamesPlayed(gamesJS));
                    statistic.setGamesWon(statisticJSON.getGamesWon(gamesJS));
                    statistic.setGamesLose(statisticJSON.getGamesLose(gamesJS));
                    statistic.setGamesDraw(statisticJSON.getGamesDraw(gamesJS));
                    statistic.setGamesCorrectAverage(statisticJSON.getGamesCorrectAverage(gamesJS));
                    statistic.setGamesCorrectPercentage(statisticJSON.getGamesCorrectPercentage(gamesJS));
                    statistic.setGamesRecordPlayed(statisticJSON.getGamesRecordPlayed(gamesJS));
                    statistic.setGamesRecordBest(statisticJSON.getGamesRecordBest(gamesJS));

                    // The three score values and the three record values come from the honors
                    // object.
                    statistic.setScoreFirst(statisticJSON.getScoreFirst(honorsJS));
                    statistic.setScoreSecond(statisticJSON.getScoreSecond(honorsJS));
                    statistic.setScoreThird(statisticJSON.getScoreThird(honorsJS));
                    statistic.setRecordFirst(statisticJSON.getRecordFirst(honorsJS));
                    statistic.setRecordSecond(statisticJSON.getRecordSecond(honorsJS));
                    statistic.setRecordThird(statisticJSON.getRecordThird(honorsJS));

                    // Success is reported only after every field is set. A JSONException partway
                    // through skips this line, so the listener never sees a partly filled
                    // Statistic.
                    statisticInterface.onStatisticReceived(true, statistic);

                } catch (JSONException e) {
                    e.printStackTrace();
                    statisticInterface.onStatisticReceived(false, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure, timeout after retries, or a body that is not a JSON object all
                // land here with a null Statistic.
                statisticInterface.onStatisticReceived(false, null);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read each time Volley asks for headers; if no app_code is stored, the value is
                // an empty string.
                String appCode = spApp.getString("app_code", "");
                headers.put("app-code", appCode);
                return headers;
            }
        };

        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }

    /**
     * Uses the same request pattern as getStatistic against GetRecordStatistic.php, but reads all
     * six fields from the top level of the response.
     */
    public void getRecordStatistic(int userId) {
        String strUrl = context.getString(R.string.app_url) + "/statistic/GetRecordStatistic.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    StatisticRecord statisticRecord = new StatisticRecord();
                    StatisticRecordJSON statisticRecordJSON = new StatisticRecordJSON();

                    statisticRecord.setNum(statisticRecordJSON.getNum(response));
                    statisticRecord.setLastRecord(statisticRecordJSON.getLastRecord(response));
                    statisticRecord.setBestRecord(statisticRecordJSON.getBestRecord(response));
                    statisticRecord.setBestRecordWeek(statisticRecordJSON.getBestRecordWeek(response));
                    statisticRecord.setRank(statisticRecordJSON.getRank(response));
                    statisticRecord.setRankWeek(statisticRecordJSON.getRankWeek(response));

                    // Reached only when all six getters succeed; otherwise the catch reports false
                    // and null.
                    statisticInterface.onStatisticRecordReceived(true, statisticRecord);

                } catch (JSONException e) {
                    e.printStackTrace();
                    statisticInterface.onStatisticRecordReceived(false, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener gets null on every failure here, so it must check the flag before
                // using the record.
                statisticInterface.onStatisticRecordReceived(false, null);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String appCode = spApp.getString("app_code", "");
                headers.put("app-code", appCode);
                return headers;
            }
        };

        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Only queues the request, using the same 18000 ms timeout policy set above; the result
        // arrives through the listeners.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
