/*
 * Fetches the list of honors from the server and gives it to HonorInterface as a list of Honor
 * objects. One GET request with the app-code header and an 18000 ms timeout is queued. Each array
 * element becomes an Honor holding an image URL and a description, in the order the server sent
 * them. A network error reports false with an empty list.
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
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.Honor;
import ir.weldania.accord.Interfaces.HonorInterface;
import ir.weldania.accord.JSON.HonorJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorApiService {

    private Context context;
    private SharedPreferences spApp;

    private HonorInterface honorInterface;

    public HonorApiService(Context c, HonorInterface honorInterface) {
        this.context = c;
        this.honorInterface = honorInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting honors, in the order score first, second, third, then record first, second, third
     */
    public void getHonors() {

        // No user id or query is sent, so every caller receives the same list.
        String strUrl = context.getString(R.string.app_url) + "/honor/GetHonors.php";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<Honor> honorList = new ArrayList<>();
                HonorJSON honorJSON = new HonorJSON();
                JSONObject jsonObject;

                try {
                    // Elements are appended in index order, so the list keeps the server's order.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        Honor honor = new Honor();
                        // Only the image URL and the description are copied from each element.
                        honor.setImageUrl(honorJSON.getImageUrl(jsonObject));
                        honor.setDescription(honorJSON.getDescription(jsonObject));

                        honorList.add(honor);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Wrapped so an exception thrown by the listener is printed rather than
                    // propagating into Volley's delivery.
                    honorInterface.onHonorsReceived(true, honorList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the listener gets a new empty list, never null.
                honorInterface.onHonorsReceived(false, new ArrayList<Honor>());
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
