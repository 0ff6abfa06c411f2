/*
 * Sends a verification code by SMS through an SMS service whose URL and API key come from string
 * resources instead of the app server. Both methods build the same JSON body and post it with
 * CustomRequest: a sender number from preferences, a one-element recipient array, and fixed text
 * followed by the code. Only success or failure is reported to the SmsInterface.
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
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.CustomRequest;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Interfaces.SmsInterface;
import ir.weldania.accord.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsApiService {


    private Context context;
    private SharedPreferences spApp;

    private SmsInterface smsInterface;

    public SmsApiService(Context c, SmsInterface smsInterface){

        this.context = c;
        this.smsInterface = smsInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    public void sendSms (String cellNum, int code){

        JSONObject jsonObject = new JSONObject();
        try {
            // The sender comes from the sms_number preference; if none is stored, the empty string
            // is sent.
            jsonObject.put("from", spApp.getString("sms_number", ""));
            JSONArray jsArr = new JSONArray();
            // The recipient array holds exactly the one number passed in.
            jsArr.put(cellNum);
            jsonObject.put("to", jsArr);
            // The int code is appended in decimal after a fixed message prefix, so leading zeros
            // are lost: a code of 0482 is sent as 482.
            jsonObject.put("text", "\u06a9\u062f \u0648\u0631\u0648\u062f \u0628\u0647 \u0622\u06a9\u0648\u0631\u062f : " + code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.sms_url);
        CustomRequest custRequest = new CustomRequest (Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response content is not examined; any success delivery counts as sent.
                smsInterface.onSignUpVerificationSmsSent(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smsInterface.onSignUpVerificationSmsSent(false);
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // This service authenticates with the sms_api_key resource under the -X-API-KEY
                // header; the app-code header used for the app server is not sent here.
                map.put("-X-API-KEY", context.getString(R.string.sms_api_key));
                return map;
            }
        };

        // add in time out for pending requests
        custRequest.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(custRequest);
    }

    /**
     * Builds the same request as sendSms; only the message prefix and the callback,
     * onForgotPasswordVerificationSmsSent, differ.
     */
    public void sendForgotPasswordVerification (String cellNum, int code){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", spApp.getString("sms_number", ""));
            JSONArray jsArr = new JSONArray();
            jsArr.put(cellNum);
            jsonObject.put("to", jsArr);
            jsonObject.put("text", "\u06a9\u062f \u062c\u0647\u062a \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 : " + code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.sms_url);
        CustomRequest custRequest = new CustomRequest (Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                smsInterface.onForgotPasswordVerificationSmsSent(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or a timeout after retries reports false, and nothing is
                // retried beyond the retry policy.
                smsInterface.onForgotPasswordVerificationSmsSent(false);
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("-X-API-KEY", context.getString(R.string.sms_api_key));
                return map;
            }
        };

        // add in time out for pending requests
        custRequest.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(custRequest);
    }
}
