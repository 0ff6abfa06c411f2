/*
 * Downloads the list of areas from the server's area endpoint with one Volley GET and hands it to
 * AreaInterface. Each array element becomes an Area carrying its id, name, image URL and its
 * unlockAt, entry, winXp, drawXp and looseXp values. The request sends the stored app-code header,
 * waits up to 18 seconds and joins the shared VolleyQueue.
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
import ir.weldania.accord.DataModel.Area;
import ir.weldania.accord.Interfaces.AreaInterface;
import ir.weldania.accord.JSON.AreaJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaApiService {

    private Context context;
    private SharedPreferences spApp;

    private AreaInterface areaInterface;

    public AreaApiService(Context c, AreaInterface areaInterface) {
        this.context = c;
        // App preferences supply app_code for the request header.
        this.areaInterface = areaInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting areas
     */
    public void getAreas() {

        String strUrl = context.getString(R.string.app_url) + "/area/GetAreas.php";
        // The server answers with a JSON array, one object per area, and the list keeps that
        // order.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<Area> areaList = new ArrayList<>();
                AreaJSON areaJSON = new AreaJSON();
                JSONObject jsonObject;

                try {
                    // An element that fails to parse ends the loop, but the areas before it are
                    // still delivered with success true, so a bad fifth element gives four areas.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        Area area = new Area();
                        area.setId(areaJSON.getId(jsonObject));
                        area.setUnlockAt(areaJSON.getUnlockAt(jsonObject));
                        area.setName(areaJSON.getName(jsonObject));
                        area.setImgUrl(areaJSON.getImgUrl(jsonObject));
                        area.setEntry(areaJSON.getEntry(jsonObject));
                        area.setWinXp(areaJSON.getWinXp(jsonObject));
                        area.setDrawXp(areaJSON.getDrawXp(jsonObject));
                        area.setLooseXp(areaJSON.getLooseXp(jsonObject));

                        areaList.add(area);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Exceptions from the callback are caught so they do not propagate into Volley's
                // delivery.
                try {
                    areaInterface.onAreasReceived(true, areaList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors yield an empty list rather than null, so callers can iterate without a
                // null check.
                areaInterface.onAreasReceived(false, new ArrayList<Area>());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Empty when no app_code has been stored yet.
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
