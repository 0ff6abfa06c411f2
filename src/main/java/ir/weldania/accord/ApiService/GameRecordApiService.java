/*
 * Sends the record-mode requests to the game server: fetching a batch of random songs, fetching
 * one song by id, and posting the finished score. Each public method builds its URL from the
 * app_url string resource, wraps a Volley JSON request whose headers come from
 * GameApiService.getAppCodeHeaders with the app preferences, and passes it to addToQueue. Calls
 * return at once, and every outcome, including parse and network failures, reaches the caller only
 * through a GameRecordInterface callback with a success flag.
 */
package ir.weldania.accord.ApiService;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.Interfaces.GameRecordInterface;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the record mode, a run of questions played alone until the first wrong answer.
 */
public class GameRecordApiService {

    private Context context;
    private SharedPreferences spApp;

    private GameRecordInterface gameRecordInterface;

    /**
     * The preferences object is loaded once here, but the header values are read from it only when
     * Volley asks for headers, so a code stored after construction is still sent.
     */
    public GameRecordApiService(Context c, GameRecordInterface gameRecordInterface) {
        this.context = c;
        this.gameRecordInterface = gameRecordInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting count songs in random order
     */
    public void getRandomSongs(int count) {
        // The count goes straight into the query string, so getRandomSongs(10) asks for
        // GetRandomSongs.php?count=10.
        String strUrl = context.getString(R.string.app_url) + "/song/GetRandomSongs.php?count=" + count;
        addToQueue(new JsonArrayRequest(Request.Method.GET, strUrl, null, response -> {
            try {
                // A parse error and a network error both report false with a new empty list, so
                // the listener never receives a null list.
                gameRecordInterface.onRandomSongsReceived(true, GameApiService.toRandomSongs(response));
            } catch (JSONException e) {
                gameRecordInterface.onRandomSongsReceived(false, new ArrayList<RandomSong>());
            }
        }, error -> gameRecordInterface.onRandomSongsReceived(false, new ArrayList<RandomSong>())) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GameApiService.getAppCodeHeaders(spApp);
            }
        });
    }

    public void getSong(int songId) {
        // Same shape as getRandomSongs, but the reply is a single JSON object converted by
        // GameApiService.toSong.
        String strUrl = context.getString(R.string.app_url) + "/song/GetSong.php?song_id=" + songId;
        addToQueue(new JsonObjectRequest(Request.Method.GET, strUrl, null, response -> {
            try {
                gameRecordInterface.onSongReceived(true, GameApiService.toSong(response));
            } catch (JSONException e) {
                // On failure the listener gets a blank Song rather than null, so it must check the
                // flag before using the song.
                gameRecordInterface.onSongReceived(false, new Song());
            }
        }, error -> gameRecordInterface.onSongReceived(false, new Song())) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GameApiService.getAppCodeHeaders(spApp);
            }
        });
    }

    /*
     * submitting a finished record game: record is the number of right answers
     */
    public void submitGameRecord(int userId, int record) {
        // The body carries two keys, user_id and record, posted as JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("record", record);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/record/SubmitGameRecord.php";
        addToQueue(new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject,
                response -> gameRecordInterface.onGameRecordSubmitted(response.optBoolean("success")),
                error -> gameRecordInterface.onGameRecordSubmitted(false)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GameApiService.getAppCodeHeaders(spApp);
            }
        });
    }

    /**
     * All three requests go through here, so the 18000 ms per-attempt timeout, with Volley's
     * default retry count and backoff multiplier, applies to every record-mode call.
     */
    private void addToQueue(JsonRequest<?> request) {
        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
