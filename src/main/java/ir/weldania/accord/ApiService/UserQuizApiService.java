/*
 * Submits a user-written quiz to the app server and fetches the quizzes a user has submitted,
 * reporting results through a UserQuizInterface. Submission posts a JSON body and reads a success
 * flag from the reply. Fetching does a GET for a JSON array filtered by user id and status and
 * maps each element to a UserQuiz. Both requests carry the app-code header from preferences, use
 * an 18-second retry policy and go through the shared Volley queue.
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
import ir.weldania.accord.DataModel.UserQuiz;
import ir.weldania.accord.Interfaces.UserQuizInterface;
import ir.weldania.accord.JSON.UserQuizJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQuizApiService {

    private Context context;
    private SharedPreferences spApp;

    private UserQuizInterface userQuizInterface;

    public UserQuizApiService (Context c, UserQuizInterface userQuizInterface) {
        this.context = c;
        spApp = SharedPreference.getAppSharedPreference(context);
        this.userQuizInterface = userQuizInterface;
    }

    /*
     * submit user quiz
     */
    public void submitUserQuiz (int userId, String singerName, String songName, String songText,
                                String answer1, String answer2, String answer3, String answer4){

        // Sends eight fields. org.json removes a key given null, so any null string argument is
        // sent as an absent field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("singer_name", singerName);
            jsonObject.put("song_name", songName);
            jsonObject.put("song_text", songText);
            jsonObject.put("answer_1", answer1);
            jsonObject.put("answer_2", answer2);
            jsonObject.put("answer_3", answer3);
            jsonObject.put("answer_4", answer4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/user_quiz/SubmitUserQuiz.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply's success field decides the result. getBoolean also accepts the
                    // strings true and false; a missing or other value throws and is reported as
                    // false.
                    userQuizInterface.onUserQuizSubmitted(response.getBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    userQuizInterface.onUserQuizSubmitted(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure, timeout after retries, or a body that is not a JSON object
                // reports false.
                userQuizInterface.onUserQuizSubmitted(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read each time Volley asks for headers; if no app_code is stored, an empty value
                // is sent.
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
     * getting user quizes
     */
    public void getUserQuizes (int userId, int status){

        // Both ints go straight into the query, so userId 12 and status 1 give
        // ...GetQuizesByUserId.php?user_id=12&status=1.
        String strUrl = context.getString(R.string.app_url) + "/user_quiz/GetQuizesByUserId.php?user_id=" + userId +
                "&status=" + status;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<UserQuiz> userQuizList = new ArrayList<>();
                UserQuizJSON userQuizJSON = new UserQuizJSON();
                JSONObject jsonObject;

                try {
                    // Builds one UserQuiz per element, with five fields each, in array order.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);
                        UserQuiz userQuiz = new UserQuiz();
                        userQuiz.setId(userQuizJSON.getId(jsonObject));
                        userQuiz.setStatus(userQuizJSON.getStatus(jsonObject));
                        userQuiz.setSongName(userQuizJSON.getSongName(jsonObject));
                        userQuiz.setSingerName(userQuizJSON.getSingerName(jsonObject));
                        userQuiz.setSongText(userQuizJSON.getSongText(jsonObject));

                        userQuizList.add(userQuiz);
                    }
                } catch (JSONException e) {
                    // A malformed element discards everything parsed so far: the listener gets
                    // false and null, and return skips the success call below.
                    e.printStackTrace();
                    userQuizInterface.onUserQuizesReceived(false, null);
                    return;
                }

                try {
                    // Listener exceptions are caught and printed, so they do not reach Volley's
                    // delivery.
                    userQuizInterface.onUserQuizesReceived(true, userQuizList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure delivers null rather than an empty list, so listeners must check the
                // flag before using the list.
                userQuizInterface.onUserQuizesReceived(false, null);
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
