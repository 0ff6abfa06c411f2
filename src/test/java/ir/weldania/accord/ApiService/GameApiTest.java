package ir.weldania.accord.ApiService;

import static ir.weldania.accord.ApiService.AccountApiTest.assertArgs;
import static ir.weldania.accord.ApiService.SocialApiTest.awaitState;
import static ir.weldania.accord.ApiService.SocialApiTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ir.weldania.accord.Calls;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Chat;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.DataModel.StatisticRecord;
import ir.weldania.accord.Interfaces.ChatInterface;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRecordInterface;
import ir.weldania.accord.Interfaces.ReportInterface;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.TestServer;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game, chat, report and record-game requests against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class GameApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls<GameInterface> calls = Calls.of(GameInterface.class);
    private final GameApiService api = new GameApiService(context, calls.listener);

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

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
    public void gameWithAFriendStartsOnTheRequestedPlayersTurn() {
        api.startGameWithFriend(2, 2, 1);
        Game game = (Game) calls.await("onGameWithFriendStarted")[1];
        assertEquals(2, game.getPlayer1Id());
        assertEquals("آرش", game.getPlayer2Username());
        assertEquals(1, game.getIsMyTurn());
        assertEquals(100, game.getAreaEntry());
        api.getOpponentTurnGames(1);
        assertEquals(List.of(game.getId()), ids("onOpponentTurnGamesReceived"));
    }

    @Test
    public void roundSongsSelectedAnsweredAndReadBackWithTheirSong() {
        int id = started(1, 1).getId();
        api.getRandomSongs(3);
        List<RandomSong> candidates = (List<RandomSong>) calls.await("onRandomSongsReceived")[1];
        assertEquals(3, new HashSet<>(map(candidates, RandomSong::getId)).size());
        api.submitSelectedSongs(id, 1, 2, 4, 1);
        assertArgs(calls.await("onSelectedSongsIdReceived"), true, 2, 4, 1);
        int[][] answers = {{2, 1, 1}, {4, 0, 3}, {1, 1, 2}};
        for (int[] a : answers) {
            api.submitAnswer(id, 1, a[0], -1, a[1], a[2]);
            assertArgs(calls.await("onAnswerSubmitted"), true);
        }
        api.getAnswers(id);
        List<Answer> stored = (List<Answer>) calls.await("onAnswersReceived")[1];
        assertEquals(List.of(1, 3, 2), map(stored, Answer::getAnswerNum));
        assertEquals(List.of(1, 0, 1), map(stored, Answer::getIsCorrect));
        assertEquals(List.of(-1, -1, -1), map(stored, Answer::getStatus));
        assertEquals(1, stored.get(0).getUserId());
        api.getAnswer(stored.get(1).getId());
        Song song = ((Answer) calls.await("onAnswerReceived")[1]).getSong();
        assertEquals(4, song.getId());
        assertEquals("سفر", song.getName());
        assertEquals("دورترین جا", song.getA1());

        api.updateGame(id, 0, 2, 2, 0);
        calls.await("onGameUpdated");
        assertEquals(0, started(1, 2).getIsMyTurnToSelect());
        api.getSelectedSongsId(id);
        assertArgs(calls.await("onSelectedSongsIdReceived"), true, 2, 4, 1);
        api.getSong(2);
        assertEquals("کوچه", ((Song) calls.await("onSongReceived")[1]).getName());
    }

    @Test
    public void unansweredAnswersRecordedWithTheGamesResult() {
        int id = joinedGame();
        new GameApiService(context).submitUnAnsweredAnswer(id, 2, 8, 3, 5, 0, 1);
        awaitState("answers", 3);
        api.getAnswers(id);
        List<Answer> answers = (List<Answer>) calls.await("onAnswersReceived")[1];
        assertEquals(List.of(-2, -2, -2), map(answers, Answer::getAnswerNum));
        assertEquals(List.of(2, 2, 2), map(answers, Answer::getUserId));
        Game game = game(id, 1);
        assertEquals(8, game.getStatus());
        assertEquals(5, game.getPlayer1Score());
        assertEquals(1, game.getWinnerId());
        api.getFinishedGames(2);
        assertEquals(List.of(id), ids("onFinishedGamesReceived"));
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

        api.finishGame(id, 9, 4, 1);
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
    public void chatSentPushedAndMarkedSeen() throws Exception {
        int id = joinedGame();
        Calls<ChatInterface> chats = Calls.of(ChatInterface.class);
        ChatApiService chat = new ChatApiService(context, chats.listener);
        chat.sendMessage(id, 1, 2, "سلام");
        Chat first = (Chat) chats.await("onChatSend")[1];
        assertEquals("سلام", first.getText());
        assertEquals("آرش", first.getSenderUsername());
        assertEquals(1, first.getStatus());
        chat.sendMessage(id, 1, 2, "نوبت توست");
        Chat second = (Chat) chats.await("onChatSend")[1];
        new FirebaseApiService(context).sendMessage(id, "آرش", "نوبت توست", "token-mina");
        JSONObject push = awaitState("pushes", 1).getJSONObject(0);
        assertEquals("token-mina", push.getString("to"));
        assertEquals("send_chat", push.getJSONObject("data").getString("type"));
        assertEquals(String.valueOf(id), push.getJSONObject("data").getString("game_id"));
        assertEquals(2, game(id, 2).getNumOfUnseenMessages());
        assertEquals(0, game(id, 1).getNumOfUnseenMessages());

        chat.seenMessages(first.getId() + "," + second.getId());
        assertArgs(chats.await("onMessagesSeen"), true);
        chat.getChatsByGame(id);
        assertEquals(List.of(2, 2), map(chats.await("onChatsReceived")[1], Chat::getStatus));
        assertEquals(0, game(id, 2).getNumOfUnseenMessages());
    }

    @Test
    public void songAndGameReported() throws Exception {
        Calls<ReportInterface> calls = Calls.of(ReportInterface.class);
        ReportApiService report = new ReportApiService(context, calls.listener);
        report.reportSong(2, 3, "متن اشتباه است");
        assertArgs(calls.await("onSongReported"), true);
        report.reportGame(1, 2, 5, "توهین");
        assertArgs(calls.await("onGameReported"), true);
        JSONArray reports = TestServer.state("reports");
        assertEquals(2, reports.length());
        assertEquals("song", reports.getJSONObject(0).getString("type"));
        assertEquals(3, reports.getJSONObject(0).getInt("song_id"));
        assertEquals("متن اشتباه است", reports.getJSONObject(0).getString("text"));
        assertEquals(2, reports.getJSONObject(1).getInt("reported_id"));
        assertEquals(5, reports.getJSONObject(1).getInt("game_id"));
    }

    @Test
    public void recordGameSubmittedAndShownInTheRecordStatistics() {
        Calls<GameRecordInterface> record = Calls.of(GameRecordInterface.class);
        GameRecordApiService service = new GameRecordApiService(context, record.listener);
        service.getRandomSongs(2);
        assertEquals(2, ((List<?>) record.await("onRandomSongsReceived")[1]).size());
        service.getSong(3);
        assertEquals("دریا", ((Song) record.await("onSongReceived")[1]).getName());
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
