/*
 * A Volley request that serialises an optional JSON object into the request body and parses the
 * reply body into a JSONArray; a body that is not a valid array becomes a ParseError for the error
 * listener.
 */
package ir.weldania.accord.Classes;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Volley request that sends a JSON object as its body and reads a JSON array as the answer.
 */
public class CustomRequest extends JsonRequest<JSONArray> {

    public CustomRequest(int method, String url, JSONObject jsonRequest,
                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null object sends no body; otherwise its toString() text is the body.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is read from the Content-Type header, falling back to PROTOCOL_CHARSET
            // when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The cache entry is derived from the response headers, so Volley caches the array by
            // the server's rules.
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset or text that is not a JSON array is delivered to the error
            // listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
