/*
 * Handles Firebase Cloud Messaging data messages and token refreshes for the game.
 * onMessageReceived reads the "type" entry of the payload and runs one branch. Most branches parse
 * their fields, rebroadcast them inside the app under the INTENT_FILTER action, and then post a
 * notification through a private send*Notification helper. Each helper registers an Android
 * channel on API 26+ and then hands off to MyNotificationManager. The accepted-request branch also
 * charges the entry cost locally and on the server, whose reply arrives in onCoinUpdated.
 * onNewToken subscribes to topics, stores the token and, for a signed-in user, reports it through
 * FirebaseApiService.
 */
package ir.weldania.accord.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.MyNotificationManager;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.FirebaseInterface;
import ir.weldania.accord.Interfaces.UserInterface;

import java.util.Map;

/**
 * Implements both callback interfaces so the service can pass itself to the API services it
 * creates; only onCoinUpdated and onUserFirebaseUpdated have bodies.
 */
public class MyFirebaseMessageReceiver extends FirebaseMessagingService implements FirebaseInterface, UserInterface {

    /**
     * INTENT_FILTER is used as a filter in broadcaster and receiver
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        SharedPreferences appSharedPreference = SharedPreference.getAppSharedPreference(this);
        SharedPreferences userSharedPreference = SharedPreference.getUserSharedPreference(this);
        SharedPreferences energySharedPreference = SharedPreference.getEnergySharedPreference(this);

        // A payload without "type" gets "", which matches no branch, so the message is dropped
        // with no broadcast or notification.
        String type = data.containsKey("type") ? data.get("type") : "";
        if (type.equals("ad")) {
            String title = data.get("title");
            String body = data.get("content");
            String url = data.get("url");
            String img_url = data.get("img_url");

            sendAdNotification(title, body, url, img_url);
        } else if (type.equals("send_chat")) {
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric field;
            // that ends handling of this message before its broadcast or notification.
            int game_id = Integer.parseInt(data.get("game_id"));
            String sender_name = data.get("sender_name");
            String text = data.get("text");

            Intent intent = new Intent(INTENT_FILTER);
            intent.putExtra("type", type);
            intent.putExtra("game_id", game_id);
            // setPackage limits delivery to receivers inside this app; receivers registered for
            // INTENT_FILTER tell the branches apart by the "type" extra.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            String chatMessage = sender_name + " : " + text;

            // The chat notification is skipped only when "active_fragment" equals "game_detail".
            // An unset value defaults to "", so the notification is shown. The broadcast above is
            // sent in every case.
            if (!appSharedPreference.getString("active_fragment", "").equals("game_detail"))
                sendChatNotification(chatMessage, game_id);
        } else if (type.equals("seen_chat")) {
            int game_id = Integer.parseInt(data.get("game_id"));

            Intent intent = new Intent(INTENT_FILTER);
            intent.setPackage(getPackageName());
            intent.putExtra("type", type);
            intent.putExtra("game_id", game_id);
            sendBroadcast(intent);
        } else if (type.equals("play_game_finished")) {
            int game_id = Integer.parseInt(data.get("game_id"));
            int status = Integer.parseInt(data.get("status"));
            String player_username = data.get("player_username");

            Intent intent = new Intent(INTENT_FILTER);
            intent.putExtra("type", type);
            intent.putExtra("game_id", game_id);
            intent.putExtra("status", status);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            String message;
            // Status 7 selects the second text and any other value selects the first;
            // sendGameNotification applies the same split to the title.
            if (status != 7) {
                message = "حریف " + player_username + " نوبت خود را بازی کرد";
            } else {
                message = "بازی شما با " + player_username + " به اتمام رسید";
            }

            // Boolean.parseBoolean is true only for "true", ignoring case, so a missing flag
            // suppresses the notification even though the broadcast already went out.
            boolean is_show_notification = Boolean.parseBoolean(data.get("is_show_notification"));
            if (is_show_notification)
                sendGameNotification(message, status, game_id);

        } else if (type.equals("friend_game_request")) {
            // Every field is parsed before anything is sent, so one bad numeric value stops both
            // the broadcast and the notification for the request.
            int area_id = Integer.parseInt(data.get("area_id"));
            int area_entry = Integer.parseInt(data.get("area_entry"));
            int area_unlock_at = Integer.parseInt(data.get("area_unlock_at"));
            String requester_username = data.get("requester_username");
            String requester_fb_token = data.get("requester_fb_token");
            // The avatar flag is false unless the payload carries "true".
            boolean requester_has_avatar = Boolean.parseBoolean(data.get("requester_has_avatar"));
            String requester_gender = data.get("requester_gender");
            int request_id = Integer.parseInt(data.get("request_id"));
            int requester_id = Integer.parseInt(data.get("requester_id"));
            int requested_player_id = Integer.parseInt(data.get("requested_player_id"));

            Intent intent = new Intent(INTENT_FILTER);
            intent.putExtra("type", type);
            intent.putExtra("request_id", request_id);
            intent.putExtra("requester_id", requester_id);
            intent.putExtra("requester_username", requester_username);
            intent.putExtra("requester_fb_token", requester_fb_token);
            intent.putExtra("requester_has_avatar", requester_has_avatar);
            intent.putExtra("requester_gender", requester_gender);
            intent.putExtra("requested_player_id", requested_player_id);
            intent.putExtra("area_id", area_id);
            intent.putExtra("area_entry", area_entry);
            intent.putExtra("area_unlock_at", area_unlock_at);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            String message = "درخواست بازی از طرف " + requester_username + " برای شما ارسال شده است";

            sendRequestNotification(message);

        } else if (type.equals("friend_game_request_accepted")) {
            String player_username = data.get("player_username");
            int area_entry = Integer.parseInt(data.get("area_entry"));

            // The coin sound from onCoinUpdated follows later, once the server replies to
            // updateCoin.
            Sound.play_energy_heart_reward(this);
            UserApiService userApiService = new UserApiService(this, this);
            // The server gets the coin total computed from the stored value before the local edit
            // below; user_id falls back to 0 if it was never stored. For example, stored 500 with
            // area_entry 100 sends 400, and then 400 is stored. The server call reads user_coin
            // before that edit is applied, so the cost is deducted once. Moving the edit above
            // this call would make the second read see 400 and send 300.
            userApiService.updateCoin(userSharedPreference.getInt("user_id", 0),
                    userSharedPreference.getInt("user_coin", 0) - area_entry);
            userSharedPreference.edit()
                    .putInt("user_coin", userSharedPreference.getInt("user_coin", 0) - area_entry)
                    .apply();
            // Energy drops by one with no lower bound checked here, so a stored 0 becomes -1.
            userSharedPreference.edit()
                    .putInt("user_energy", userSharedPreference.getInt("user_energy", 0) - 1)
                    .apply();
            // millis_fulled moves back by 90 * 60 * 1000 = 5,400,000 ms, which is 90 minutes. An
            // unset value (default 0) becomes -5,400,000.
            energySharedPreference.edit()
                    .putLong("millis_fulled", energySharedPreference.getLong("millis_fulled", 0) - (90 * 60 * 1000))
                    .apply();

            Intent intent = new Intent(INTENT_FILTER);
            intent.putExtra("type", type);
            intent.putExtra("player_username", player_username);
            intent.putExtra("area_entry", area_entry);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            String message = "درخواست بازی شما برای " + player_username + " تایید شد";

            sendRequestAcceptedNotification(message);

        }
    }

    @Override
    public void onCoinUpdated(boolean isUpdated) {
        Sound.play_coin(this);
    }

    /**
     * Every helper follows the same steps: on API 26+ it builds and registers its channel, then it
     * displays through MyNotificationManager with that channel id. Registering an id that already
     * exists only refreshes the name and description and keeps the user's choices, so doing it on
     * every message is allowed. Below API 26 the id is simply passed along.
     */
    private void sendAdNotification(String title, String body, String url, String img_url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(
                    "other", "دیگر نوتیکیفیشن های بازی", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("نوتیفیکیشن های دیگر بازی");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(true);
            // If getSystemService returns null, no channel is created, but the display call below
            // still runs.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        // url and img_url come straight from the payload and are null when those keys are absent.
        MyNotificationManager.getInstance(this).displayAdNotification("other", title, body, url, img_url);
    }

    private void sendGameNotification(String message, int status, int game_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(
                    "game", "نوتیفیکیشن های انجام بازی", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("نوتیفیکیشن هایی که پس از انجام بازی توسط حریف برای شما ارسال میشود");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        // The same status 7 split as in onMessageReceived picks the title here.
        if (status != 7)
            MyNotificationManager.getInstance(this).displayGameNotification("game", "نوبت شماست", message, game_id);
        else
            MyNotificationManager.getInstance(this).displayGameNotification("game", "پایان بازی", message, game_id);
    }

    private void sendChatNotification(String message, int game_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(
                    "chat", "نوتیفیکیشن های گفتگو", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("نوتیفیکیشن های گفتگو که برای شما ارسال میشود");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        MyNotificationManager.getInstance(this).displayChatNotification("chat", "شما یک پیام جدید دارید", message, game_id);
    }

    private void sendRequestNotification(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The "request" id and identical settings are shared with
            // sendRequestAcceptedNotification, so both kinds appear under one channel. Once a
            // channel exists, the system keeps its importance, lights and vibration, so changing
            // only one copy would not take effect.
            NotificationChannel mChannel = new NotificationChannel(
                    "request", "نوتیفیکیشن های درخواست بازی", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("نوتیفیکیشن هایی که در هنگام ارسال درخواست بازی برای شما ارسال میشود");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        MyNotificationManager.getInstance(this).displayRequestNotification("request", "درخواست بازی", message);
    }

    private void sendRequestAcceptedNotification(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Whichever of the two request helpers runs first creates the channel; this call then
            // only refreshes its name and description.
            NotificationChannel mChannel = new NotificationChannel(
                    "request", "نوتیفیکیشن های درخواست بازی", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("نوتیفیکیشن هایی که در هنگام ارسال درخواست بازی برای شما ارسال میشود");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        MyNotificationManager.getInstance(this).displayRequestNotification("request", "تایید درخواست بازی", message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i("ACC9RD", "onNewToken");

        // Runs on every token refresh; subscribing again to a topic already joined has no further
        // effect.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Xiaomi devices also get their own topic
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            FirebaseMessaging.getInstance().subscribeToTopic("Xiaomi");
        }
        final SharedPreferences userSharedPreference = SharedPreference.getUserSharedPreference(this);

        // The token is stored under two keys in two preference files before any server call, so a
        // local copy exists even when the user is not signed in or the upload fails.
        SharedPreference.getAppSharedPreference(this).edit().putString("fb_token", token).apply();
        userSharedPreference.edit().putString("user_fb_token", token).apply();

        // Only a signed-in user's token is uploaded, with user_id defaulting to 0 when absent; the
        // result comes back through onUserFirebaseUpdated.
        if (userSharedPreference.getBoolean("user_is_signed", false)) {
            FirebaseApiService firebaseApiService = new FirebaseApiService(this, this);
            firebaseApiService.updateUserFirebase(userSharedPreference.getInt("user_id", 0), token);
        }
    }

    @Override
    public void onUserFirebaseUpdated(boolean isUpdated) {
        // Only logs the outcome; nothing here retries a failed upload.
        Log.i("ACC9RD", "onUserFirebaseUpdated: " + isUpdated);
    }

    /**
     * The remaining UserInterface callbacks are empty because the only UserApiService request made
     * here is updateCoin, answered through onCoinUpdated.
     */
    @Override
    public void onSignIn(boolean requestExecuted, boolean isValid, User user) {

    }

    @Override
    public void onSignUp(boolean requestExecuted, boolean isSignedUp, User user) {

    }

    @Override
    public void onUsernameValidate(boolean requestExecuted, boolean isDuplicate) {

    }

    @Override
    public void onEmailValidate(boolean requestExecuted, boolean isExists, boolean isValid) {

    }

    @Override
    public void onPhoneNumberValidate(boolean requestExecuted, boolean isExists, boolean isValid) {

    }

    @Override
    public void onForgotPasswordEmailValidate(boolean requestExecuted, boolean isExists, boolean isValid) {

    }

    @Override
    public void onForgotPasswordPhoneNumberValidate(boolean requestExecuted, boolean isExists, boolean isValid) {

    }

    @Override
    public void onPasswordChangedByEmail(boolean requestExecuted, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override
    public void onPasswordChangedByPhoneNumber(boolean requestExecuted, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override
    public void onImageSaved(boolean requestExecuted, boolean isSaved) {

    }

    @Override
    public void onUsernameUpdated(boolean requestExecuted, boolean isDuplicate) {

    }

    @Override
    public void onEmailUpdated(boolean requestExecuted, boolean isDuplicate) {

    }

    @Override
    public void onPasswordUpdated(boolean requestExecuted) {

    }

    @Override
    public void onHeartUpdated(boolean requestExecuted) {

    }

    @Override
    public void onEnergyUpdated(boolean requestExecuted) {

    }

    @Override
    public void onXpUpdated(boolean requestExecuted) {

    }

    @Override
    public void onGemUpdated(boolean requestExecuted) {

    }

    @Override
    public void onScoreUpdated(boolean isUpdated) {

    }

    @Override
    public void onUsedInviteCodeUpdated(boolean requestExecuted, String error) {

    }

    @Override
    public void onActiveProductsUpdated(boolean requestExecuted, String activeProducts) {

    }
}
