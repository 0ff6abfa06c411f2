/*
 * Fetches the achievement catalogue, fetches one user's collected achievement ids and records a
 * newly collected achievement, all through Volley against the server at the app_url string
 * resource. Each call builds its request, attaches an app-code header read from the app
 * preferences when Volley sends it, sets an 18 second timeout and adds it to the shared queue from
 * VolleyQueue. Results come back asynchronously through the AchievementInterface callbacks, whose
 * first argument tells success from failure. The calls share no state beyond the preferences and
 * can be made in any order.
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
import ir.weldania.accord.DataModel.Achievement;
import ir.weldania.accord.Interfaces.AchievementInterface;
import ir.weldania.accord.JSON.AchievementJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementApiService {

    private Context context;
    private SharedPreferences spApp;

    /**
     * Gets every result; it is called from the Volley response listeners, not from the public
     * methods.
     */
    private AchievementInterface achievementInterface;

    public AchievementApiService(Context c, AchievementInterface achievementInterface) {
        this.context = c;
        this.achievementInterface = achievementInterface;
        // The app preferences hold app_code, which every request header reads.
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting achievements
     */
    public void getAchievements() {

        String strUrl = context.getString(R.string.app_url) + "/achievement/GetAchievements.php";
        // The server returns a JSON array with one object per achievement.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<Achievement> achievementList = new ArrayList<>();
                AchievementJSON achievementJSON = new AchievementJSON();
                JSONObject jsonObject;

                try {
                    // A malformed element stops the loop, but the entries parsed before it stay in
                    // the list and are still reported with success true; for example, a bad third
                    // element yields a list of two.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        Achievement achievement = new Achievement();
                        achievement.setId(achievementJSON.getId(jsonObject));
                        achievement.setDescription(achievementJSON.getDescription(jsonObject));
                        achievement.setType(achievementJSON.getType(jsonObject));
                        achievement.setValue(achievementJSON.getValue(jsonObject));
                        achievement.setReward(achievementJSON.getReward(jsonObject));

                        achievementList.add(achievement);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any exception thrown by the callback is caught and printed so it does not escape
                // into Volley's response delivery.
                try {
                    achievementInterface.onAchievementsReceived(true, achievementList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the callback still gets a fresh empty list, never
                // null.
                achievementInterface.onAchievementsReceived(false, new ArrayList<Achievement>());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read on each request, so a newly stored app_code is used without rebuilding the
                // service.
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

    /*
     * getting the ids of the user's collected achievements, as "3,7,12" or the text "null"
     */
    public void getAchievementsByUserId(int userId) {

        // userId goes into the query string as plain decimal text.
        String strUrl = context.getString(R.string.app_url) + "/achievement/GetAchievementsByUserId.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The ids string is passed on unparsed; if the response lacks "ids", the
                    // exception is printed and no callback is made.
                    achievementInterface.onUserAchievementsReceived(true, response.getString("ids"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure passes the same "null" text, so only the first flag separates a failed
                // request from a reply of "null".
                achievementInterface.onUserAchievementsReceived(false, "null");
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

        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }

    /*
     * adding a collected achievement
     */
    public void addAchievement(int userId, int achievementId) {

        // The POST body carries both ids as JSON numbers.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("achievement_id", achievementId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/achievement/AddAchievement.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server's success flag is forwarded; a reply without it is printed and
                    // leaves the callback uncalled.
                    achievementInterface.onAchievementAdded(response.getBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors report false, the same as a refusal from the server.
                achievementInterface.onAchievementAdded(false);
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

        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
