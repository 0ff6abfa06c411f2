/*
 * Redeems a gift code for a user by posting it to the server and passing the outcome to
 * GiftCodeInterface. When the reply reports success, a GiftCode is filled with a type and value
 * read from that same reply. Otherwise the listener gets null with the server's message. A network
 * error gives null with a fixed message held in the code. The request carries the app-code header
 * and the shared 18000 ms timeout policy.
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
import ir.weldania.accord.DataModel.GiftCode;
import ir.weldania.accord.Interfaces.GiftCodeInterface;
import ir.weldania.accord.JSON.GiftCodeJSON;
import ir.weldania.accord.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCodeApiService {

    private Context context;
    private SharedPreferences spApp;

    private GiftCodeInterface giftCodeInterface;

    public GiftCodeApiService(Context c, GiftCodeInterface giftCodeInterface) {
        this.context = c;
        this.giftCodeInterface = giftCodeInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * submit a gift code; an unknown or already used code gives a null GiftCode and the reason
     */
    public void submitGiftCode(int userId, String code) {

        // The code string is sent exactly as the caller supplies it, under code, next to user_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/gift_code/SubmitGiftCode.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The success flag picks the branch; type and value are read by GiftCodeJSON
                    // from the top-level reply, the same object that holds success and message.
                    if (response.getBoolean("success")) {
                        GiftCode giftCode = new GiftCode();
                        GiftCodeJSON giftCodeJSON = new GiftCodeJSON();
                        giftCode.setCodeType(giftCodeJSON.getCodeType(response));
                        giftCode.setCodeValue(giftCodeJSON.getCodeValue(response));

                        // The server's message is passed on in both branches, so the listener can
                        // show it whether the code was accepted or not.
                        giftCodeInterface.onGiftCodeSubmitted(giftCode, response.getString("message"));
                    } else {
                        giftCodeInterface.onGiftCodeSubmitted(null, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the branches above, this message is a fixed local string, since no server
                // reply is available.
                giftCodeInterface.onGiftCodeSubmitted(null, "خطا در برقراری ارتباط با سرور، دوباره تلاش کنید");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read when the request is sent; if no code is stored, an empty value is sent.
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
