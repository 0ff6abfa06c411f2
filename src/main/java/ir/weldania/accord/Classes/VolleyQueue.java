package ir.weldania.accord.Classes;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue: every ApiService adds its requests to it, so its worker threads
 * start once and serve the whole app instead of a new set for each call.
 */
public class VolleyQueue {

    private static RequestQueue queue;

    public static synchronized RequestQueue get(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }
}
