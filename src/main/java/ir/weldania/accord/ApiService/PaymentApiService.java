/*
 * Reads a user's payment history and records new payments on the server, passing results to
 * PaymentInterface. getPayments turns each array element into a Payment with price, success flag,
 * token, time and product name. addPayment posts one payment and reports the server's success
 * flag. Both requests carry the app-code header, read from the app preferences when sent, and an
 * 18000 ms timeout policy on the shared Volley queue.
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
import ir.weldania.accord.DataModel.Payment;
import ir.weldania.accord.Interfaces.PaymentInterface;
import ir.weldania.accord.JSON.PaymentJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentApiService {

    private Context context;
    private SharedPreferences spApp;

    private PaymentInterface paymentInterface;

    public PaymentApiService(Context c, PaymentInterface paymentInterface) {
        this.context = c;
        this.paymentInterface = paymentInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting the user's payments
     */
    public void getPayments(int userId) {

        // The user id goes into the query string; the server returns that user's payments as a
        // JSON array.
        String strUrl = context.getString(R.string.app_url) + "/payment/GetPayments.php?user_id=" + userId;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<Payment> paymentList = new ArrayList<>();
                PaymentJSON paymentJSON = new PaymentJSON();
                JSONObject jsonObject;

                try {
                    // An empty array yields an empty list that is still reported as a success.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        // Each element is copied into a new Payment: price, success, token, time
                        // and product name.
                        Payment payment = new Payment();
                        payment.setPrice(paymentJSON.getPrice(jsonObject));
                        payment.setSuccess(paymentJSON.getSuccess(jsonObject));
                        payment.setToken(paymentJSON.getToken(jsonObject));
                        payment.setTime(paymentJSON.getTime(jsonObject));
                        payment.setProductName(paymentJSON.getProductName(jsonObject));

                        paymentList.add(payment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // An exception thrown by the listener is caught and printed here rather than
                    // propagating into Volley.
                    paymentInterface.onPaymentsReceived(true, paymentList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error gives a new empty list with false.
                paymentInterface.onPaymentsReceived(false, new ArrayList<Payment>());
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
     * adding a payment for a product sale, paid or not
     */
    public void addPayment(int userId, int productSaleId, int price, String token, boolean success) {

        // The body ties the payment to a user and a product sale, with the price and token as
        // given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("product_sale_id", productSaleId);
            jsonObject.put("price", price);
            jsonObject.put("token", token);
            // The boolean is sent as an integer, 1 for a paid sale and 0 for an unpaid one.
            jsonObject.put("success", success ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/payment/AddPayment.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The callback reports the server's success key, which is separate from the
                    // success value this call sent in its body.
                    paymentInterface.onPaymentAdded(response.getBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error reports false, the same value as a refused payment, so the two
                // cases cannot be told apart here.
                paymentInterface.onPaymentAdded(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String appCode = spApp.getString("app_code", "");
                // Read when the request is sent; if no code is stored, an empty value is sent.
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
