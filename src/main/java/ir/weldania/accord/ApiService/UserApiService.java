/*
 * Sends the app's user-account operations (sign-in, sign-up, availability checks, password resets,
 * profile edits and counter updates) to a remote server as asynchronous Volley POST requests
 * carrying JSON bodies. Each public method follows the same path: it builds a JSONObject body,
 * appends a fixed path to the app_url string resource, attaches an app-code header read from the
 * app's shared preferences, sets an 18-second retry policy and enqueues the request on the queue
 * from VolleyQueue. No method returns a result. Outcomes arrive later through exactly one
 * UserInterface callback for each response or network error, unless reading the response throws a
 * JSONException, in which case nothing is reported. The constructor sets up the three shared
 * fields; beyond constructing first, no call order is required.
 */
package ir.weldania.accord.ApiService;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.Device;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.JSON.UserJSON;
import ir.weldania.accord.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance reports every result to the single UserInterface it was built with, and the
 * callbacks carry no request identity, so two overlapping calls of the same kind on one instance
 * cannot be told apart by the listener.
 */
public class UserApiService {

    /**
     * Used for two things: resolving the app_url string resource when each URL is built, and
     * obtaining the request queue. It is captured for the instance's lifetime.
     */
    private Context context;
    /**
     * Sole receiver of every outcome. The anonymous listeners inside each method call into it
     * directly once the network response or error comes back.
     */
    private UserInterface userInterface;
    /**
     * Read only inside the getHeaders overrides, never written here. It supplies the "app_code"
     * value for every request.
     */
    private SharedPreferences spApp;

    /**
     * Keeps the caller's context and listener and fetches the app SharedPreferences once through
     * SharedPreference.getAppSharedPreference, so later header reads do not look the preferences
     * up again.
     */
    public UserApiService(Context context, UserInterface userInterface) {
        this.context = context;
        this.userInterface = userInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /**
     * Posts the login identifier, password and device name to SignIn.php. It reports through
     * onSignIn with three arguments. The first is true when a JSON response arrived. The second is
     * true when the server did not reject the login. The third is a User filled from the response,
     * or an empty User otherwise.
     */
    public void signIn(String userOrPhoneNumber, String _password) {
        JSONObject reqObj = new JSONObject();
        try {
            // The same "user" key carries either a username or a phone number, so the server
            // decides which one it is. With Android's org.json, putting a null value removes the
            // key, so a null argument leaves that key out of the body instead of failing.
            reqObj.put("user", userOrPhoneNumber);
            reqObj.put("password", _password);
            // Device.getDeviceName() is evaluated on the calling thread when the body is built,
            // not when the request is sent.
            reqObj.put("device", Device.getDeviceName());
        } catch (JSONException e) {
            // A put failure is only printed. The request is still sent with whichever keys were
            // added before the exception.
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        // The path is appended as is with no separator logic, so a trailing slash in the app_url
        // resource would produce a double slash in the final URL.
        String apiURL = context.getString(R.string.app_url) + "/user/SignIn.php";
        // Passing a non-null JSONObject makes Volley send it as the request body with a JSON
        // content type. Volley parses the reply into a JSONObject before onResponse runs. A reply
        // that is not valid JSON goes to the error listener instead.
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Created before the branch but only used on the accepted path. The
                        // rejected path hands the listener a separate, freshly constructed User.
                        User user = new User();
                        UserJSON userJSON = new UserJSON();
                        try {
                            // The login counts as rejected only when "success" is present and
                            // false. If the key is absent or true, the response is treated as a
                            // user record. For example, {"success":false} goes to the rejected
                            // branch, and {"id":5,...} with no "success" key is parsed as a user.
                            // A "success" value that getBoolean cannot read throws and skips the
                            // callback.
                            if (response.has("success") && !response.getBoolean("success")) {
                                userInterface.onSignIn(true, false, new User());
                            } else {
                                // Every field is copied through a UserJSON getter in sequence. If
                                // any getter throws a JSONException, the remaining fields are
                                // skipped and control jumps to the catch, so onSignIn is never
                                // called for that response.
                                user.setId(userJSON.getId(response));
                                user.setPhoneNumber(userJSON.getPhoneNumber(response));
                                user.setUsername(userJSON.getUsername(response));
                                // The password comes from the method argument, not from the server
                                // reply. The User object therefore holds exactly what the caller
                                // typed.
                                user.setPassword(_password);
                                user.setGender(userJSON.getGender(response));
                                user.setEmail(userJSON.getEmail(response));
                                user.setXp(userJSON.getXp(response));
                                user.setCoin(userJSON.getCoin(response));
                                user.setGem(userJSON.getGem(response));
                                user.setScore(userJSON.getScore(response));
                                user.setScoreWeek(userJSON.getScoreWeek(response));
                                user.setRecord(userJSON.getRecord(response));
                                user.setRecordWeek(userJSON.getRecordWeek(response));
                                user.setEnergy(userJSON.getEnergy(response));
                                user.setHeart(userJSON.getHeart(response));
                                user.setAvatarUrl(userJSON.getAvatarUrl(response));
                                user.setSelfInviteCode(userJSON.getSelfInviteCode(response));
                                user.setUsedInviteCode(userJSON.getUsedInviteCode(response));
                                user.setActiveProducts(userJSON.getActiveProducts(response));

                                // Reached only after all nineteen setters succeed, so the listener
                                // never receives a partly filled User on this path.
                                userInterface.onSignIn(true, true, user);
                            }
                        } catch (JSONException e) {
                            // Swallowing the exception here means the listener gets no callback at
                            // all for this response. Code waiting on onSignIn will not be notified
                            // of a malformed success body.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs for timeouts after retries are exhausted, connection failures,
                        // non-2xx statuses and unparseable bodies. The first flag false tells the
                        // listener the server's answer is unknown, unlike the rejected-login case,
                        // which passes true, false.
                        userInterface.onSignIn(false, false, new User());
                    }
                }) {
            // Overriding getHeaders replaces the request's default header map with this one. The
            // only header sent is app-code.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The preference is read when Volley asks for headers, not when signIn is called,
                // so a value saved after enqueueing but before sending is still picked up. A
                // missing key sends an empty app-code value.
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        // In milliseconds: each attempt waits up to 18 seconds for the server before Volley counts
        // it as a timeout.
        int socketTimeout = 18000;
        // With Volley's DefaultRetryPolicy, DEFAULT_MAX_RETRIES allows one retry and
        // DEFAULT_BACKOFF_MULT is 1. After a timeout, the next attempt's limit becomes 18000 +
        // 18000 × 1 = 36000 ms. A non-idempotent POST such as this one may therefore reach the
        // server twice.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        // Enqueueing returns immediately. The network work and both listeners run later, so signIn
        // finishes before any callback fires.
        queue.add(request);
    }

    /**
     * Asks ValidatePhoneNumber.php about one number. The answer is passed to onPhoneNumberValidate
     * as (response arrived, isDuplicate, isValidate).
     */
    public void validatePhoneNumber(String phone_number) {
        JSONObject reqObj = new JSONObject();
        try {
            // Only the number is sent. No device name or app data goes in the body, just the
            // app-code header.
            reqObj.put("phone_number", phone_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/ValidatePhoneNumber.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both "isDuplicate" and "isValidate" must be present and readable as
                            // booleans. If either is missing, getBoolean throws before the
                            // callback is made, and the listener hears nothing.
                            userInterface.onPhoneNumberValidate(true,
                                    response.getBoolean("isDuplicate"),
                                    response.getBoolean("isValidate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or parse error, all three flags are false. Callers
                        // therefore have to check the first flag before treating false as "not a
                        // duplicate" or "not valid".
                        userInterface.onPhoneNumberValidate(false, false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Same shape as validatePhoneNumber but for an email address. It posts to ValidateEmail.php
     * and reports (response arrived, isDuplicate, isValidate) through onEmailValidate.
     */
    public void validateEmail(String email) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/ValidateEmail.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // As with the phone check, a response missing either key throws inside
                            // the try block. In that case onEmailValidate is never called.
                            userInterface.onEmailValidate(true,
                                    response.getBoolean("isDuplicate"),
                                    response.getBoolean("isValidate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The all-false triple marks that no answer was received, not that the
                        // address was judged unique and invalid.
                        userInterface.onEmailValidate(false, false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Checks username availability at ValidateUsername.php. Unlike the email and phone checks,
     * only "isDuplicate" is read, and the callback has two arguments: (response arrived,
     * isDuplicate).
     */
    public void validateUsername(String username) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/ValidateUsername.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any other keys in the response are ignored. Only a missing or
                            // non-boolean "isDuplicate" stops the callback.
                            userInterface.onUsernameValidate(true, response.getBoolean("isDuplicate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onUsernameValidate(false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Registers a new account by posting seven fields, including the device name and fb_token, to
     * SignUp.php. It reports through onSignUp with the same three-argument convention as signIn.
     */
    public void signUp(String phone_number,
                       String username,
                       String password,
                       String gender,
                       String email,
                       String fb_token) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("phone_number", phone_number);
            reqObj.put("username", username);
            reqObj.put("password", password);
            reqObj.put("gender", gender);
            reqObj.put("email", email);
            // The device name is added between email and fb_token. Key order does not matter to
            // JSON, but every key name must match what SignUp.php reads.
            reqObj.put("device", Device.getDeviceName());
            // A null fb_token removes the key from the body rather than sending a JSON null,
            // according to org.json's put behaviour.
            reqObj.put("fb_token", fb_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/SignUp.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        User user = new User();
                        UserJSON userJSON = new UserJSON();
                        try {
                            // Uses the same test as signIn. A present, false "success" means the
                            // server refused the registration. An absent or true "success" means
                            // the body is parsed as the newly created user.
                            if (response.has("success") && !response.getBoolean("success")) {
                                userInterface.onSignUp(true, false, new User());
                            } else {
                                user.setId(userJSON.getId(response));
                                user.setPhoneNumber(userJSON.getPhoneNumber(response));
                                user.setUsername(userJSON.getUsername(response));
                                // Here the password is taken from the response through
                                // UserJSON.getPassword, whereas signIn keeps the caller's
                                // argument. The stored value is whatever the server returns under
                                // that field.
                                user.setPassword(userJSON.getPassword(response));
                                user.setGender(userJSON.getGender(response));
                                user.setEmail(userJSON.getEmail(response));
                                user.setXp(userJSON.getXp(response));
                                user.setCoin(userJSON.getCoin(response));
                                user.setGem(userJSON.getGem(response));
                                user.setScore(userJSON.getScore(response));
                                user.setScoreWeek(userJSON.getScoreWeek(response));
                                user.setRecord(userJSON.getRecord(response));
                                user.setRecordWeek(userJSON.getRecordWeek(response));
                                user.setEnergy(userJSON.getEnergy(response));
                                user.setHeart(userJSON.getHeart(response));
                                user.setAvatarUrl(userJSON.getAvatarUrl(response));
                                user.setSelfInviteCode(userJSON.getSelfInviteCode(response));
                                user.setUsedInviteCode(userJSON.getUsedInviteCode(response));
                                user.setActiveProducts(userJSON.getActiveProducts(response));

                                // Reached only when every getter above succeeded. Any
                                // JSONException skips straight to the catch and no onSignUp call
                                // happens.
                                userInterface.onSignUp(true, true, user);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The first flag false separates "could not reach or parse the server"
                        // from the refusal case above, which reports true, false.
                        userInterface.onSignUp(false, false, new User());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Posts to the same ValidateEmail.php endpoint with the same body as validateEmail. The only
     * difference is that the result goes to onForgotPasswordEmailValidate, so the listener can
     * tell a password-reset check from a sign-up check.
     */
    public void validateForgotPasswordEmail(String email) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/ValidateEmail.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Same two required keys as the sign-up email check. The caller
                            // decides how "isDuplicate" and "isValidate" apply to a reset, since
                            // the server response is identical.
                            userInterface.onForgotPasswordEmailValidate(true,
                                    response.getBoolean("isDuplicate"),
                                    response.getBoolean("isValidate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error produces false for all three flags, as in the other validation
                        // methods.
                        userInterface.onForgotPasswordEmailValidate(false, false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Password-reset counterpart of validatePhoneNumber. The endpoint and body are identical to
     * that method, and the result goes to onForgotPasswordPhoneNumberValidate.
     */
    public void validateForgotPasswordPhoneNumber(String phone_number) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("phone_number", phone_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/ValidatePhoneNumber.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "isDuplicate" or "isValidate" throws before the callback,
                            // so no result reaches the listener.
                            userInterface.onForgotPasswordPhoneNumberValidate(true,
                                    response.getBoolean("isDuplicate"),
                                    response.getBoolean("isValidate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onForgotPasswordPhoneNumberValidate(false, false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Sets a new password for the account identified by email by posting to
     * ChangePasswordByEmail.php. It reports (response arrived, success, is_previous_password)
     * through onPasswordChangedByEmail.
     */
    public void changePasswordByEmail(String email, String new_password) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("email", email);
            // The body uses the key "password" here, while updatePassword sends "new_password".
            // Each endpoint reads its own key name.
            reqObj.put("password", new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/ChangePasswordByEmail.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both "success" and "is_previous_password" must be present in every
                            // reply. A reply carrying only one of them throws, and the listener is
                            // not called.
                            userInterface.onPasswordChangedByEmail(true,
                                    response.getBoolean("success"),
                                    response.getBoolean("is_previous_password"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure reports false for all three values, so
                        // is_previous_password false carries no meaning when the first flag is
                        // false.
                        userInterface.onPasswordChangedByEmail(false, false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Phone-number version of changePasswordByEmail. It posts the number and new password to
     * ChangePasswordByPhoneNumber.php and reports through onPasswordChangedByPhoneNumber with the
     * same three values.
     */
    public void changePasswordByPhoneNumber(String phone_number, String new_password) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("phone_number", phone_number);
            reqObj.put("password", new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/ChangePasswordByPhoneNumber.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Reads the same two keys as the email variant. A missing key
                            // suppresses the callback.
                            userInterface.onPasswordChangedByPhoneNumber(true,
                                    response.getBoolean("success"),
                                    response.getBoolean("is_previous_password"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onPasswordChangedByPhoneNumber(false, false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Uploads an avatar as a base64 string under "base64_img" together with the user id, posting
     * to SaveUserImage.php. The outcome goes to onImageSaved as (response arrived, success).
     */
    public void saveUserAvatar(int id, String base64_str) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            // The whole image travels inside the JSON body. A large string adds to upload time,
            // which counts against the same 18-second per-attempt limit as the small requests.
            reqObj.put("base64_img", base64_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/SaveUserImage.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only "success" is read. Any image URL the server might return is not
                            // passed on to the listener.
                            userInterface.onImageSaved(true, response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed or timed-out upload reports false, false. After the retry
                        // described earlier, the server may still have stored the image even
                        // though this reports a failure.
                        userInterface.onImageSaved(false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Sends the value under "new_coin" exactly as given to UpdateCoin.php. Nothing here adds it to
     * a previous balance, so callers pass the value they want stored.
     */
    public void updateCoin(int id, int new_coin) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("new_coin", new_coin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateCoin.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The callback has one flag. A server reply of success false and a
                            // network error both arrive as false, so the listener cannot tell them
                            // apart.
                            userInterface.onCoinUpdated(response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error path of the single-flag pattern shared with the gem, energy,
                        // heart, score and xp updates.
                        userInterface.onCoinUpdated(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Same pattern as updateCoin, for the gem counter. It posts id and new_gem to UpdateGem.php
     * and reports a single success flag through onGemUpdated.
     */
    public void updateGem(int id, int new_gem) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("new_gem", new_gem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateGem.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without a boolean "success" throws and leaves onGemUpdated
                            // uncalled.
                            userInterface.onGemUpdated(response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onGemUpdated(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Stores the given energy value by posting id and new_energy to UpdateEnergy.php. The result
     * goes to onEnergyUpdated.
     */
    public void updateEnergy(int id, int new_energy) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("new_energy", new_energy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateEnergy.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only "success" is used. Any energy value echoed by the server is
                            // ignored.
                            userInterface.onEnergyUpdated(response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onEnergyUpdated(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Stores the given heart count through UpdateHeart.php. The outcome is one boolean passed to
     * onHeartUpdated.
     */
    public void updateHeart(int id, int new_heart) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("new_heart", new_heart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateHeart.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // As in the other counter updates, a missing "success" suppresses the
                            // callback.
                            userInterface.onHeartUpdated(response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onHeartUpdated(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Sends two values in one request: the total score and the weekly score. Both are written by a
     * single call to UpdateScore.php, and one success flag covers both.
     */
    public void updateScore(int id, int new_score, int new_score_week) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("new_score", new_score);
            reqObj.put("new_score_week", new_score_week);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateScore.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A single boolean covers the pair, so a partial update on the server
                            // side cannot be seen here.
                            userInterface.onScoreUpdated(response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onScoreUpdated(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Stores the given experience value through UpdateXp.php. The outcome goes to onXpUpdated.
     */
    public void updateXp(int id, int new_xp) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("new_xp", new_xp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateXp.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The result is the server's "success" flag alone. Network failures
                            // also arrive as false through the error listener.
                            userInterface.onXpUpdated(response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInterface.onXpUpdated(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Records which invite code this user entered by posting to UpdateUsedInviteCode.php. The
     * outcome goes to onUsedInviteCodeUpdated as (success, err message or null).
     */
    public void updateUsedInviteCode(int id, String used_invite_code) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("used_invite_code", used_invite_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateUsedInviteCode.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "err" is optional. When present, its string is passed along with
                            // "success". When absent, null is passed. For example,
                            // {"success":false,"err":"x"} yields (false, "x"), and
                            // {"success":true} yields (true, null). "success" is required either
                            // way.
                            if (response.has("err"))
                                userInterface.onUsedInviteCodeUpdated(response.getBoolean("success"), response.getString("err"));
                            else
                                userInterface.onUsedInviteCodeUpdated(response.getBoolean("success"), null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message is null on network failure too, so a null message with false
                        // means either a silent server refusal or no reply at all.
                        userInterface.onUsedInviteCodeUpdated(false, null);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Posts the products string for a user to UpdateActiveProducts.php. The type argument is sent
     * in the query string, not the body. The server's resulting products string is passed to
     * onActiveProductsUpdated.
     */
    public void updateActiveProducts(int id, String products, final String type) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("id", id);
            reqObj.put("products", products);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        // type is concatenated onto the URL exactly as passed, so the request URL changes with
        // each type value while the body keys stay the same.
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateActiveProducts.php?type=" + type;
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The first flag is fixed at true because any parsed reply counts as
                            // reached. The listener receives the server's "products" string, not
                            // the products argument sent. A missing "products" key throws and
                            // skips the callback.
                            userInterface.onActiveProductsUpdated(true, response.getString("products"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error, the listener gets false with an empty string instead of null,
                        // so code reading the string can use it without a null check.
                        userInterface.onActiveProductsUpdated(false, "");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Renames a user by posting to UpdateUsername.php. This endpoint takes "user_id" rather than
     * the "id" key used by the counter updates.
     */
    public void updateUsername(int user_id, String new_username) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("user_id", user_id);
            reqObj.put("new_username", new_username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateUsername.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Two reply shapes are accepted, and "success" is checked first.
                            // {"success":true} yields (true, false). {"isDuplicate":true} yields
                            // (true, true), meaning the server answered but the name is taken. A
                            // reply with neither key triggers no callback at all.
                            if (response.has("success"))
                                userInterface.onUsernameUpdated(response.getBoolean("success"), false);
                            else if (response.has("isDuplicate"))
                                userInterface.onUsernameUpdated(true, response.getBoolean("isDuplicate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure reports (false, false), the same pair a
                        // {"success":false} reply produces, so the two outcomes look identical to
                        // the listener.
                        userInterface.onUsernameUpdated(false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Email counterpart of updateUsername. It posts user_id and new_email to UpdateEmail.php and
     * interprets the reply the same way.
     */
    public void updateEmail(int user_id, String new_email) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("user_id", user_id);
            reqObj.put("new_email", new_email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdateEmail.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Same order of checks: "success" wins if present. Otherwise
                            // "isDuplicate" sets the second flag with the first forced to true. If
                            // neither key is present, onEmailUpdated is not called.
                            if (response.has("success"))
                                userInterface.onEmailUpdated(response.getBoolean("success"), false);
                            else if (response.has("isDuplicate"))
                                userInterface.onEmailUpdated(true, response.getBoolean("isDuplicate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error path reports (false, false), the same as a reply of success false.
                        userInterface.onEmailUpdated(false, false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }

    /**
     * Changes the password of an identified user, sending user_id and new_password to
     * UpdatePassword.php. The outcome goes to onPasswordUpdated as one flag.
     */
    public void updatePassword(int user_id, String new_password) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("user_id", user_id);
            reqObj.put("new_password", new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int method = Request.Method.POST;
        String apiURL = context.getString(R.string.app_url) + "/user/UpdatePassword.php";
        JsonObjectRequest request = new JsonObjectRequest(method,
                apiURL,
                reqObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Unlike the reset-by-email and reset-by-phone methods, no
                            // "is_previous_password" value is read here. Only "success" is passed
                            // on.
                            userInterface.onPasswordUpdated(response.getBoolean("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed or timed-out request reports false. Because of the retry
                        // policy, the server may still have applied the change.
                        userInterface.onPasswordUpdated(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-code", spApp.getString("app_code", ""));
                return headers;
            }
        };
        int socketTimeout = 18000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleyQueue.get(context);
        queue.add(request);
    }


}
