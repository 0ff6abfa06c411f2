/*
 * Builds data-only pushes and hands them straight to MyFirebaseMessageReceiver.onMessageReceived,
 * then reads what Robolectric recorded on the application: the broadcasts sent to the app's own
 * package and the notifications, keyed by title, with their channels and content intents. Since it
 * extends ScreenSteps, every test runs against a freshly started server, which the last two tests
 * use to create games and to check a user's coins. The second test goes on to tap a notification
 * by starting the splash with its intent, and follows the app to the game screen.
 */
package ir.weldania.accord.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;

import ir.weldania.accord.Activities.GameDetailActivity;
import ir.weldania.accord.Activities.SplashScreenActivity;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.Calls;
import ir.weldania.accord.Classes.MyNotificationManager;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Each push type the receiver parses reaches its notification channel or the INTENT_FILTER broadcast. */
public class MyFirebaseMessageReceiverTest extends ScreenSteps {

    /**
     * Notifications and broadcasts are both read from this application, so it must be the same one
     * the receiver posts through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessageReceiver receiver;

    @Before
    public void setUp() throws Exception {
        // The manager keeps the application it was first made with; each test has a new one.
        Field instance = MyNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Runs only after the static field has been cleared, so the receiver's first notification
        // builds a new manager bound to this test's application; setupService also calls onCreate,
        // as the system would.
        receiver = Robolectric.setupService(MyFirebaseMessageReceiver.class);
    }

    /**
     * Arguments alternate key, value; an odd count throws at keysAndValues[i + 1], and a repeated
     * key keeps its last value. The call is synchronous, so anything the receiver posts is on
     * record when push returns.
     */
    private void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        receiver.onMessageReceived(new RemoteMessage.Builder("accord@fcm.googleapis.com").setData(data).build());
    }

    /** The shown notifications by title. */
    private Map<String, Notification> notifications() {
        // A later notification with a title already seen replaces the earlier one, and a
        // notification without a title throws here, so each title a test checks must be unique.
        Map<String, Notification> byTitle = new HashMap<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            byTitle.put(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), n);
        return byTitle;
    }

    private List<String> broadcastTypes() {
        List<String> types = new ArrayList<>();
        // Every broadcast must carry the receiver's action and the app's package, otherwise the
        // assertion fails; each is recorded as type:game_id, with 0 when the push had no game_id,
        // as in friend_game_request:0.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertEquals(MyFirebaseMessageReceiver.INTENT_FILTER, intent.getAction());
            assertEquals(app.getPackageName(), intent.getPackage());
            types.add(intent.getStringExtra("type") + ":" + intent.getIntExtra("game_id", 0));
        }
        return types;
    }

    private static Intent opened(Notification n) {
        // Robolectric keeps the intent the PendingIntent was made from, which is what a tap on the
        // notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void eachPushTypeReachesItsNotificationOrBroadcast() {
        push("type", "ad", "title", "جشنواره", "content", "سکه دو برابر", "url", "http://127.0.0.1:8765/", "img_url", "");
        push("type", "send_chat", "game_id", "5", "sender_name", "مینا", "text", "سلام");
        push("type", "seen_chat", "game_id", "5");
        push("type", "play_game_finished", "game_id", "5", "status", "3", "player_username", "مینا", "is_show_notification", "true");
        push("type", "play_game_finished", "game_id", "6", "status", "7", "player_username", "reza", "is_show_notification", "true");
        push("type", "play_game_finished", "game_id", "7", "status", "4", "player_username", "reza", "is_show_notification", "false");
        push("type", "friend_game_request", "area_id", "1", "area_entry", "50", "area_unlock_at", "1",
                "requester_username", "reza", "requester_fb_token", "", "requester_has_avatar", "false",
                "requester_gender", "مرد", "request_id", "9", "requester_id", "3", "requested_player_id", "1");
        // From here on the app reports the game detail screen as active, and the chat push for
        // game 8 after it is broadcast but gets no notification.
        SharedPreference.getAppSharedPreference(app).edit().putString("active_fragment", "game_detail").apply();
        push("type", "send_chat", "game_id", "8", "sender_name", "مینا", "text", "دیدی؟");
        push("title", "a message with no type"); // passed over

        // Nine pushes, seven broadcasts: neither the ad push nor the push without a type appears
        // in the list.
        assertEquals(List.of("send_chat:5", "seen_chat:5", "play_game_finished:5", "play_game_finished:6",
                "play_game_finished:7", "friend_game_request:0", "send_chat:8"), broadcastTypes());
        Map<String, Notification> shown = notifications();
        // Five of the nine pushes show one: the ad, the chat for game 5, status 3 for game 5,
        // status 7 for game 6 and the request. The seen_chat push, game 7 (is_show_notification
        // false), the chat for game 8 and the push without a type show none.
        assertEquals(5, shown.size());

        Notification ad = shown.get("جشنواره");
        assertEquals("other", ad.getChannelId());
        assertEquals("http://127.0.0.1:8765/", opened(ad).getDataString());

        Notification chat = shown.get("شما یک پیام جدید دارید");
        assertEquals("chat", chat.getChannelId());
        assertEquals("مینا : سلام", chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(opened(chat).getBooleanExtra("is_chat_notification", false));
        assertEquals(5, opened(chat).getIntExtra("game_id", 0));

        Notification turn = shown.get("نوبت شماست");
        assertEquals("game", turn.getChannelId());
        assertTrue(opened(turn).getBooleanExtra("is_game_notification", false));
        assertEquals(5, opened(turn).getIntExtra("game_id", 0));
        // Status 7 gives a different title from status 3 but still opens with its own game id, 6.
        assertEquals(6, opened(shown.get("پایان بازی")).getIntExtra("game_id", 0));

        Notification request = shown.get("درخواست بازی");
        assertEquals("request", request.getChannelId());
        assertTrue(opened(request).getBooleanExtra("is_request_notification", false));
        assertEquals(SplashScreenActivity.class.getName(), opened(request).getComponent().getClassName());
    }

    @Test
    public void tappedGameNotificationShowsItsGame() {
        Calls<GameInterface> calls = Calls.of(GameInterface.class);
        GameApiService api = new GameApiService(app, calls.listener);
        // Each start is awaited before the next is sent, so the server numbers the game against
        // player 2 as 1 and the one against player 3 as 2, as the push below assumes.
        for (int opponent : new int[]{2, 3}) {
            api.startGameWithFriend(1, 1, opponent);
            calls.await("onGameWithFriendStarted");
        }
        signIn(1, "آرش", "arash123");
        // game 1, with مینا, was opened last; the push is about game 2, with reza
        SharedPreference.getAppSharedPreference(app).edit().putInt("selected_game_id", 1).apply();
        push("type", "play_game_finished", "game_id", "2", "status", "3", "player_username", "reza", "is_show_notification", "true");

        // Starting the splash with the notification's saved intent reproduces a tap, and next then
        // waits until the splash moves on to GameDetailActivity.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                opened(notifications().get("نوبت شماست"))).setup().get();
        GameDetailActivity detail = next(splash, GameDetailActivity.class);
        // Only game 2 has reza as the second player, so this shows the screen loaded the pushed
        // game_id instead of the stored selected_game_id of 1.
        TestServer.await(() -> text(detail, R.id.txt_player2_username).equals("reza"));
    }

    @Test
    public void acceptedRequestChargesTheAreaEntry() throws Exception {
        SharedPreferences spUser = SharedPreference.getUserSharedPreference(app);
        // The receiver reads the user's coins and energy from these preferences: 820 coins minus
        // an area_entry of 50 should leave 770, and 5 energy minus one should leave 4.
        spUser.edit().putInt("user_id", 1).putInt("user_coin", 820).putInt("user_energy", 5).apply();
        push("type", "friend_game_request_accepted", "player_username", "مینا", "area_entry", "50");

        assertEquals(770, spUser.getInt("user_coin", 0));
        assertEquals(4, spUser.getInt("user_energy", 0));
        assertEquals(List.of("friend_game_request_accepted:0"), broadcastTypes());
        assertEquals("request", notifications().get("تایید درخواست بازی").getChannelId());
        // Waits until the server's row for user 1 reports 770 coins, which shows the charge also
        // reached the server; if it never does, the wait fails with an AssertionError.
        user(1, "coin", 770);
    }
}
