/*
 * Fetches a user's pending notifications and marks single ones as seen on the server.
 * getNotifications maps each array element to a Notification with a title, content, image and two
 * optional buttons, each with text and a URL, and gives the list to NotificationInterface.
 * submitNotificationSeen posts the user and notification ids and only logs the outcome; no
 * interface callback runs for it. Both requests carry the app-code header read from the
 * preferences at send time and use an 18000 ms timeout policy.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.Notification;
import ir.weldania.accord.Interfaces.NotificationInterface;
import ir.weldania.accord.JSON.NotificationJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationApiService {

    private Context context;
    private SharedPreferences spApp;

    private NotificationInterface notificationInterface;

    public NotificationApiService(Context c, NotificationInterface notificationInterface) {
        this.context = c;
        this.notificationInterface = notificationInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting the notifications this user has not seen yet
     */
    public void getNotifications(int userId) {

        // The user id goes into the query string; the server decides which notifications count as
        // unseen.
        String strUrl = context.getString(R.string.app_url) + "/notification/GetNotifications.php?user_id=" + userId;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<Notification> notificationList = new ArrayList<>();
                NotificationJSON notificationJSON = new NotificationJSON();
                JSONObject jsonObject;

                try {
                    // An empty array gives an empty list that is still reported as a success.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        // Every field is copied as GameRequest-style plain setters; the two
                        // buttons are kept as separate text and URL pairs, btn1/url1 and
                        // btn2/url2.
                        Notification notification = new Notification();
                        notification.setId(notificationJSON.getId(jsonObject));
                        notification.setTitle(notificationJSON.getTitle(jsonObject));
                        notification.setContent(notificationJSON.getContent(jsonObject));
                        notification.setImgUrl(notificationJSON.getImgUrl(jsonObject));
                        notification.setBtn1Text(notificationJSON.getBtn1Text(jsonObject));
                        notification.setUrl1(notificationJSON.getUrl1(jsonObject));
                        notification.setBtn2Text(notificationJSON.getBtn2Text(jsonObject));
                        notification.setUrl2(notificationJSON.getUrl2(jsonObject));

                        notificationList.add(notification);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // An exception thrown by the listener is caught and printed here rather than
                    // propagating into Volley.
                    notificationInterface.onNotificationsReceived(true, notificationList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error delivers a fresh empty list with false.
                notificationInterface.onNotificationsReceived(false, new ArrayList<Notification>());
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
     * marking a notification as seen, so that it is not sent again
     */
    public void submitNotificationSeen(int userId, int notificationId) {

        // The body names both the user and the notification, so the seen mark applies to this user
        // only.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("notification_id", notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/notification/SubmitNotificationSeen.php";
        // The reply body is not read; success and failure only write a log line, and the caller is
        // never told which happened.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("ACC9RD", "onResponse: Notification Seen");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ACC9RD", "onErrorResponse: Notification Seen");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String appCode = spApp.getString("app_code", "");
                // A missing app_code preference sends the header with an empty value.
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
