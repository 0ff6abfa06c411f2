/*
 * Drives the main screen against TestServer. The friend game and the game request are created
 * through the app's own API services, a user signs in, and then the home lists, the request banner
 * and the dialogs are checked. The avatar test walks the picker and the cropper by hand, handing
 * each started activity's result back to main through Robolectric's shadows, and then reads the
 * uploaded image back from the server. The timer test moves the main looper's clock forward to
 * watch energy and heart refill. Each test waits on the server or the looper before it asserts,
 * because the screens fill in asynchronously.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.ApiService.GameRequestApiService;
import ir.weldania.accord.Calls;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Home: the ranking previews, the game lists, the request banner, the server's notifications and the avatar change. */
public class HomeFragmentTest extends ScreenSteps {

    @Test
    public void homeShowsRankingsGamesRequestsAndNotifications() throws Exception {
        Calls<GameInterface> games = Calls.of(GameInterface.class);
        new GameApiService(RuntimeEnvironment.getApplication(), games.listener).startGameWithFriend(1, 1, 2);
        // Each service call is awaited before sign-in, so the home screen loads with the friend
        // game and the request already on the server.
        games.await("onGameWithFriendStarted");
        Calls<GameRequestInterface> requests = Calls.of(GameRequestInterface.class);
        new GameRequestApiService(RuntimeEnvironment.getApplication(), requests.listener).submitRequestGame(1, 3, 1);
        requests.await("onGameRequestSubmitted");

        MainActivity main = signedIn(1, "آرش", "arash123");
        // Home opens several dialogs as its data arrives. Waiting for at least three, and then
        // idling the main looper, lets the lists and the banner settle before they are read.
        TestServer.await(() -> ShadowDialog.getShownDialogs().size() >= 3);
        shadowOf(Looper.getMainLooper()).idle();

        // The all-time preview and the weekly preview order the same three users differently, so
        // each list is checked on its own.
        assertEquals(List.of("آرش", "مینا", "reza"), texts(main.findViewById(R.id.list_near_me_ranking), R.id.txt_username));
        assertEquals(List.of("مینا", "آرش", "reza"), texts(main.findViewById(R.id.list_near_me_week_ranking), R.id.txt_username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_my_turn_games).getVisibility());
        assertEquals(List.of("مینا"), texts(main.findViewById(R.id.list_my_turn_games), R.id.txt_username));
        // Only the my-turn section is expected here; with no finished game, its section stays
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_finished_games).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_requests).getVisibility());
        assertEquals("1 درخواست", text(main, R.id.txt_requests));
        assertEquals("1", text(main, R.id.txt_badge));

        List<String> titles = new ArrayList<>();
        // Only dialogs that are still showing and carry a title view are counted. containsAll lets
        // extra dialogs and any order pass, and the collected list serves as the failure message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.txt_dialog_title);
            if (title != null && dialog.isShowing()) titles.add(title.getText().toString());
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("خوش آمدید", "لیگ هفتگی")));
        state("notifications_seen", 2);
    }

    /** Waits until main starts an activity for a result (a plain start, as the splash's of main, has code -1), and returns its intent. */
    private static Intent nextForResult(MainActivity main) {
        // A one-element array holds the result, because the lambda may only capture effectively
        // final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestServer.await(() -> {
            // Plain starts report request code -1. They are drained until a real for-result start
            // turns up or none is left, and await retries until one appears.
            do started[0] = shadowOf(main).getNextStartedActivityForResult();
            while (started[0] != null && started[0].requestCode == -1);
            return started[0] != null;
        });
        return started[0].intent;
    }

    @Test
    public void avatarPickedCutAndUploadedForTenGemsAndRefusedWithFewer() throws Exception {
        // Granting the camera permission up front keeps a permission request from coming between
        // the confirm and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home(1, "آرش", "arash123");
        main.findViewById(R.id.layout_avatar).performClick();
        confirm("تغییر آواتار");
        Intent picker = nextForResult(main);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // the system picker's part: a 640x480 photo picked
        File photo = new File(main.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cut = nextForResult(main);
        // setup runs the cropper's lifecycle. Its result code and result intent are then handed to
        // main as the cropped image.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cut).setup().get();
        shadowOf(main).receiveResult(cut, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        user(1, "avatar_url", "/uploads/avatars/1.jpg");
        // The gem counts give the price: 14 gems before, 10 for the avatar, 4 left. The same 4 is
        // why the second attempt below is refused.
        user(1, "gem", 4);
        TestServer.await(() -> text(main, R.id.txt_gem).equals("4")); // the counter counts down for a second
        // The stored avatar is read back from the server. A width of 256, against the 640 that was
        // picked, shows it is not the picked photo unchanged.
        assertEquals(256, ImageIO.read(new URL(TestServer.url() + "/uploads/avatars/1.jpg")).getWidth());

        main.findViewById(R.id.layout_avatar).performClick();
        confirm("تغییر آواتار");
        dialog("کمبود الماس");
        // No picker is started once the shortage dialog is shown.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void energyAndHeartGrowOnceATimeWhenTheirTimersStartAgain() throws Exception {
        // The seed is edited before loading: the object at index 1 of users gets heart 1, so a
        // growth to 2 can be seen.
        reseed("seed-one-heart", seed -> seed.getJSONArray("users").getJSONObject(1).put("heart", 1));
        MainActivity main = home(2, "مینا", "mina123");
        // a friend's accepted request starts the energy timer again, and a stop while a record game is played the heart timer
        main.sendBroadcast(new Intent("INTENT_FILTER").setPackage(main.getPackageName()).putExtra("type", "friend_game_request_accepted"));
        // Idling lets the broadcast reach main before the stop flag is stored.
        idleFor(10);
        // The flag must be stored before the stop, so the stop counts as one during a record game;
        // the start that follows brings main back.
        SharedPreference.getAppSharedPreference(main).edit().putBoolean("is_stop_to_play_record", true).apply();
        new Instrumentation().callActivityOnStop(main);
        new Instrumentation().callActivityOnStart(main);

        // After 5,400,000 plus 2,000 of slack, energy reads 4. After another 5,400,000, the heart
        // seeded at 1 reads 2.
        idleFor(5400000 + 2000);
        assertEquals(4, spUser().getInt("user_energy", 0));
        idleFor(5400000);
        assertEquals(2, spUser().getInt("user_heart", 0));
    }
}
