package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.ApiService.GameRequestApiService;
import ir.weldania.accord.Calls;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home: the ranking previews, the game lists, the request banner and the server's notifications. */
public class HomeFragmentTest extends ScreenSteps {

    @Test
    public void homeShowsRankingsGamesRequestsAndNotifications() throws Exception {
        Calls<GameInterface> games = Calls.of(GameInterface.class);
        new GameApiService(RuntimeEnvironment.getApplication(), games.listener).startGame(1, 2, 1);
        games.await("onGameStarted");
        Calls<GameRequestInterface> requests = Calls.of(GameRequestInterface.class);
        new GameRequestApiService(RuntimeEnvironment.getApplication(), requests.listener).submitRequestGame(1, 3, 1);
        requests.await("onGameRequestSubmitted");

        MainActivity main = signedIn(1, "آرش", "arash123");
        TestServer.await(() -> ShadowDialog.getShownDialogs().size() >= 3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("آرش", "مینا", "reza"), texts(main.findViewById(R.id.list_near_me_ranking), R.id.txt_username));
        assertEquals(List.of("مینا", "آرش", "reza"), texts(main.findViewById(R.id.list_near_me_week_ranking), R.id.txt_username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_my_turn_games).getVisibility());
        assertEquals(List.of("مینا"), texts(main.findViewById(R.id.list_my_turn_games), R.id.txt_username));
        assertEquals(View.GONE, main.findViewById(R.id.layout_finished_games).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_requests).getVisibility());
        assertEquals("1 درخواست", text(main, R.id.txt_requests));
        assertEquals("1", text(main, R.id.txt_badge));

        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.txt_dialog_title);
            if (title != null && dialog.isShowing()) titles.add(title.getText().toString());
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("خوش آمدید", "لیگ هفتگی")));
        state("notifications_seen", 2);
    }
}
