/*
 * Drives game requests end to end across two signed-in users. One request is filed through
 * GameRequestApiService directly and another by user 1 from the friends screen. User 2 then
 * refuses the first and accepts the second from GameRequestFragment. Each step is checked against
 * the server's tables: the pushes sent, the two requests' statuses, the new game's players and
 * user 2's coins.
 */
package ir.weldania.accord.Adapter;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.GameDetailActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.GameRequestApiService;
import ir.weldania.accord.Calls;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Fragments.AreaFragment;
import ir.weldania.accord.Fragments.FriendFragmentTest;
import ir.weldania.accord.Fragments.GameRequestFragment;
import ir.weldania.accord.Fragments.HomeFragment;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A friend's game request: sent from the friends list, seen by the friend, refused or accepted into a game. */
public class GameRequestAdapterTest extends ScreenSteps {

    @Test
    public void requestSentSeenRefusedAndAcceptedIntoAGame() throws Exception {
        // reza's request to مینا, to be refused
        Calls<GameRequestInterface> calls = Calls.of(GameRequestInterface.class);
        // Filed before any screen opens, this request is row 0 on user 2's list below, ahead of
        // user 1's request in row 1.
        new GameRequestApiService(RuntimeEnvironment.getApplication(), calls.listener).submitRequestGame(1, 3, 2);
        calls.await("onGameRequestSubmitted");

        MainActivity main = home(1, "آرش", "arash123");
        row(rows(FriendFragmentTest.friends(main, "مینا"), R.id.list_friends, 1), 0).performClick();
        dialogView(R.id.btn_request_game).performClick();
        row(rows(shown(main, AreaFragment.class), R.id.list_areas, 3), 0).performClick();
        SharedPreferences app = SharedPreference.getAppSharedPreference(main);
        // Sets the count to -1 so the wait below ends only once home writes it again after this
        // point; a 0 left from an earlier load would end the wait at once.
        app.edit().putInt("num_of_requests", -1).apply();
        confirm("درخواست بازی");
        confirm("درخواست موفق");
        shown(main, HomeFragment.class);
        // home's loads count the requests received near their end: let them end before مینا signs in
        TestServer.await(() -> app.getInt("num_of_requests", -1) == 0);
        assertEquals("friend_game_request", state("pushes", 1).getJSONObject(0).getJSONObject("data").getString("type"));

        MainActivity mina = home(2, "مینا", "mina123");
        mina.goToFragment(new GameRequestFragment(), "game_request");
        View screen = shown(mina, GameRequestFragment.class);
        RecyclerView requests = rows(screen, R.id.list_requests, 2);
        assertEquals("برای شما درخواست بازی از طرف آرش ارسال شده است , آیا مایل به شروع بازی هستید ؟",
                text(row(requests, 1), R.id.txt_request));
        // Row 1 is user 1's request, and its accept button carries the 50-coin price of starting
        // the game.
        assertEquals("شروع بازی - 50 سکه", text(row(requests, 1), R.id.btn_accept));

        row(requests, 0).findViewById(R.id.btn_refuse).performClick();
        confirm("رد درخواست");
        // After the refusal the list reloads to a single row, which is user 1's request.
        row(rows(screen, R.id.list_requests, 1), 0).findViewById(R.id.btn_accept).performClick();
        confirm("تایید درخواست");
        next(mina, GameDetailActivity.class);
        // Statuses in table order: the refused request becomes 2 and the accepted one 1.
        assertEquals(2, state("game_requests", 2).getJSONObject(0).getInt("status"));
        assertEquals(1, state("game_requests", 2).getJSONObject(1).getInt("status"));
        JSONObject game = state("games", 1).getJSONObject(0);
        // The accepting user becomes player1 of the new game and the requester player2.
        assertEquals(2, game.getInt("player1_id"));
        assertEquals(1, game.getInt("player2_id"));
        user(2, "coin", 400);
        assertEquals("friend_game_request_accepted", state("pushes", 2).getJSONObject(1).getJSONObject("data").getString("type"));
    }
}
