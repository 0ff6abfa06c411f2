/*
 * Loads a game's chat messages, sends a new message and marks messages as seen, all as Volley
 * requests to chat endpoints under the app_url string resource. Every request goes through
 * addToQueue, which sets the 18 second timeout and adds it to the shared VolleyQueue. Each request
 * takes its headers from GameApiService.getAppCodeHeaders with this service's app preferences.
 * Server messages are turned into Chat objects by getChat, so listing and sending share one
 * parsing path, and results reach ChatInterface asynchronously.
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
import ir.weldania.accord.DataModel.Chat;
import ir.weldania.accord.Interfaces.ChatInterface;
import ir.weldania.accord.JSON.ChatJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatApiService {

    private Context context;
    private SharedPreferences spApp;

    private ChatInterface chatInterface;

    public ChatApiService(Context c, ChatInterface chatInterface) {
        this.context = c;
        this.chatInterface = chatInterface;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * getting the messages of a game, oldest first
     */
    public void getChatsByGame(int gameId) {
        String strUrl = context.getString(R.string.app_url) + "/chat/GetChatsByGame.php?game_id=" + gameId;
        // The response is a JSON array with one message object per element.
        addToQueue(new JsonArrayRequest(Request.Method.GET, strUrl, null, response -> {
            List<Chat> chatList = new ArrayList<>();
            try {
                for (int i = 0; i < response.length(); i++) {
                    chatList.add(getChat(response.getJSONObject(i)));
                }
                // The callback runs only after every element has parsed; one bad element discards
                // the whole list and reports failure with an empty list instead.
                chatInterface.onChatsReceived(true, chatList);
            } catch (JSONException e) {
                chatInterface.onChatsReceived(false, new ArrayList<Chat>());
            }
        }, error -> chatInterface.onChatsReceived(false, new ArrayList<Chat>())) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GameApiService.getAppCodeHeaders(spApp);
            }
        });
    }

    /*
     * sending a message; the stored message comes back
     */
    public void sendMessage(int gameId, int senderId, int receiverId, String text) {
        // The body carries the game, sender and receiver ids as numbers, plus the text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", gameId);
            jsonObject.put("sender_id", senderId);
            jsonObject.put("receiver_id", receiverId);
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/chat/SendMessage.php";
        addToQueue(new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject, response -> {
            try {
                // The reply is the stored message, parsed the same way as listed ones, so it
                // carries the id and time the server gives it.
                chatInterface.onChatSend(true, getChat(response));
            } catch (JSONException e) {
                // An unparseable reply reports failure with a null Chat, the same as a network
                // error.
                chatInterface.onChatSend(false, null);
            }
        }, error -> chatInterface.onChatSend(false, null)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GameApiService.getAppCodeHeaders(spApp);
            }
        });
    }

    /*
     * marking messages as seen (status 2), their ids joined by commas, e.g. "5,7,9"
     */
    public void seenMessages(String messagesId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The ids go up as a single comma-joined string, not as a JSON array.
            jsonObject.put("messages_id", messagesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strUrl = context.getString(R.string.app_url) + "/chat/SeenMessages.php";
        // optBoolean gives false when success is missing, so this listener never throws.
        addToQueue(new JsonObjectRequest(Request.Method.POST, strUrl, jsonObject,
                response -> chatInterface.onMessagesSeen(response.optBoolean("success")),
                error -> chatInterface.onMessagesSeen(false)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GameApiService.getAppCodeHeaders(spApp);
            }
        });
    }

    /**
     * Copies the six fields through ChatJSON; any missing field throws JSONException up to the
     * caller, which then reports failure.
     */
    private Chat getChat(JSONObject jsonObject) throws JSONException {
        ChatJSON chatJSON = new ChatJSON();
        Chat chat = new Chat();
        chat.setId(chatJSON.getId(jsonObject));
        chat.setText(chatJSON.getText(jsonObject));
        chat.setTime(chatJSON.getTime(jsonObject));
        chat.setSenderUsername(chatJSON.getSenderUsername(jsonObject));
        chat.setSenderId(chatJSON.getSenderId(jsonObject));
        chat.setStatus(chatJSON.getStatus(jsonObject));
        return chat;
    }

    /**
     * Shared by all three requests so the timeout and queue are set in one place; the request must
     * be fully built, headers included, before it is passed in.
     */
    private void addToQueue(JsonRequest<?> request) {
        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
