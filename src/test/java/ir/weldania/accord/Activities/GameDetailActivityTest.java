/*
 * Drives GameDetailActivity against the test server. Static helpers build a game through
 * GameApiService: a friend game, a first row of selected songs, answers and turn updates. Each
 * helper waits for its Calls listener's callback before returning, so the game state each later
 * step relies on is already stored. detail() then opens the screen for a signed-in player once the
 * first answer row is visible. The tests check which answers may be revealed, send song and game
 * reports through one dialog helper, add the opponent as a friend twice, lose the server
 * mid-screen and exchange chat messages.
 */
package ir.weldania.accord.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.ApiService.ChatApiService;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.Calls;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.Interfaces.ChatInterface;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A game's detail screen: its answers in rows of three, an answer revealed, reports, a friend, the chat. */
public class GameDetailActivityTest extends ScreenSteps {

    /**
     * Builds a new GameApiService whose callbacks go to the given Calls listener, so the caller
     * can await that callback by name.
     */
    static GameApiService api(Calls<GameInterface> calls) {
        return new GameApiService(RuntimeEnvironment.getApplication(), calls.listener);
    }

    /** A new game of area 1 between آرش (1), who plays first, and مینا (2), as a friend's request opens it. */
    static int newGame() {
        Calls<GameInterface> calls = Calls.of(GameInterface.class);
        api(calls).startGameWithFriend(1, 1, 2);
        // Argument 1 of the callback is read as the created Game; its id keys every later request.
        return ((Game) calls.await("onGameWithFriendStarted")[1]).getId();
    }

    /** A player's answers to songs 1, 2, 3, 1... stored through the API, right where correct is 1. */
    static void answers(int gameId, int playerId, int status, int... correct) {
        Calls<GameInterface> calls = Calls.of(GameInterface.class);
        for (int i = 0; i < correct.length; i++) {
            // Song ids cycle 1, 2, 3, 1...: i=3 gives 1 + 0 = 1. The last two values are correct
            // and 2 - correct, so a right answer sends 1 and 1 and a wrong one sends 0 and 2.
            api(calls).submitAnswer(gameId, playerId, 1 + i % 3, status, correct[i], 2 - correct[i]);
            // Awaiting each submission keeps one request in flight at a time, so answers reach the
            // server in row order.
            calls.await("onAnswerSubmitted");
        }
    }

    /** A turn ended through the API: the new status, the player (1 or 2) to play next, the scores. */
    static void turn(int gameId, int status, int turn, int score1, int score2) {
        Calls<GameInterface> calls = Calls.of(GameInterface.class);
        api(calls).updateGame(gameId, status, turn, score1, score2);
        calls.await("onGameUpdated");
    }

    /** A new game whose first row آرش has played on songs 1, 2, 3 (right, wrong, right): مینا's turn. */
    static int firstRowPlayed() {
        int id = newGame();
        Calls<GameInterface> calls = Calls.of(GameInterface.class);
        // Player 1 picks songs 1, 2 and 3 for the first row before answering them.
        api(calls).submitSelectedSongs(id, 1, 1, 2, 3);
        calls.await("onSelectedSongsIdReceived");
        // Status -1 with right, wrong, right; the score of 2 sent next matches those two right
        // answers, and turn 2 hands play to player 2.
        answers(id, 1, -1, 1, 0, 1);
        turn(id, 1, 2, 2, 0);
        return id;
    }

    /** The game's detail as the signed-in user opens it from home, with its answers shown. */
    static GameDetailActivity detail(int userId, String username, String password, int gameId) {
        home(userId, username, password); // home's dialogs shown, none comes up over the detail's
        // The screen gets its game only through this preference here, with no intent extras, so it
        // is written before the activity is created.
        SharedPreference.getAppSharedPreference(RuntimeEnvironment.getApplication()).edit()
                .putInt("selected_game_id", gameId).apply();
        GameDetailActivity detail = Robolectric.setupActivity(GameDetailActivity.class);
        // The first answer row becoming visible marks that the game and its answers have loaded.
        TestServer.await(() -> detail.findViewById(R.id.list_answers_1).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Picks a report option in the latest dialog, sends it and returns the stand-in's report. */
    private static JSONObject report(int option, int count) throws Exception {
        // Works on whichever dialog is newest, so the report dialog must be the last one opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.btn_report).performClick();
        // Done only when the thanks toast shows and the dialog has closed. count is the total
        // number of stored reports expected, since reports build up across calls within one test.
        TestServer.await(() -> "با تشکر , گزارش شما ثبت و به زودی پیگیری خواهد شد".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(count, TestServer.state("reports").length());
        return last("reports");
    }

    @Test
    public void answersRevealedAsTheRulesAllowSongAndOpponentReportedOpponentBefriended() throws Exception {
        int id = firstRowPlayed();
        // Player 2 answers row 1 with status 1 (right, right, wrong) and her own row with status 2
        // (wrong, wrong, right), three right in all. turn() therefore stores her score as 3 and
        // hands play back to player 1 with status 3.
        answers(id, 2, 1, 1, 1, 0);
        answers(id, 2, 2, 0, 0, 1);
        turn(id, 3, 1, 2, 3);
        GameDetailActivity detail = detail(1, "آرش", "arash123", id);
        assertEquals("مینا", text(detail, R.id.txt_player2_username));
        assertEquals("3", text(detail, R.id.txt_player2_score));
        assertEquals("بازی کن", text(detail, R.id.btn_play));
        // Three rows of three answers are shown; the fourth row has no answers yet and stays gone.
        int[] rows = {R.id.list_answers_1, R.id.list_answers_2, R.id.list_answers_3};
        for (int list : rows) {
            assertEquals(3, ((RecyclerView) detail.findViewById(list)).getAdapter().getItemCount());
        }
        assertEquals(View.GONE, detail.findViewById(R.id.list_answers_4).getVisibility());

        // مینا's third row stays hidden until آرش answers its songs; her second, on his songs, opens
        row(detail.findViewById(R.id.list_answers_3), 0).performClick();
        assertEquals("جواب های حریف تا زمان پاسخگویی شما مخفی میباشد", ShadowToast.getTextOfLatestToast());
        // Position 2 in a row holds the third song, so the revealed answer and the song report
        // below refer to song 3.
        row(detail.findViewById(R.id.list_answers_2), 2).performClick();
        // The answer dialog counts as ready once its report link exists.
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_report) != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("«موج‌ها را به ... بسپار»", text(answer, R.id.txt_quiz));
        assertEquals("امید راد - دریا", text(answer, R.id.txt_detail));
        assertEquals("ساحل", text(answer, R.id.txt_answer_1));

        answer.findViewById(R.id.txt_report).performClick();
        // This is the first report in the test, so one is stored, and r2's preset text is sent as
        // the report text.
        JSONObject song = report(R.id.r2, 1);
        assertEquals("song", song.getString("type"));
        assertEquals(3, song.getInt("song_id"));
        assertEquals("جواب درست در گزینه ها نیست", song.getString("text"));

        detail.findViewById(R.id.btn_report).performClick();
        // Reporting from the screen itself adds a second report, naming player 2, the opponent of
        // the signed-in player 1.
        JSONObject game = report(R.id.r4, 2);
        assertEquals(2, game.getInt("reported_id"));
        assertEquals(id, game.getInt("game_id"));
        assertEquals("تقلب در بازی", game.getString("text"));

        // The first add succeeds. The second gets the already-friends toast and stores nothing, so
        // only one friend row remains.
        for (String toast : new String[]{"کاربر با موفقیت به لیست دوستان شما افزوده شد", "کاربر انتخاب شده از قبل دوست شما هستند :)"}) {
            detail.findViewById(R.id.btn_add_friend).performClick();
            confirm();
            awaitToast(toast);
        }
        assertEquals(1, TestServer.state("friends").length());
        assertEquals(2, last("friends").getInt("friend_id"));
    }

    @Test
    public void secondPlayerReportsInHerOwnWords() throws Exception {
        // Player 2 opens the game right after player 1's first row, while it is her turn.
        detail(2, "مینا", "mina123", firstRowPlayed()).findViewById(R.id.btn_report).performClick();
        // The typed text becomes the report text sent with option r6, as the stored report shows.
        type(ShadowDialog.getLatestDialog(), R.id.inp_report, "پیام های بی ادبانه");
        JSONObject report = report(R.id.r6, 1);
        // The reported player is player 1, the other side of the game.
        assertEquals(1, report.getInt("reported_id"));
        assertEquals("پیام های بی ادبانه", report.getString("text"));
    }

    @Test
    public void unloadedAnswersOrGameLeaveTheScreenStanding() throws Exception {
        int id = firstRowPlayed();
        home(2, "مینا", "mina123");
        SharedPreference.getAppSharedPreference(RuntimeEnvironment.getApplication()).edit().putInt("selected_game_id", id).apply();
        GameDetailActivity detail = Robolectric.setupActivity(GameDetailActivity.class);
        TestServer.await(() -> detail.findViewById(R.id.list_answers_1).getVisibility() == View.VISIBLE);
        detail.answers = null; // as when the answers request failed, on her turn
        // Clearing toasts makes the next check see only the toast raised by the play click.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_play).performClick();
        assertEquals("خطا در برقراری ارتباط با سرور، دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());

        // With the server stopped, a second detail screen fails to load and shows the connection
        // error.
        TestServer.stop();
        GameDetailActivity failed = Robolectric.setupActivity(GameDetailActivity.class);
        awaitToast("خطا در برقراری ارتباط با سرور، دوباره تلاش کنید");
        // Reset again so the final check catches the toast from sending a chat, not the one from
        // the failed load.
        ShadowToast.reset();
        ((TabLayout) failed.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // A send_chat broadcast for this game reaches the failed screen before sending; setPackage
        // limits delivery to this app.
        failed.sendBroadcast(new Intent("INTENT_FILTER").setPackage(failed.getPackageName()).putExtra("type", "send_chat").putExtra("game_id", id));
        failed.findViewById(R.id.btn_send).performClick();
        // Lets the failed send request reach its error path before the toast is read.
        idleFor(100);
        assertEquals("خطا در برقراری ارتباط با سرور، دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatOpenedFromTheBannerMarksTheOpponentsMessageSeenAndSends() throws Exception {
        int id = firstRowPlayed();
        Calls<ChatInterface> chats = Calls.of(ChatInterface.class);
        // Player 2 messages player 1 in this game before he opens it, so the message is still
        // unseen.
        new ChatApiService(RuntimeEnvironment.getApplication(), chats.listener).sendMessage(id, 2, 1, "سلام");
        chats.await("onChatSend");
        GameDetailActivity detail = detail(1, "آرش", "arash123", id);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_new_message).getVisibility());
        // The banner counts the one unseen message.
        assertEquals("1 پیام جدید", text(detail, R.id.txt_unseen_messages));

        detail.findViewById(R.id.layout_new_message).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_chat).getVisibility());
        RecyclerView list = detail.findViewById(R.id.list_chats);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals("سلام", text(row(list, 0), R.id.txt_incoming));
        // Polls until the newest push is a seen_chat push; the catch counts an empty or incomplete
        // push list as not yet.
        TestServer.await(() -> {
            try {
                return last("pushes").getJSONObject("data").getString("type").equals("seen_chat");
            } catch (Exception e) {
                return false;
            }
        });
        // The opponent's message is now stored with status 2, while the message sent below is
        // stored with status 1.
        assertEquals(2, last("chats").getInt("status"));

        type(detail, R.id.inp_chatbar, "نوبت توست");
        detail.findViewById(R.id.btn_send).performClick();
        // The sent message shows as the second row once the server has stored it.
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        JSONObject sent = last("chats");
        assertEquals("نوبت توست", sent.getString("text"));
        assertEquals(1, sent.getInt("sender_id"));
        assertEquals(1, sent.getInt("status"));
        assertEquals("نوبت توست", text(row(list, 1), R.id.txt_outgoing));
        // The chat bar is cleared after sending.
        assertEquals("", text(detail, R.id.inp_chatbar));
        JSONObject push = last("pushes").getJSONObject("data");
        assertEquals("send_chat", push.getString("type"));
        // The push carries the game id as a string.
        assertEquals(String.valueOf(id), push.getString("game_id"));
    }
}
