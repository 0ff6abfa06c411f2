/*
 * Robolectric tests that play turns of GameActivity against TestServer. Game rows, answers and the
 * opened detail screen come from GameDetailActivityTest's helpers. play taps the detail's play
 * button and takes the GameActivity started next. answer reads the shown quiz, finds its a1 in
 * TestServer's songs and taps a matching option. After each turn the tests check the screen that
 * follows and TestServer's stored games, answers, users and pushes.
 */
package ir.weldania.accord.Activities;

import static ir.weldania.accord.Activities.GameDetailActivityTest.answers;
import static ir.weldania.accord.Activities.GameDetailActivityTest.detail;
import static ir.weldania.accord.Activities.GameDetailActivityTest.firstRowPlayed;
import static ir.weldania.accord.Activities.GameDetailActivityTest.newGame;
import static ir.weldania.accord.Activities.GameDetailActivityTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Calls;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.Services.SubmitUnAnsweredAnswerService;
import ir.weldania.accord.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A turn played through GameActivity, from the game detail's play button back to the detail. */
public class GameActivityTest extends ScreenSteps {

    /**
     * Waits for a question other than the one of shown, then taps its right option (the song's a1
     * in the stand-in) or a visible wrong one; returns the question's options.
     */
    static Object answer(Activity screen, Object shown, boolean right) throws Exception {
        RecyclerView list = screen.findViewById(R.id.list_answers);
        // The adapter object serves as the question marker. Passing the previous question's
        // adapter waits for a new one, and passing null only waits for the first.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter() != shown);
        String quiz = text(screen, R.id.txt_quiz), a1 = null;
        // a1 is taken from the last song whose quiz text matches. With no match it stays null, so
        // a right tap finds nothing and throws, while a wrong tap picks any visible option.
        JSONArray songs = TestServer.state("songs");
        for (int i = 0; i < songs.length(); i++) {
            if (songs.getJSONObject(i).getString("quiz").equals(quiz)) a1 = songs.getJSONObject(i).getString("a1");
        }
        for (int i = 0; i < 4; i++) {
            View option = row(list, i);
            // Options set INVISIBLE, as after the bomb, are skipped. Comparing equals(a1) to right
            // picks the first visible right or wrong option, as asked.
            if (option.getVisibility() == View.VISIBLE && text(option, R.id.txt_answer).equals(a1) == right) {
                option.findViewById(R.id.layout_answer).performClick();
                return list.getAdapter();
            }
        }
        throw new AssertionError("no such option for " + quiz);
    }

    static GameActivity play(GameDetailActivity detail) {
        detail.findViewById(R.id.btn_play).performClick();
        return next(detail, GameActivity.class);
    }

    /** The stand-in's game. */
    static JSONObject storedGame(int id) {
        // Checked JSON errors are rethrown unchecked so the method can be called inside the
        // lambdas given to TestServer.await.
        try {
            JSONArray rows = TestServer.state("games");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getInt("id") == id) return rows.getJSONObject(i);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no game " + id);
    }

    static int createdFrom(View view) {
        // Robolectric's shadow records which resource the drawable was built from. This lets the
        // tests tell the true and false option and light backgrounds apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void twoRowTurnWithABombHelpPlayedToTheOpponentsTurn() throws Exception {
        int id = firstRowPlayed();
        GameActivity game = play(detail(2, "مینا", "mina123", id));
        assertEquals(id, game.getIntent().getIntExtra("game_id", 0));
        assertEquals(3, game.getIntent().getIntExtra("left_answers", 0));
        assertEquals(-1, game.getIntent().getIntExtra("answer_1_status", 0));
        RecyclerView list = game.findViewById(R.id.list_answers);
        TestServer.await(() -> list.getAdapter() != null);

        // the bomb costs a gem and hides two wrong options
        game.findViewById(R.id.btn_help_bomb).performClick();
        assertEquals("5", text(game, R.id.txt_gem));
        user(2, "gem", 5);
        int hidden = 0;
        // Only INVISIBLE rows are counted; GONE rows would not be.
        for (int i = 0; i < 4; i++) hidden += row(list, i).getVisibility() == View.INVISIBLE ? 1 : 0;
        assertEquals(2, hidden);

        Object shown = answer(game, null, true);
        assertEquals(R.drawable.layout_answer_light_true, createdFrom(game.findViewById(R.id.light_1)));
        shown = answer(game, shown, false);
        assertEquals(R.drawable.layout_answer_light_false, createdFrom(game.findViewById(R.id.light_2)));
        // Together with the two answers above, this turn answers six questions as right, wrong,
        // right, right, right, wrong. That makes four right, the player2_score checked below.
        for (boolean right : new boolean[]{true, true, true, false}) shown = answer(game, shown, right);

        GameDetailActivity back = next(game, GameDetailActivity.class);
        assertTrue(back.getIntent().getBooleanExtra("is_from_game", false));
        JSONObject stored = storedGame(id);
        assertEquals(3, stored.getInt("status"));
        assertEquals(1, stored.getInt("turn"));
        assertEquals(2, stored.getInt("player1_score"));
        assertEquals(4, stored.getInt("player2_score"));
        // Six answers come from this turn; the other three were stored before it.
        assertEquals(9, TestServer.state("answers").length());
        assertEquals(2, last("selected_songs").getInt("player_id"));
        JSONObject push = last("pushes").getJSONObject("data");
        assertEquals("play_game_finished", push.getString("type"));
        assertEquals(String.valueOf(id), push.getString("game_id"));
        assertEquals("مینا", push.getString("player_username"));
        assertEquals("1", push.getString("status"));
        // The test waits for row 3 to appear before reading the play button.
        TestServer.await(() -> back.findViewById(R.id.list_answers_3).getVisibility() == View.VISIBLE);
        assertEquals("نوبت حریف", text(back, R.id.btn_play));
    }

    @Test
    public void lastTurnFinishesTheGameWithBothPlayersBoostedRewardsAndShowsTheResult() throws Exception {
        // Both players get an active product through UserApiService before the game exists. Each
        // call is awaited so the reward step sees it; player 1's set has a score id and player 2's
        // an xp id.
        Calls<UserInterface> user = Calls.of(UserInterface.class);
        new UserApiService(RuntimeEnvironment.getApplication(), user.listener)
                .updateActiveProducts(1, "{\"score\":{\"id\":3},\"xp\":{\"id\":null}}", "score");
        user.await("onActiveProductsUpdated");
        new UserApiService(RuntimeEnvironment.getApplication(), user.listener)
                .updateActiveProducts(2, "{\"score\":{\"id\":null},\"xp\":{\"id\":4}}", "xp");
        user.await("onActiveProductsUpdated");
        int id = newGame();
        // Seeds answer rows 0 to 6 before the turn is played, with players[row] naming who
        // answered each row.
        int[] players = {1, 2, 2, 1, 1, 2, 2};
        for (int row = 0; row < 7; row++) answers(id, players[row], row, 1, 0, 1);
        turn(id, 7, 1, 10, 12);
        GameActivity game = play(detail(1, "آرش", "arash123", id));
        assertEquals(3, game.getIntent().getIntExtra("left_answers", 0));
        RecyclerView list = game.findViewById(R.id.list_answers);
        TestServer.await(() -> list.getAdapter() != null);
        // with the 2x help a wrong first try, tapped twice, still leaves the question to answer
        game.findViewById(R.id.btn_help_2x).performClick();
        assertEquals("13", text(game, R.id.txt_gem));
        // Passing null each time skips the wait for a new question, so all three taps land on the
        // same question.
        answer(game, null, false);
        answer(game, null, false);
        Object shown = answer(game, null, true);
        // and a right first try with it ends the question: taps after it change no option
        Object first = shown;
        // first is a final copy of shown so this lambda can capture it. The wait ends when the
        // next question's adapter appears.
        TestServer.await(() -> list.getAdapter() != first);
        game.findViewById(R.id.btn_help_2x).performClick();
        shown = answer(game, null, true);
        // Taps every option after the question has ended; none of them may turn to the
        // wrong-answer background.
        for (int i = 0; i < 4; i++) row(list, i).findViewById(R.id.layout_answer).performClick();
        for (int i = 0; i < 4; i++) assertTrue(createdFrom(row(list, i).findViewById(R.id.layout_answer)) != R.drawable.layout_answer_false);
        shown = answer(game, shown, true);

        GameDetailActivity result = next(game, GameDetailActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("تبریک\nشما برنده ی مسابقه شدید", text(dialog, R.id.txt_result));
        assertEquals("+ 100", text(dialog, R.id.txt_coin));
        assertEquals("+ 30", text(dialog, R.id.txt_xp));
        assertEquals("+ 45", text(dialog, R.id.txt_score));
        assertEquals("1.5 برابر", text(dialog, R.id.txt_score_up));
        // The xp-boost row stays hidden for player 1, whose active product has only a score id.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_xp_up).getVisibility());

        JSONObject stored = storedGame(id);
        // The stored game and the last push are checked for the finished state.
        assertEquals(8, stored.getInt("status"));
        assertEquals(1, stored.getInt("winner_id"));
        assertEquals(13, stored.getInt("player1_score"));
        assertEquals("7", last("pushes").getJSONObject("data").getString("status"));
        JSONObject arash = user(1, "score_week", 205);
        assertEquals(920, arash.getInt("coin"));
        assertEquals(380, arash.getInt("xp"));
        assertEquals(1285, arash.getInt("score"));
        // مینا, who lost, gets the area's loose xp with her 2x xp booster, and no coins
        JSONObject mina = user(2);
        assertEquals(450, mina.getInt("coin"));
        assertEquals(130, mina.getInt("xp"));
        assertEquals(785, mina.getInt("score"));
        assertEquals(215, mina.getInt("score_week"));
        TestServer.await(() -> text(result, R.id.btn_play).equals("بازی به اتمام رسیده"));
    }

    @Test
    public void turnLeftInTheMiddleHasItsQuestionsRecordedUnanswered() throws Exception {
        int id = firstRowPlayed();
        GameActivity game = play(detail(2, "مینا", "mina123", id));
        answer(game, null, true);
        // One answer added to the three already stored gives four.
        state("answers", 4);

        game.onBackPressed();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other started services are skipped until the unanswered-answer one. It must have been
        // started, or the queue runs out and the loop fails.
        while (!intent.getComponent().getClassName().equals(SubmitUnAnsweredAnswerService.class.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // the rest of row 2 and all of row 3, hers too, are left; the turn goes to آرش after row 3
        assertEquals(id, intent.getIntExtra("game_id", 0));
        assertEquals(2, intent.getIntExtra("player_id", 0));
        assertEquals(3, intent.getIntExtra("status", 0));
        // Each row has three questions. One of row 2 was answered, leaving 2, and adding the 3 of
        // row 3 gives 5.
        assertEquals(5, intent.getIntExtra("unanswered", 0));
        assertEquals(2, intent.getIntExtra("player1_score", 0));
        // Her one right answer so far gives player2_score 1.
        assertEquals(1, intent.getIntExtra("player2_score", 0));
        // -9 as the default shows the extra is present and set to 0, not just missing.
        assertEquals(0, intent.getIntExtra("winnerId", -9));

        // Robolectric only records started services, so the test runs this one itself with the
        // captured intent.
        Robolectric.buildService(SubmitUnAnsweredAnswerService.class).withIntent(intent).create().startCommand(0, 1);
        TestServer.await(() -> storedGame(id).optInt("status") == 3);
        assertEquals(1, storedGame(id).getInt("turn"));
        JSONArray answers = TestServer.state("answers");
        assertEquals(9, answers.length());
        // Answers 4 to 8 are the five recorded as unanswered, each with answer_num -2.
        for (int i = 4; i < 9; i++) assertEquals(-2, answers.getJSONObject(i).getInt("answer_num"));

        GameDetailActivity detail = next(game, GameDetailActivity.class);
        TestServer.await(() -> detail.findViewById(R.id.list_answers_3).getVisibility() == View.VISIBLE);
        // Tapping a question left unanswered shows the matching toast.
        row(detail.findViewById(R.id.list_answers_3), 0).performClick();
        awaitToast("شما قبل از پاسخ این سوال از بازی خارج شدید");
    }
}
