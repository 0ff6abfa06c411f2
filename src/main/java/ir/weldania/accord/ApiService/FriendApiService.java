/*
 * Reads and changes the user's friend list on the game server through Volley and reports each
 * result to the FriendInterface given at construction. getFriends issues a GET with user_id in the
 * query string and builds one Friend per array element through FriendJSON; addFriend and
 * removeFriend post a small JSON body and pass on the server's success flag. Each request carries
 * the app-code header read from the app preferences, gets an 18-second initial timeout and goes on
 * the queue from VolleyQueue.get, so every method returns before its callback runs.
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
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.JSON.FriendJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendApiService {

    private Context context;
    private SharedPreferences spApp;

    /**
     * Receives the results of all three calls; the only constructor requires it.
     */
    private FriendInterface friendInterface;

    public FriendApiService(Context c, FriendInterface friendInterface) {
        this.context = c;
        this.friendInterface = friendInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting friends
     */
    public void getFriends(int userId) {

        // userId is appended in decimal, so user 15 gives GetFriends.php?user_id=15; GET sends no
        // body, hence the null request JSON.
        String strUrl = context.getString(R.string.app_url) + "/friend/GetFriends.php?user_id=" + userId;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // One Friend is built per element, in the server's order, with each field read
                // through FriendJSON; an empty array gives an empty list that is still reported as
                // success.
                List<Friend> friendList = new ArrayList<>();
                FriendJSON friendJSON = new FriendJSON();
                JSONObject jsonObject;

                try {
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        Friend friend = new Friend();
                        friend.setId(friendJSON.getId(jsonObject));
                        friend.setUsername(friendJSON.getUsername(jsonObject));
                        friend.setGender(friendJSON.getGender(jsonObject));
                        friend.setHasAvatar(friendJSON.getHasAvatar(jsonObject));
                        friend.setRank(friendJSON.getRank(jsonObject));
                        friend.setLevel(friendJSON.getLevel(jsonObject));
                        friend.setFbToken(friendJSON.getFbToken(jsonObject));

                        friendList.add(friend);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener call sits in its own try so that an exception thrown by the
                // listener's code is printed here rather than passed back into Volley's delivery.
                try {
                    friendInterface.onFriendsReceived(true, friendList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the callback still gets a fresh empty list, never null, so callers
                // can iterate it either way.
                friendInterface.onFriendsReceived(false, new ArrayList<Friend>());
            }
        }) {
            // Volley asks for headers when it sends the request, so the app_code stored at that
            // moment is used.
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

        // With the policy set above, the first attempt times out after 18000 ms; Volley's
        // DefaultRetryPolicy adds timeout × multiplier for each retry, so with the default
        // multiplier of 1 the retry waits 36000 ms.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }

    /*
     * adding a friend by username; a failure passes "not_exist", "is_duplicate" or
     * "connection_failed"
     */
    public void addFriend(int userId, final String friendUsername) {

        // friendUsername is final because the success listener below reads it after this method
        // has returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("username", friendUsername);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/friend/AddFriend.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On success the callback gets back the username that was sent, not a value
                    // from the server; on failure it gets the server's err code. A missing success
                    // or err key throws, and then no callback runs.
                    if (response.getBoolean("success"))
                        friendInterface.onFriendAdded(true, friendUsername);
                    else
                        friendInterface.onFriendAdded(false, response.getString("err"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures share the callback with server refusals and are told apart
                // only by this string.
                friendInterface.onFriendAdded(false, "connection_failed");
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
     * removing a friend
     */
    public void removeFriend(int userId, int friendId) {

        // Both ids are sent as JSON numbers.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("friend_id", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/friend/RemoveFriend.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server's flag is passed straight on; a reply without success throws and
                    // skips the callback.
                    friendInterface.onFriendRemoved(response.getBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout after the retry, reports false.
                friendInterface.onFriendRemoved(false);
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
