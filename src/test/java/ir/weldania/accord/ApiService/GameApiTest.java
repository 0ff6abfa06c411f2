package ir.weldania.accord.ApiService;

import static ir.weldania.accord.ApiService.AccountApiTest.assertArgs;
import static ir.weldania.accord.ApiService.SocialApiTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ir.weldania.accord.Calls;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.DataModel.StatisticRecord;
import ir.weldania.accord.Interfaces.ChatInterface;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRecordInterface;
import ir.weldania.accord.Interfaces.ReportInterface;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The game and record-game requests and branches that no screen test takes, and the failure values of the game, chat, report and record-game requests, against the server stand-in. */
@SuppressWarnings("unchecked")
public class GameApiTest extends ScreenSteps {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls<GameInterface> calls = Calls.of(GameInterface.class);
    private final GameApiService api = new GameApiService(context, calls.listener);

    private Game started(int areaId, int userId) {
        api.startGame(areaId, -1, userId);
        Object[] started = calls.await("onGameStarted");
        assertEquals(true, started[0]);
        return (Game) started[1];
    }

    private Game game(int gameId, int userId) {
        api.getGame(gameId, userId);
        return (Game) calls.await("onGameReceived")[1];
    }

    private List<Integer> ids(String list) {
        return map(calls.await(list)[1], Game::getId);
    }

    /** A game in area 1 opened by آرش (1), its first turn played, and joined by مینا (2). */
    private int joinedGame() {
        int id = started(1, 1).getId();
        api.updateGame(id, 0, 2, 2, 0);
        calls.await("onGameUpdated");
        assertEquals(id, started(1, 2).getId());
        return id;
    }

    @Test
    public void gameStartedByOneJoinedByAnotherAsTheTurnPasses() {
        Game opened = started(1, 1);
        assertEquals(-1, opened.getStatus());
        assertEquals(1, opened.getPlayer1Id());
        assertEquals("null", opened.getPlayer1AvatarUrl());
        assertNull(opened.getPlayer2Username());
        assertNull(opened.getPlayer2AvatarUrl());
        assertEquals(1, opened.getIsMyTurn());
        assertEquals(50, opened.getAreaEntry());
        api.getMyTurnGames(1);
        assertEquals(List.of(opened.getId()), ids("onMyTurnGamesReceived"));
        // during the first player's first turn the game does not take an opponent yet
        assertTrue(started(1, 2).getId() != opened.getId());

        api.updateGame(opened.getId(), 0, 2, 3, 0);
        assertArgs(calls.await("onGameUpdated"), true);
        api.getMyTurnGames(1);
        assertTrue(ids("onMyTurnGamesReceived").isEmpty());
        api.getOpponentTurnGames(1);
        assertEquals(List.of(opened.getId()), ids("onOpponentTurnGamesReceived"));

        int otherArea = started(2, 2).getId();
        assertTrue(otherArea != opened.getId());
        Game joined = started(1, 3);
        assertEquals(opened.getId(), joined.getId());
        assertEquals("reza", joined.getPlayer2Username());
        assertEquals(1, joined.getIsMyTurn());
        Game seenByFirst = game(opened.getId(), 1);
        assertEquals(0, seenByFirst.getIsMyTurn());
        assertEquals(3, seenByFirst.getPlayer2Id());
        assertEquals(3, seenByFirst.getPlayer1Score());
        api.getMyTurnGames(3);
        assertEquals(List.of(opened.getId()), ids("onMyTurnGamesReceived"));
        api.getOpponentTurnGames(1);
        assertEquals(List.of(opened.getId()), ids("onOpponentTurnGamesReceived"));
    }

    @Test
    public void gameFinishedWithBothPlayersBoosters() {
        int id = joinedGame();
        Calls<UserInterface> user = Calls.of(UserInterface.class);
        new UserApiService(context, user.listener)
                .updateActiveProducts(1, "{\"score\":{\"id\":3},\"xp\":{\"id\":null}}", "score");
        user.await("onActiveProductsUpdated");
        api.getPlayersActiveProducts(id, 2);
        assertArgs(calls.await("onPlayersActiveProductsReceived"), true, 1f, 1f, 1.5f, 1f);

        api.finishGame(id, 9, 4, 1, 0, 0, 0);
        assertArgs(calls.await("onGameFinished"), true);
        api.getFinishedGames(1);
        assertEquals(List.of(id), ids("onFinishedGamesReceived"));
        Game game = game(id, 2);
        assertEquals(8, game.getStatus());
        assertEquals(1, game.getWinnerId());
        assertEquals(0, game.getIsMyTurn());
        api.getMyTurnGames(2);
        assertTrue(ids("onMyTurnGamesReceived").isEmpty());
    }

    @Test
    public void recordGameSubmittedAndShownInTheRecordStatistics() {
        Calls<GameRecordInterface> record = Calls.of(GameRecordInterface.class);
        GameRecordApiService service = new GameRecordApiService(context, record.listener);
        Calls<StatisticInterface> stats = Calls.of(StatisticInterface.class);
        StatisticApiService statistic = new StatisticApiService(context, stats.listener);
        service.submitGameRecord(2, 11);
        assertArgs(record.await("onGameRecordSubmitted"), true);
        service.submitGameRecord(2, 5);
        assertArgs(record.await("onGameRecordSubmitted"), true);

        statistic.getRecordStatistic(2);
        StatisticRecord shown = (StatisticRecord) stats.await("onStatisticRecordReceived")[1];
        assertEquals(2, shown.getNum());
        assertEquals(5, shown.getLastRecord());
        assertEquals(11, shown.getBestRecord());
        assertEquals(11, shown.getBestRecordWeek());
        assertEquals(2, shown.getRank());
        assertEquals(1, shown.getRankWeek());
    }

    @Test
    public void failureValuesWhenTheServerCannotBeReached() throws Exception {
        TestServer.stop();
        api.startGame(1, -1, 1);
        Object[] started = calls.await("onGameStarted");
        assertEquals(false, started[0]);
        assertEquals(0, ((Game) started[1]).getId());
        api.getOpponentTurnGames(1);
        assertArgs(calls.await("onOpponentTurnGamesReceived"), false, List.of());
        api.getAnswer(1);
        Object[] answer = calls.await("onAnswerReceived");
        assertEquals(false, answer[0]);
        assertNull(((Answer) answer[1]).getSong());
        api.getSelectedSongsId(1);
        assertArgs(calls.await("onSelectedSongsIdReceived"), false, 0, 0, 0);
        api.updateGame(1, 0, 2, 0, 0);
        assertArgs(calls.await("onGameUpdated"), false);
        api.getPlayersActiveProducts(1, 1);
        assertArgs(calls.await("onPlayersActiveProductsReceived"), false, 0f, 0f, 0f, 0f);
        Calls<ChatInterface> chats = Calls.of(ChatInterface.class);
        ChatApiService chat = new ChatApiService(context, chats.listener);
        chat.sendMessage(1, 1, 2, "x");
        assertArgs(chats.await("onChatSend"), false, null);
        chat.getChatsByGame(1);
        assertArgs(chats.await("onChatsReceived"), false, List.of());
        chat.seenMessages("1");
        assertArgs(chats.await("onMessagesSeen"), false);
        Calls<ReportInterface> reports = Calls.of(ReportInterface.class);
        new ReportApiService(context, reports.listener).reportGame(1, 2, 1, "x");
        assertArgs(reports.await("onGameReported"), false);
        Calls<GameRecordInterface> record = Calls.of(GameRecordInterface.class);
        GameRecordApiService service = new GameRecordApiService(context, record.listener);
        service.getSong(1);
        Object[] song = record.await("onSongReceived");
        assertEquals(false, song[0]);
        assertNull(((Song) song[1]).getName());
        service.submitGameRecord(1, 3);
        assertArgs(record.await("onGameRecordSubmitted"), false);
    }
}
