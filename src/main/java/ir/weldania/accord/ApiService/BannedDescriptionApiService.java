/*
 * Sends a banned user's written description to the server as a JSON POST and reports through
 * BannedDescriptionInterface whether it was accepted. Like the other services, it adds the stored
 * app-code header, sets an 18 second timeout and uses the shared VolleyQueue.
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
import ir.weldania.accord.Interfaces.BannedDescriptionInterface;
import ir.weldania.accord.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannedDescriptionApiService {

    private Context context;
    private SharedPreferences spApp;

    private BannedDescriptionInterface bannedDescriptionInterface;

    public BannedDescriptionApiService(Context c, BannedDescriptionInterface bannedDescriptionInterface) {
        this.context = c;
        this.bannedDescriptionInterface = bannedDescriptionInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * submit a banned user's description
     */
    public void submitDescription(int userId, String description) {

        // The body holds user_id as a number and the description text; a null description is left
        // out, because JSONObject.put with a null value removes the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/banned/SubmitBannedDescription.php";
        // Volley sends the JSON object as the POST body with a JSON content type.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server's success boolean is forwarded; if it is absent, the exception is
                    // printed and no callback is made.
                    bannedDescriptionInterface.onDescriptionSubmitted(response.getBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error reports false, which looks the same as a refusal from
                // the server.
                bannedDescriptionInterface.onDescriptionSubmitted(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read from the app preferences on each request; empty if nothing is stored.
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
