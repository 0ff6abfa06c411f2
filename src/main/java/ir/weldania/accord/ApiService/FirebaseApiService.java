/*
 * Sends the user's Firebase token and game-event pushes to the game server over Volley.
 * updateUserFirebase posts the token and reports the server's success flag through
 * FirebaseInterface. The five push builders, for a chat message, seen messages, a friend game
 * request, its acceptance and a played turn, each fill a data object whose type key names the
 * event. Each then passes that object with the receiver's token to sendPush, which wraps both in
 * one body and posts it. Every request carries the app-code header from the app preferences and an
 * 18-second initial timeout, and goes on the queue from VolleyQueue.get, so each method returns
 * before its reply arrives.
 */
package ir.weldania.accord.ApiService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Interfaces.FirebaseInterface;
import ir.weldania.accord.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's Firebase token, and the pushes: each data message is posted to the game server,
 * which sends it on through Firebase Cloud Messaging to the receiver's token. Every data value is
 * a string, as MyFirebaseMessageReceiver reads them.
 */
public class FirebaseApiService {

    /**
     * Source of the app_url string resource and of the Volley queue for every request.
     */
    private Context context;
    /**
     * App preferences; the app_code stored here is sent as the app-code header.
     */
    private SharedPreferences spApp;

    /**
     * Only updateUserFirebase calls back through this; the one-argument constructor leaves it
     * null, so that constructor suits callers that only send pushes.
     */
    private FirebaseInterface firebaseInterface;

    public FirebaseApiService(Context c) {
        this.context = c;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    public FirebaseApiService(Context c, FirebaseInterface firebaseInterface) {
        this.context = c;
        this.firebaseInterface = firebaseInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * storing the user's Firebase token ("" on logout)
     */
    public void updateUserFirebase(int userId, String fbToken) {

        // user_id goes in as a JSON number, not as a string the way the push data values do.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("fb_token", fbToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/firebase/UpdateUserFirebase.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws when success is missing or not a boolean; the exception is
                    // then only printed and no callback runs.
                    firebaseInterface.onUserFirebaseUpdated(response.getBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout, no connection or an error status, reports
                // false.
                firebaseInterface.onUserFirebaseUpdated(false);
            }
        }) {
            // Volley asks for headers when it sends the request, so app_code is read then, not
            // when the request was built.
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

        // Adding to the queue starts the request in the background; the listeners above run later,
        // after this method has returned.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }

    public void sendMessage(int gameId, String senderUsername, String text, String receiverFbToken) {
        JSONObject data = new JSONObject();
        try {
            // Values are strings: gameId 42 is sent as "42", while sender_name and text pass
            // through unchanged.
            data.put("type", "send_chat");
            data.put("game_id", String.valueOf(gameId));
            data.put("sender_name", senderUsername);
            data.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPush(receiverFbToken, data);
    }

    public void seenMessages(int gameId, String receiverFbToken) {
        JSONObject data = new JSONObject();
        try {
            // Same game_id form as sendMessage, but with no sender or text.
            data.put("type", "seen_chat");
            data.put("game_id", String.valueOf(gameId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPush(receiverFbToken, data);
    }

    public void friendGameRequest(int requestId, int requesterId, String requesterUsername, String requesterFbToken,
                                  boolean requesterHasAvatar, String requesterGender, int requestedPlayerId,
                                  String requestedFbToken, int areaId, int areaEntry, int areaUnlockAt) {
        // The target, requestedFbToken, is not in the data; the requester's own token is, under
        // requester_fb_token, which is the kind of token friendGameRequestAccepted takes as its
        // target. requesterHasAvatar true is sent as "true".
        JSONObject data = new JSONObject();
        try {
            data.put("type", "friend_game_request");
            data.put("request_id", String.valueOf(requestId));
            data.put("requester_id", String.valueOf(requesterId));
            data.put("requester_username", requesterUsername);
            data.put("requester_fb_token", requesterFbToken);
            data.put("requester_has_avatar", String.valueOf(requesterHasAvatar));
            data.put("requester_gender", requesterGender);
            data.put("requested_player_id", String.valueOf(requestedPlayerId));
            data.put("area_id", String.valueOf(areaId));
            data.put("area_entry", String.valueOf(areaEntry));
            data.put("area_unlock_at", String.valueOf(areaUnlockAt));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPush(requestedFbToken, data);
    }

    public void friendGameRequestAccepted(String accepterUsername, int areaEntry, String requesterFbToken) {
        JSONObject data = new JSONObject();
        try {
            // Goes to the requester's token; player_username carries the accepter's name and
            // area_entry the decimal string of the entry value.
            data.put("type", "friend_game_request_accepted");
            data.put("player_username", accepterUsername);
            data.put("area_entry", String.valueOf(areaEntry));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPush(requesterFbToken, data);
    }

    /*
     * the turn-played push to the opponent; status 7 tells that the game is over
     */
    public void playGameFinished(int gameId, int status, String playerUsername, boolean isShowNotification,
                                 String receiverFbToken) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "play_game_finished");
            data.put("game_id", String.valueOf(gameId));
            data.put("status", String.valueOf(status));
            data.put("player_username", playerUsername);
            // String.valueOf turns the flag into "true" or "false" and a status such as 7 into
            // "7".
            data.put("is_show_notification", String.valueOf(isShowNotification));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPush(receiverFbToken, data);
    }

    /**
     * Shared by all five push builders: the body is {"to": token, "data": {...}} posted to
     * SendPush.php. Success and error are only logged, so no caller learns whether the push went
     * out.
     */
    private void sendPush(String receiverFbToken, JSONObject data) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("to", receiverFbToken);
            // data is stored as a nested object, so the body holds one JSON document rather than a
            // quoted string inside another.
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/firebase/SendPush.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("ACC9RD", "onResponse: Send Push");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ACC9RD", "onErrorResponse: Send Push");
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

        // Same 18000 ms policy and shared queue as updateUserFirebase; the request runs after this
        // method returns.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
