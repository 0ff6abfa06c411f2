/*
 * Sends user reports, about a song's quiz or a game's opponent, to the server as JSON POST bodies
 * and tells the ReportInterface whether each was accepted. Each public method builds its body and
 * passes two lambdas to post: the success lambda reads the "success" field of the reply, and the
 * error lambda reports false. post adds the app-code headers, an 18 second timeout and the shared
 * queue.
 */
package ir.weldania.accord.ApiService;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Interfaces.ReportInterface;
import ir.weldania.accord.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportApiService {

    private Context context;
    private SharedPreferences spApp;

    private ReportInterface reportInterface;

    public ReportApiService(Context c, ReportInterface reportInterface) {
        this.context = c;
        this.reportInterface = reportInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * reporting a song's quiz
     */
    public void reportSong(int userId, int songId, String text) {
        // A JSONException while filling the body is only printed, and the body is sent with the
        // fields put so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("song_id", songId);
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optBoolean gives false when the reply has no "success" field or it is not a boolean, so
        // only an explicit true counts as reported.
        post("/report/ReportSong.php", jsonObject,
                response -> reportInterface.onSongReported(response.optBoolean("success")),
                error -> reportInterface.onSongReported(false));
    }

    /*
     * reporting the opponent of a game
     */
    public void reportGame(int userId, int reportedUserId, int gameId, String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("reported_id", reportedUserId);
            jsonObject.put("game_id", gameId);
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // reported_id carries the opponent's user id, separate from user_id, the reporter.
        post("/report/ReportGame.php", jsonObject,
                response -> reportInterface.onGameReported(response.optBoolean("success")),
                error -> reportInterface.onGameReported(false));
    }

    /**
     * Shared by both reports: the listeners are passed straight to Volley and called on its
     * delivery thread.
     */
    private void post(String path, JSONObject jsonObject, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        String strUrl = context.getString(R.string.app_url) + path;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers come from GameApiService.getAppCodeHeaders, built from the same app
                // preferences.
                return GameApiService.getAppCodeHeaders(spApp);
            }
        };

        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
