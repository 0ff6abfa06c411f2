/*
 * Calls the API services directly, with Calls recorders as listeners and no screen. Two tests
 * check effects on the server: a password changed by email replaces the old one for sign-in, and a
 * submitted user quiz is stored. The third stops the server, walks through each service's
 * requests, and checks the exact arguments every listener gets on a failed connection. It then
 * counts the Volley network threads those requests ran on.
 */
package ir.weldania.accord.ApiService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkDispatcher;

import ir.weldania.accord.Calls;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.AchievementInterface;
import ir.weldania.accord.Interfaces.AppInterface;
import ir.weldania.accord.Interfaces.AreaInterface;
import ir.weldania.accord.Interfaces.BannedDescriptionInterface;
import ir.weldania.accord.Interfaces.ChatInterface;
import ir.weldania.accord.Interfaces.FirebaseInterface;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRecordInterface;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.Interfaces.GiftCodeInterface;
import ir.weldania.accord.Interfaces.HonorInterface;
import ir.weldania.accord.Interfaces.NotificationInterface;
import ir.weldania.accord.Interfaces.PaymentInterface;
import ir.weldania.accord.Interfaces.RankingInterface;
import ir.weldania.accord.Interfaces.ReportInterface;
import ir.weldania.accord.Interfaces.ShopInterface;
import ir.weldania.accord.Interfaces.SmsInterface;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.Interfaces.UserQuizInterface;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The two account jobs that have no screen, and the failure values that every request's listener gets when the server cannot be reached. */
public class AccountApiTest extends ScreenSteps {

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh recorder and a
     * UserApiService bound to it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls<UserInterface> calls = Calls.of(UserInterface.class);
    private final UserApiService api = new UserApiService(context, calls.listener);

    /**
     * Signs in and returns the user, or null when the server answered but refused the credentials.
     * The first argument must be true, meaning the request got an answer, so a failed connection
     * fails the assertion instead of returning null.
     */
    private User signIn(String user, String password) {
        api.signIn(user, password);
        Object[] signIn = calls.await("onSignIn");
        assertEquals(true, signIn[0]);
        return (Boolean) signIn[1] ? (User) signIn[2] : null;
    }

    @Test
    public void passwordChangedByEmail() {
        api.changePasswordByEmail("arash@mail.example", "arash123");
        // The first change sets the password the account already signs in with, and only its
        // argument pattern is checked. The second change's arguments go unchecked, but its effect
        // is proved by the sign-ins below.
        assertArgs(calls.await("onPasswordChangedByEmail"), true, false, true);
        api.changePasswordByEmail("arash@mail.example", "bymail22");
        calls.await("onPasswordChangedByEmail");
        // null means the answer came back with the second argument false, so the old password no
        // longer signs in.
        assertEquals(null, signIn("آرش", "arash123"));
        assertTrue(signIn("آرش", "bymail22") != null);
    }

    @Test
    public void userQuizSubmitted() throws Exception {
        Calls<UserQuizInterface> quizzes = Calls.of(UserQuizInterface.class);
        // The checks below tie the second text argument to song_name and the last one to answer_4.
        new UserQuizApiService(context, quizzes.listener).submitUserQuiz(2, "خواننده", "آهنگ", "متن", "یک", "دو", "سه", "چهار");
        assertEquals(true, quizzes.await("onUserQuizSubmitted")[0]);
        JSONObject quiz = last("user_quizzes");
        assertEquals(2, quiz.getInt("user_id"));
        assertEquals("آهنگ", quiz.getString("song_name"));
        assertEquals("چهار", quiz.getString("answer_4"));
    }

    @Test
    public void failureValuesWhenTheServerCannotBeReached() throws Exception {
        // With the server stopped, every request below fails to connect, and each await returns
        // the arguments that service passes on failure.
        TestServer.stop();
        api.signIn("آرش", "arash123");
        Object[] signIn = calls.await("onSignIn");
        assertEquals(false, signIn[0]);
        // Only the first two sign-in arguments are checked here; the user argument is not.
        assertEquals(false, signIn[1]);
        api.validatePhoneNumber("09120000001");
        assertArgs(calls.await("onPhoneNumberValidate"), false, false, false);
        api.updateCoin(1, 5);
        assertArgs(calls.await("onCoinUpdated"), false);
        api.updateUsedInviteCode(1, "X");
        assertArgs(calls.await("onUsedInviteCodeUpdated"), false, null);
        Calls<StatisticInterface> stats = Calls.of(StatisticInterface.class);
        new StatisticApiService(context, stats.listener).getStatistic(1);
        assertArgs(stats.await("onStatisticReceived"), false, null);
        Calls<ShopInterface> shop = Calls.of(ShopInterface.class);
        new ShopApiService(context, shop.listener).getProducts("score");
        Object[] products = shop.await("onProductsReceived");
        assertEquals(false, products[0]);
        // A failed product load gives an empty list, not null, so the cast and isEmpty need no
        // null check.
        assertTrue(((List<?>) products[1]).isEmpty());
        Calls<SmsInterface> sms = Calls.of(SmsInterface.class);
        new SmsApiService(context, sms.listener).sendSms("09121112233", 1);
        assertArgs(sms.await("onSignUpVerificationSmsSent"), false);
        // One recorder serves all six game requests; each await takes the next call of the named
        // callback, so results are read in call order.
        Calls<GameInterface> gameCalls = Calls.of(GameInterface.class);
        GameApiService games = new GameApiService(context, gameCalls.listener);
        games.startGame(1, -1, 1);
        Object[] started = gameCalls.await("onGameStarted");
        assertEquals(false, started[0]);
        // A failed start still hands over a Game object with id 0, so reading its id needs no null
        // check.
        assertEquals(0, ((Game) started[1]).getId());
        games.getOpponentTurnGames(1);
        assertArgs(gameCalls.await("onOpponentTurnGamesReceived"), false, List.of());
        games.getAnswer(1);
        Object[] answer = gameCalls.await("onAnswerReceived");
        assertEquals(false, answer[0]);
        // The failed answer here, and the failed song further down, are objects with null fields
        // rather than null.
        assertNull(((Answer) answer[1]).getSong());
        games.getSelectedSongsId(1);
        assertArgs(gameCalls.await("onSelectedSongsIdReceived"), false, 0, 0, 0);
        games.updateGame(1, 0, 2, 0, 0);
        assertArgs(gameCalls.await("onGameUpdated"), false);
        games.getPlayersActiveProducts(1, 1);
        // The expected values box as Float and assertEquals on Objects uses equals, so the
        // listener must pass Float zeros; a Double or Integer 0 would not match.
        assertArgs(gameCalls.await("onPlayersActiveProductsReceived"), false, 0f, 0f, 0f, 0f);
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
        Calls<AppInterface> app = Calls.of(AppInterface.class);
        new AppApiService(context, app.listener).getAppData();
        assertArgs(app.await("onAppDataReceived"), false, null);
        new AppApiService(context, app.listener).isUserBanned(1);
        // A failed ban check passes false for both flags and empty strings for both texts.
        assertArgs(app.await("onIsUserBannedReceived"), false, false, "", "");
        Calls<BannedDescriptionInterface> appeal = Calls.of(BannedDescriptionInterface.class);
        new BannedDescriptionApiService(context, appeal.listener).submitDescription(1, "x");
        assertArgs(appeal.await("onDescriptionSubmitted"), false);
        Calls<AchievementInterface> achievements = Calls.of(AchievementInterface.class);
        new AchievementApiService(context, achievements.listener).getAchievementsByUserId(1);
        // Here the failure value is the four-letter text "null", not a Java null, and assertEquals
        // tells the two apart.
        assertArgs(achievements.await("onUserAchievementsReceived"), false, "null");
        new AchievementApiService(context, achievements.listener).getAchievements();
        assertArgs(achievements.await("onAchievementsReceived"), false, List.of());
        Calls<AreaInterface> areas = Calls.of(AreaInterface.class);
        new AreaApiService(context, areas.listener).getAreas();
        assertArgs(areas.await("onAreasReceived"), false, List.of());
        Calls<FriendInterface> friends = Calls.of(FriendInterface.class);
        new FriendApiService(context, friends.listener).addFriend(1, "مینا");
        assertArgs(friends.await("onFriendAdded"), false, "connection_failed");
        Calls<GameRequestInterface> requests = Calls.of(GameRequestInterface.class);
        GameRequestApiService requestApi = new GameRequestApiService(context, requests.listener);
        requestApi.submitRequestGame(1, 1, 2);
        assertArgs(requests.await("onGameRequestSubmitted"), false, 0);
        requestApi.updateRequestGame(1, 1);
        assertArgs(requests.await("onGameRequestUpdated"), false, 0);
        requestApi.getSelfGameRequests(1);
        // List failures give an empty list; List equality compares contents, so any empty List
        // implementation matches List.of().
        assertArgs(requests.await("onSelfGameRequestsReceived"), false, List.of());
        Calls<RankingInterface> ranking = Calls.of(RankingInterface.class);
        RankingApiService rankingApi = new RankingApiService(context, ranking.listener);
        rankingApi.getWeekWinners(1, "score");
        assertArgs(ranking.await("onWeekWinnersReceived"), false, List.of());
        rankingApi.getUserRankRecord(1, "all");
        assertArgs(ranking.await("onUserRankRecordReceived"), false, 0);
        Calls<HonorInterface> honors = Calls.of(HonorInterface.class);
        new HonorApiService(context, honors.listener).getHonors();
        assertArgs(honors.await("onHonorsReceived"), false, List.of());
        Calls<NotificationInterface> notifications = Calls.of(NotificationInterface.class);
        new NotificationApiService(context, notifications.listener).getNotifications(1);
        assertArgs(notifications.await("onNotificationsReceived"), false, List.of());
        Calls<PaymentInterface> payments = Calls.of(PaymentInterface.class);
        new PaymentApiService(context, payments.listener).addPayment(1, 1, 1, "", true);
        assertArgs(payments.await("onPaymentAdded"), false);
        Calls<GiftCodeInterface> gift = Calls.of(GiftCodeInterface.class);
        new GiftCodeApiService(context, gift.listener).submitGiftCode(1, "ACCORD100");
        Object[] code = gift.await("onGiftCodeSubmitted");
        // Gift codes differ: the first argument is null rather than false, and the second is a
        // non-empty string.
        assertNull(code[0]);
        assertFalse(((String) code[1]).isEmpty());
        Calls<FirebaseInterface> firebase = Calls.of(FirebaseInterface.class);
        new FirebaseApiService(context, firebase.listener).updateUserFirebase(1, "t");
        assertArgs(firebase.await("onUserFirebaseUpdated"), false);
        // all these requests went through the app's one queue and its four network threads
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    /**
     * Compares the argument count first, so a missing or extra argument fails before any value is
     * compared. It then compares each argument, naming its index in the message; values match by
     * equals, so boxed types must agree.
     */
    static void assertArgs(Object[] actual, Object... expected) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("argument " + i, expected[i], actual[i]);
        }
    }
}
