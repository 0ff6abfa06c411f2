/*
 * Loads the server-side app settings and asks whether a user is banned, both as Volley GET
 * requests to paths under the app_url string resource. Each request carries an app-code header,
 * read from the app preferences when Volley builds the headers. Each also uses an 18 second
 * timeout and goes into the shared VolleyQueue, and the answers reach AppInterface asynchronously.
 * This class never writes app_code, so it only sends what has already been stored, or the empty
 * default when nothing has.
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
import ir.weldania.accord.DataModel.App;
import ir.weldania.accord.Interfaces.AppInterface;
import ir.weldania.accord.JSON.AppJSON;
import ir.weldania.accord.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApiService {

    private Context context;
    private SharedPreferences spApp;

    private AppInterface appInterface;

    public AppApiService(Context c, AppInterface appInterface) {
        this.context = c;
        this.appInterface = appInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting app data; this is the first call, made before app_code is known
     */
    public void getAppData() {

        String strUrl = context.getString(R.string.app_url) + "/app/GetAppData.php";
        // The response is one JSON object holding every app field read below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    App app = new App();
                    AppJSON appJSON = new AppJSON();

                    // Fields are read in order, and the first missing or mistyped one throws. The
                    // exception is printed and no callback is made, so a partial App never reaches
                    // the interface.
                    app.setAppCode(appJSON.getAppCode(response));
                    app.setAppLastVersionCode(appJSON.getAppLastVersionCode(response));
                    app.setAppLastVersionChangeLog(appJSON.getAppLastVersionChangeLog(response));
                    app.setAppName(appJSON.getAppName(response));
                    app.setAppRules(appJSON.getAppRules(response));
                    app.setIsLeagueActive(appJSON.getAppIsLeagueActive(response));
                    app.setLeagueRound(appJSON.getAppLeagueRound(response));
                    app.setLeaguePrize(appJSON.getAppLeaguePrize(response));
                    app.setSmsNumber(appJSON.getSmsNumber(response));

                    appInterface.onAppDataReceived(true, app);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure reports a null App, so callers must check the flag before using it.
                appInterface.onAppDataReceived(false, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read at send time, so a newly stored code is used from the next request on.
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
     * is user banned; the ban's end time comes as "yyyy-MM-dd HH:mm"
     */
    public void isUserBanned(int userId) {

        // userId is appended to the query string as decimal text.
        String strUrl = context.getString(R.string.app_url) + "/banned/IsUserBanned.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The first callback flag means the request succeeded and the second whether
                    // the user is banned; reason and end_time are read only when banned.
                    if (response.getBoolean("is_banned"))
                        appInterface.onIsUserBannedReceived(true, true,
                                response.getString("reason"), response.getString("end_time"));
                    else
                        appInterface.onIsUserBannedReceived(true, false, "", "");
                } catch (JSONException e) {
                    // If is_banned is missing, or reason or end_time is missing for a banned user,
                    // the exception is printed and no callback runs.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also reports not banned, so the first flag must be checked
                // before relying on the second.
                appInterface.onIsUserBannedReceived(false, false, "", "");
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
