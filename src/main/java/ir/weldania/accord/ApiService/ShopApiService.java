/*
 * Wraps three shop endpoints of the app server as Volley requests: two GETs turn a JSON array into
 * ProductSale or Product lists for a ShopInterface, and one POST records a sale and only logs the
 * outcome. Each call builds its URL from the app_url string resource, attaches an app-code header
 * read from the app SharedPreferences, sets an 18-second retry policy and adds the request to the
 * queue from VolleyQueue.get. Results arrive later through listener callbacks, not as return
 * values.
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
import ir.weldania.accord.DataModel.Product;
import ir.weldania.accord.DataModel.ProductSale;
import ir.weldania.accord.Interfaces.ShopInterface;
import ir.weldania.accord.JSON.ProductJSON;
import ir.weldania.accord.JSON.ProductSaleJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopApiService {

    private Context context;
    private SharedPreferences spApp;

    /**
     * Receives the results of getProductsSale and getProducts; addSale never calls it.
     */
    private ShopInterface shopInterface;

    public ShopApiService (Context c, ShopInterface shopInterface){

        this.context = c;
        this.shopInterface = shopInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /**
     * Leaves shopInterface unset; of the three request methods, only addSale does not call it.
     */
    public ShopApiService (Context c){
        this.context = c;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting product sales
     */
    public void getProductsSale (String type){

        // type is appended unencoded, so type x gives <app_url>/shop/GetProductsSale.php?type=x,
        // and it must not contain reserved URL characters.
        String strUrl = context.getString(R.string.app_url) + "/shop/GetProductsSale.php?type=" + type;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<ProductSale> productSaleList = new ArrayList<>();
                ProductSaleJSON productSaleJSON = new ProductSaleJSON();

                JSONObject jsonObject;
                try {
                    // Builds one ProductSale per array element, in order. A JSONException stops
                    // the loop but keeps what was built: with five elements and the third
                    // malformed, a list of two is still delivered below with true.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        ProductSale productSale = new ProductSale();
                        productSale.setId(productSaleJSON.getId(jsonObject));
                        productSale.setType(productSaleJSON.getType(jsonObject));
                        productSale.setValue(productSaleJSON.getValue(jsonObject));
                        productSale.setPrice(productSaleJSON.getPrice(jsonObject));
                        productSale.setDiscount(productSaleJSON.getDiscount(jsonObject));
                        productSale.setPrePrice(productSaleJSON.getPrePrice(jsonObject));

                        productSaleList.add(productSale);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any exception thrown by the listener is caught and printed, so it does not
                // escape into Volley's response delivery.
                try {
                    shopInterface.onProductsSaleReceived(true, productSaleList);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network failure, on timeout after retries, or when the body is not a
                // JSON array, which Volley reports as a parse error. The listener gets false with
                // an empty list, never null.
                shopInterface.onProductsSaleReceived(false, new ArrayList<ProductSale>());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read each time Volley asks for headers, so a code stored after the request was
                // queued is still sent. If no app_code is stored, the header value is empty.
                String appCode = spApp.getString("app_code", "");
                headers.put("app-code", appCode);
                return headers;
            }
        };

        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // The retry policy set above gives an 18000 ms first timeout plus Volley's default retry
        // count and backoff multiplier. With the library defaults of one retry and multiplier 1,
        // the retry waits 36000 ms.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }

    /*
     * getting Products
     */
    public void getProducts (String type){

        // Follows the same URL rule as getProductsSale: type goes into the query unencoded.
        final String strUrl = context.getString(R.string.app_url) + "/shop/GetProducts.php?type=" + type;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<Product> productList = new ArrayList<>();
                ProductJSON productJSON = new ProductJSON();
                JSONObject jsonObject;

                try {
                    // Maps nine fields per element. A malformed element has the same effect as in
                    // getProductsSale: the list built so far is still reported as a success.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);

                        Product product = new Product();
                        product.setId(productJSON.getId(jsonObject));
                        product.setImgUrl(productJSON.getImgUrl(jsonObject));
                        product.setDescription(productJSON.getDescription(jsonObject));
                        product.setType(productJSON.getType(jsonObject));
                        product.setValue(productJSON.getValue(jsonObject));
                        product.setLimitDay(productJSON.getLimitDay(jsonObject));
                        product.setPrice(productJSON.getPrice(jsonObject));
                        product.setDiscount(productJSON.getDiscount(jsonObject));
                        product.setPrePrice(productJSON.getPrePrice(jsonObject));

                        productList.add(product);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    shopInterface.onProductsReceived(true, productList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure reports false with an empty list, so listeners can iterate without a
                // null check.
                shopInterface.onProductsReceived(false, new ArrayList<Product>());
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
     * adding sale(s)
     */
    public void addSale (int userId, String type, String description, int productId){

        // org.json removes a key whose value is null, so a null type or description is sent as a
        // missing field rather than as JSON null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("type", type);
            jsonObject.put("description", description);
            jsonObject.put("product_id", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/shop/AddSale.php";
        // Neither listener reports back to the caller, so success or failure shows only in the log
        // under the tag ACC9RD.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("ACC9RD", "onResponse: Add Sale");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ACC9RD", "onErrorResponse: Add Sale");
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


        // Only queues the request; the method returns before the server answers.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);

    }
}
