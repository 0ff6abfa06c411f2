/*
 * Fetches ranking lists and single user ranks from the app server with Volley and reports each
 * result to the RankingInterface given at construction. Every public method only builds a path
 * with query parameters and passes it to getRanking, which parses a JSON array into UserRanking
 * rows, or to getRank, which reads one "rank" number. Both attach an "app-code" header taken from
 * the app preferences, use an 18 second timeout and add the request to the shared VolleyQueue.
 * Results arrive later on the interface with a success flag: a failed request gives an empty list
 * or rank 0.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.UserRanking;
import ir.weldania.accord.Interfaces.RankingInterface;
import ir.weldania.accord.JSON.UserRankingJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rankings by type "all" or "week". The id of each row is the user's id, and a weekly list
 * carries the weekly score and record in score and record, where the adapters read them.
 */
public class RankingApiService {

    private Context context;
    private SharedPreferences spApp;

    private RankingInterface rankingInterface;

    public RankingApiService(Context c, RankingInterface rankingInterface) {
        this.context = c;
        this.rankingInterface = rankingInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    public void getTopRanking(String type) {
        // The key "top" routes the result to onTopRankingReceived; type must not be null since
        // equals is called on it, and only the exact value "week" makes score and record hold the
        // weekly values, so "all" keeps the totals.
        getRanking("/ranking/GetTopRanking.php?type=" + type, "top", type.equals("week"));
    }

    public void getRecordRanking(String type) {
        getRanking("/ranking/GetRecordRanking.php?type=" + type, "record", type.equals("week"));
    }

    public void getNearMeRanking(int score, String type) {
        getRanking("/ranking/GetNearMeRanking.php?score=" + score + "&type=" + type, "near_me", type.equals("week"));
    }

    public void getFriendsRanking(int userId, String type) {
        getRanking("/ranking/GetFriendsRanking.php?user_id=" + userId + "&type=" + type, "friends", type.equals("week"));
    }

    /*
     * the winners of a league round, by "score" or "record"
     */
    public void getWeekWinners(int leagueRound, String type) {
        // isWeek is always true here, so score and record hold the weekly figures whatever type is
        // passed.
        getRanking("/ranking/GetWeekWinners.php?round=" + leagueRound + "&type=" + type, "week_winners", true);
    }

    public void getUserRank(int userId, String type) {
        // The false flag sends the rank to onUserRankReceived; getUserRankRecord passes true for
        // onUserRankRecordReceived.
        getRank("/ranking/GetUserRank.php?user_id=" + userId + "&type=" + type, false);
    }

    public void getUserRankRecord(int userId, String type) {
        getRank("/ranking/GetUserRankRecord.php?user_id=" + userId + "&type=" + type, true);
    }

    /**
     * list names the callback that onRankingReceived picks, and isWeek decides which JSON fields
     * fill score and record.
     */
    private void getRanking(String path, final String list, final boolean isWeek) {

        // The server base comes from the app_url string resource, and path already carries its
        // query string.
        String strUrl = context.getString(R.string.app_url) + path;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<UserRanking> userRankingList = new ArrayList<>();
                UserRankingJSON userRankingJSON = new UserRankingJSON();
                JSONObject jsonObject;

                try {
                    // A JSONException stops the loop, and the rows parsed before it are still
                    // delivered below.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        UserRanking userRanking = new UserRanking();
                        userRanking.setId(userRankingJSON.getId(jsonObject));
                        userRanking.setRank(userRankingJSON.getRank(jsonObject));
                        userRanking.setUsername(userRankingJSON.getUsername(jsonObject));
                        // The weekly fields are set on every row, so the adapters can read them in
                        // both modes.
                        userRanking.setScoreWeek(userRankingJSON.getScoreWeek(jsonObject));
                        userRanking.setRecordWeek(userRankingJSON.getRecordWeek(jsonObject));
                        // For a weekly list a row with scoreWeek 120 and recordWeek 15 ends with
                        // score 120 and record 15; otherwise score and record come from their own
                        // JSON fields.
                        if (isWeek) {
                            userRanking.setScore(userRanking.getScoreWeek());
                            userRanking.setRecord(userRanking.getRecordWeek());
                        } else {
                            userRanking.setScore(userRankingJSON.getScore(jsonObject));
                            userRanking.setRecord(userRankingJSON.getRecord(jsonObject));
                        }

                        userRankingList.add(userRanking);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the parsing try, so a partly parsed list is still reported with
                // success true; an exception thrown by the interface callback is caught and
                // printed here.
                try {
                    onRankingReceived(list, true, userRankingList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request still calls back, with an empty list rather than null.
                onRankingReceived(list, false, new ArrayList<UserRanking>());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // When no app_code has been stored the header is sent with an empty value.
                String appCode = spApp.getString("app_code", "");
                headers.put("app-code", appCode);
                return headers;
            }
        };

        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue is shared across the app, so this request runs on its worker threads.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }

    /**
     * Turns the list key back into the matching interface callback; any key other than the four
     * checked, such as "week_winners", goes to onWeekWinnersReceived.
     */
    private void onRankingReceived(String list, boolean isSuccess, List<UserRanking> userRankingList) {
        if (list.equals("top"))
            rankingInterface.onTopRankingReceived(isSuccess, userRankingList);
        else if (list.equals("record"))
            rankingInterface.onRecordRankingReceived(isSuccess, userRankingList);
        else if (list.equals("near_me"))
            rankingInterface.onNearMeRankingReceived(isSuccess, userRankingList);
        else if (list.equals("friends"))
            rankingInterface.onFriendsRankingReceived(isSuccess, userRankingList);
        else
            rankingInterface.onWeekWinnersReceived(isSuccess, userRankingList);
    }

    /**
     * isRecord selects which of the two rank callbacks receives the server's "rank" value.
     */
    private void getRank(String path, final boolean isRecord) {

        String strUrl = context.getString(R.string.app_url) + path;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without an int "rank" field ends in the catch below, and then no
                    // callback is made.
                    if (isRecord)
                        rankingInterface.onUserRankRecordReceived(true, response.getInt("rank"));
                    else
                        rankingInterface.onUserRankReceived(true, response.getInt("rank"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the rank is reported as 0 together with success false.
                if (isRecord)
                    rankingInterface.onUserRankRecordReceived(false, 0);
                else
                    rankingInterface.onUserRankReceived(false, 0);
            }
        }) {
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

        // Same shared queue as getRanking.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
