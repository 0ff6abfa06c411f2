/*
 * Handles game requests between players: creating one, changing its status, and listing the
 * requests a user has received or sent. Each method builds a Volley request against the app_url
 * base, attaches an app-code header read from the app preferences when the request is sent, sets
 * an 18000 ms timeout policy and adds it to the queue from VolleyQueue.get. The two list queries
 * share getRequests, which turns each JSON element into a GameRequest and picks one of two
 * GameRequestInterface callbacks. Results arrive asynchronously, each with a success flag.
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
import ir.weldania.accord.DataModel.GameRequest;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.JSON.GameRequestJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRequestApiService {

    private Context context;
    private SharedPreferences spApp;

    private GameRequestInterface gameRequestInterface;

    public GameRequestApiService(Context c, GameRequestInterface gameRequestInterface) {
        this.context = c;
        this.gameRequestInterface = gameRequestInterface;
        // Only the preferences object is kept here; the app code itself is looked up again in
        // every getHeaders call.
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * submit a game request to a friend; the new request's id comes back
     */
    public void submitRequestGame(int areaId, int requesterId, int requestedId) {

        // The body names the area the game is played in and both players' ids, under area_id,
        // requester_id and requested_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_id", areaId);
            jsonObject.put("requester_id", requesterId);
            jsonObject.put("requested_id", requestedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/game_request/SubmitGameRequest.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both keys must be present in the reply; id is the server's id for the new
                    // request.
                    gameRequestInterface.onGameRequestSubmitted(response.getBoolean("success"), response.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error reports id 0, so callers must check the flag before using the
                // id.
                gameRequestInterface.onGameRequestSubmitted(false, 0);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // A missing app_code preference sends an empty header value rather than leaving
                // the header out.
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
     * update a game request's status: 1 accepted, 2 refused or deleted; the status set comes back
     */
    public void updateRequestGame(int requestId, final int status) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the request id and the new status.
            jsonObject.put("id", requestId);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/game_request/UpdateGameRequest.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The status passed back is the one this call sent, captured as final, not a
                    // value read from the reply; updateRequestGame(7, 1) reports 1 on success.
                    gameRequestInterface.onGameRequestUpdated(response.getBoolean("success"), status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the status reported is 0, which is also the waiting value used by
                // getGameRequests, so only the flag tells a failure apart.
                gameRequestInterface.onGameRequestUpdated(false, 0);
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
     * getting the requests this user has received, by status: 0 waiting, 1 accepted, 2 refused;
     * -1 the ones still waiting for an answer, as 0
     */
    public void getGameRequests(int userId, int status) {

        // The status is forwarded unchanged; userId 5 with status -1 gives
        // GetGameRequests.php?user_id=5&status=-1.
        String strUrl = context.getString(R.string.app_url) + "/game_request/GetGameRequests.php?user_id=" + userId
                + "&status=" + status;
        // false routes both success and error to onGameRequestsReceived.
        getRequests(strUrl, false);
    }

    /*
     * getting the requests this user has sent and that still wait for an answer
     */
    public void getSelfGameRequests(int userId) {

        String strUrl = context.getString(R.string.app_url) + "/game_request/GetSelfGameRequests.php?user_id=" + userId;
        // true routes both success and error to onSelfGameRequestsReceived.
        getRequests(strUrl, true);
    }

    /**
     * The URL decides which requests come back; isSelf only chooses which callback receives them.
     */
    private void getRequests(String strUrl, final boolean isSelf) {

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<GameRequest> gameRequestList = new ArrayList<>();
                // One GameRequestJSON reader serves every element of the array.
                GameRequestJSON gameRequestJSON = new GameRequestJSON();
                JSONObject jsonObject;

                try {
                    // An empty array yields an empty list that is still reported as a success.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        // Each element becomes a new GameRequest holding both players' id,
                        // username, avatar flag, gender and token, plus the status and the area's
                        // id, entry and unlock values.
                        GameRequest gameRequest = new GameRequest();
                        gameRequest.setId(gameRequestJSON.getId(jsonObject));
                        gameRequest.setRequesterId(gameRequestJSON.getRequesterId(jsonObject));
                        gameRequest.setRequestedId(gameRequestJSON.getRequestedId(jsonObject));
                        gameRequest.setRequesterUsername(gameRequestJSON.getRequesterUsername(jsonObject));
                        gameRequest.setRequesterHasAvatar(gameRequestJSON.getRequesterHasAvatar(jsonObject));
                        gameRequest.setRequesterGender(gameRequestJSON.getRequesterGender(jsonObject));
                        gameRequest.setRequesterFbToken(gameRequestJSON.getRequesterFbToken(jsonObject));
                        gameRequest.setRequestedUsername(gameRequestJSON.getRequestedUsername(jsonObject));
                        gameRequest.setRequestedHasAvatar(gameRequestJSON.getRequestedHasAvatar(jsonObject));
                        gameRequest.setRequestedGender(gameRequestJSON.getRequestedGender(jsonObject));
                        gameRequest.setRequestedFbToken(gameRequestJSON.getRequestedFbToken(jsonObject));
                        gameRequest.setStatus(gameRequestJSON.getStatus(jsonObject));
                        gameRequest.setAreaId(gameRequestJSON.getAreaId(jsonObject));
                        gameRequest.setAreaEntry(gameRequestJSON.getAreaEntry(jsonObject));
                        gameRequest.setAreaUnlockAt(gameRequestJSON.getAreaUnlockAt(jsonObject));

                        gameRequestList.add(gameRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any exception thrown by the listener is caught and printed here, so it does not
                // propagate back into Volley's response delivery.
                try {
                    if (isSelf)
                        gameRequestInterface.onSelfGameRequestsReceived(true, gameRequestList);
                    else
                        gameRequestInterface.onGameRequestsReceived(true, gameRequestList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error delivers a fresh empty list with false, through the same
                // callback the success path would use.
                if (isSelf)
                    gameRequestInterface.onSelfGameRequestsReceived(false, new ArrayList<GameRequest>());
                else
                    gameRequestInterface.onGameRequestsReceived(false, new ArrayList<GameRequest>());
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
