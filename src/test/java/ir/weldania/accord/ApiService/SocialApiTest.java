package ir.weldania.accord.ApiService;

import static ir.weldania.accord.ApiService.AccountApiTest.assertArgs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ir.weldania.accord.Calls;
import ir.weldania.accord.DataModel.Achievement;
import ir.weldania.accord.DataModel.App;
import ir.weldania.accord.DataModel.Area;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.DataModel.GameRequest;
import ir.weldania.accord.DataModel.GiftCode;
import ir.weldania.accord.DataModel.Honor;
import ir.weldania.accord.DataModel.Notification;
import ir.weldania.accord.DataModel.Payment;
import ir.weldania.accord.DataModel.UserRanking;
import ir.weldania.accord.Interfaces.AchievementInterface;
import ir.weldania.accord.Interfaces.AppInterface;
import ir.weldania.accord.Interfaces.AreaInterface;
import ir.weldania.accord.Interfaces.BannedDescriptionInterface;
import ir.weldania.accord.Interfaces.FirebaseInterface;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.Interfaces.GiftCodeInterface;
import ir.weldania.accord.Interfaces.HonorInterface;
import ir.weldania.accord.Interfaces.NotificationInterface;
import ir.weldania.accord.Interfaces.PaymentInterface;
import ir.weldania.accord.Interfaces.RankingInterface;
import ir.weldania.accord.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, social, ranking, payment, gift-code and push requests against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class SocialApiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    /** Waits until the stand-in has kept length rows under key (for requests that call no listener). */
    static JSONArray awaitState(String key, int length) {
        JSONArray[] rows = new JSONArray[1];
        TestServer.await(() -> {
            try {
                rows[0] = TestServer.state(key);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return rows[0].length() >= length;
        });
        return rows[0];
    }

    static <T, R> List<R> map(Object list, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        for (T item : (List<T>) list) out.add(f.apply(item));
        return out;
    }

    @Test
    public void appDataAndABannedUsersAppeal() throws Exception {
        Calls<AppInterface> calls = Calls.of(AppInterface.class);
        AppApiService api = new AppApiService(context, calls.listener);
        api.getAppData();
        Object[] data = calls.await("onAppDataReceived");
        assertEquals(true, data[0]);
        App app = (App) data[1];
        assertEquals("accord-local", app.getAppCode());
        assertEquals(18, app.getAppLastVersionCode());
        assertEquals(2, app.getLeagueRound());
        assertEquals(1, app.getIsLeagueActive());
        assertEquals("coin,500,300,100", app.getLeaguePrize());
        assertEquals("10001000", app.getSmsNumber());

        int banned = TestServer.state("banned_users").getJSONObject(0).getInt("user_id");
        api.isUserBanned(banned);
        assertArgs(calls.await("onIsUserBannedReceived"), true, true, "توهین در گفتگو", "2099-01-01 12:00");
        api.isUserBanned(1);
        assertArgs(calls.await("onIsUserBannedReceived"), true, false, "", "");

        Calls<BannedDescriptionInterface> appeal = Calls.of(BannedDescriptionInterface.class);
        new BannedDescriptionApiService(context, appeal.listener).submitDescription(banned, "اشتباه شده");
        assertArgs(appeal.await("onDescriptionSubmitted"), true);
        JSONObject kept = TestServer.state("banned_descriptions").getJSONObject(0);
        assertEquals(banned, kept.getInt("user_id"));
        assertEquals("اشتباه شده", kept.getString("description"));
    }

    @Test
    public void achievementsListedCollectedAndAdded() {
        Calls<AchievementInterface> calls = Calls.of(AchievementInterface.class);
        AchievementApiService api = new AchievementApiService(context, calls.listener);
        api.getAchievements();
        Object[] list = calls.await("onAchievementsReceived");
        assertEquals(true, list[0]);
        assertEquals(List.of(1, 2, 3, 4), map(list[1], Achievement::getId));
        assertEquals("win", ((List<Achievement>) list[1]).get(1).getType());

        api.getAchievementsByUserId(2);
        assertArgs(calls.await("onUserAchievementsReceived"), true, "null");
        api.addAchievement(2, 3);
        assertArgs(calls.await("onAchievementAdded"), true);
        api.addAchievement(2, 1);
        assertArgs(calls.await("onAchievementAdded"), true);
        api.getAchievementsByUserId(2);
        assertArgs(calls.await("onUserAchievementsReceived"), true, "3,1");
    }

    @Test
    public void areasListed() {
        Calls<AreaInterface> calls = Calls.of(AreaInterface.class);
        new AreaApiService(context, calls.listener).getAreas();
        Object[] areas = calls.await("onAreasReceived");
        assertEquals(true, areas[0]);
        assertEquals(List.of(50, 100, 200), map(areas[1], Area::getEntry));
        Area rock = ((List<Area>) areas[1]).get(2);
        assertEquals(5, rock.getUnlockAt());
        assertEquals("راک", rock.getName());
    }

    @Test
    public void friendAddedByUsernameThenRemoved() {
        Calls<FriendInterface> calls = Calls.of(FriendInterface.class);
        FriendApiService api = new FriendApiService(context, calls.listener);
        api.addFriend(1, "مینا");
        assertArgs(calls.await("onFriendAdded"), true, "مینا");
        api.addFriend(1, "nobody");
        assertArgs(calls.await("onFriendAdded"), false, "not_exist");
        api.addFriend(1, "مینا");
        assertArgs(calls.await("onFriendAdded"), false, "is_duplicate");

        api.getFriends(1);
        List<Friend> friends = (List<Friend>) calls.await("onFriendsReceived")[1];
        assertEquals(1, friends.size());
        assertEquals(2, friends.get(0).getId());
        assertEquals(2, friends.get(0).getRank());
        assertEquals(2, friends.get(0).getLevel());

        api.removeFriend(1, 2);
        assertArgs(calls.await("onFriendRemoved"), true);
        api.getFriends(1);
        assertTrue(((List<Friend>) calls.await("onFriendsReceived")[1]).isEmpty());
    }

    @Test
    public void gameRequestsSeenOnBothSidesThenAnswered() {
        Calls<GameRequestInterface> calls = Calls.of(GameRequestInterface.class);
        GameRequestApiService api = new GameRequestApiService(context, calls.listener);
        api.submitRequestGame(2, 1, 2);
        Object[] submitted = calls.await("onGameRequestSubmitted");
        assertEquals(true, submitted[0]);
        int first = (Integer) submitted[1];
        api.submitRequestGame(1, 3, 2);
        int second = (Integer) calls.await("onGameRequestSubmitted")[1];
        assertTrue(second != first);

        api.getGameRequests(2, 0);
        List<GameRequest> received = (List<GameRequest>) calls.await("onGameRequestsReceived")[1];
        assertEquals(List.of(first, second), map(received, GameRequest::getId));
        GameRequest request = received.get(0);
        assertEquals(1, request.getRequesterId());
        assertEquals("آرش", request.getRequesterUsername());
        assertFalse(request.isRequesterHasAvatar());
        assertEquals(100, request.getAreaEntry());
        assertEquals(3, request.getAreaUnlockAt());
        api.getSelfGameRequests(1);
        List<GameRequest> sent = (List<GameRequest>) calls.await("onSelfGameRequestsReceived")[1];
        assertEquals(List.of(first), map(sent, GameRequest::getId));
        assertEquals("مینا", sent.get(0).getRequestedUsername());

        api.updateRequestGame(first, 1);
        assertArgs(calls.await("onGameRequestUpdated"), true, 1);
        api.updateRequestGame(second, 2);
        assertArgs(calls.await("onGameRequestUpdated"), true, 2);
        api.getGameRequests(2, -1);
        assertTrue(((List<?>) calls.await("onGameRequestsReceived")[1]).isEmpty());
        api.getSelfGameRequests(1);
        assertTrue(((List<?>) calls.await("onSelfGameRequestsReceived")[1]).isEmpty());
    }

    @Test
    public void rankingsSortTheUsersByScoreRecordAndWeek() {
        Calls<RankingInterface> calls = Calls.of(RankingInterface.class);
        RankingApiService api = new RankingApiService(context, calls.listener);
        Calls<FriendInterface> friend = Calls.of(FriendInterface.class);
        new FriendApiService(context, friend.listener).addFriend(3, "مینا");
        friend.await("onFriendAdded");

        api.getTopRanking("all");
        List<UserRanking> top = (List<UserRanking>) calls.await("onTopRankingReceived")[1];
        assertEquals(List.of(1, 2, 3, 4), map(top, UserRanking::getId));
        assertEquals(List.of(1, 2, 3, 4), map(top, UserRanking::getRank));
        assertEquals(1240, top.get(0).getScore());
        api.getTopRanking("week");
        top = (List<UserRanking>) calls.await("onTopRankingReceived")[1];
        assertEquals(2, top.get(0).getId());
        assertEquals(210, top.get(0).getScore());
        api.getRecordRanking("week");
        List<UserRanking> record = (List<UserRanking>) calls.await("onRecordRankingReceived")[1];
        assertEquals(List.of(1, 2), map(record.subList(0, 2), UserRanking::getId));
        assertEquals(9, record.get(0).getRecord());
        api.getNearMeRanking(780, "all");
        assertEquals(List.of(1, 2, 3, 4), map(calls.await("onNearMeRankingReceived")[1], UserRanking::getId));
        api.getFriendsRanking(3, "all");
        List<UserRanking> friends = (List<UserRanking>) calls.await("onFriendsRankingReceived")[1];
        assertEquals(List.of(2, 3), map(friends, UserRanking::getId));
        assertEquals(List.of(1, 2), map(friends, UserRanking::getRank));
    }

    @Test
    public void userRanksAndWeekWinners() {
        Calls<RankingInterface> calls = Calls.of(RankingInterface.class);
        RankingApiService api = new RankingApiService(context, calls.listener);
        api.getUserRank(2, "all");
        assertArgs(calls.await("onUserRankReceived"), true, 2);
        api.getUserRank(2, "week");
        assertArgs(calls.await("onUserRankReceived"), true, 1);
        api.getUserRankRecord(3, "all");
        assertArgs(calls.await("onUserRankRecordReceived"), true, 3);

        api.getWeekWinners(1, "score");
        assertEquals(List.of(2, 1), map(calls.await("onWeekWinnersReceived")[1], UserRanking::getId));
        api.getWeekWinners(2, "record");
        List<UserRanking> winners = (List<UserRanking>) calls.await("onWeekWinnersReceived")[1];
        assertEquals(List.of(1, 2, 3), map(winners, UserRanking::getId));
        assertEquals(9, winners.get(0).getRecord());
    }

    @Test
    public void honorsInTheOrderTheStatisticsReadThem() {
        Calls<HonorInterface> calls = Calls.of(HonorInterface.class);
        new HonorApiService(context, calls.listener).getHonors();
        Object[] honors = calls.await("onHonorsReceived");
        assertEquals(true, honors[0]);
        assertEquals(List.of("score_1.png", "score_2.png", "score_3.png", "record_1.png", "record_2.png",
                "record_3.png"), map(honors[1], Honor::getImageUrl));
    }

    @Test
    public void aSeenNotificationIsNotSentAgain() {
        Calls<NotificationInterface> calls = Calls.of(NotificationInterface.class);
        NotificationApiService api = new NotificationApiService(context, calls.listener);
        api.getNotifications(1);
        assertEquals(List.of(1, 2), map(calls.await("onNotificationsReceived")[1], Notification::getId));
        api.submitNotificationSeen(1, 1);
        awaitState("notifications_seen", 1);
        api.getNotifications(1);
        List<Notification> left = (List<Notification>) calls.await("onNotificationsReceived")[1];
        assertEquals(List.of(2), map(left, Notification::getId));
        assertEquals("لیگ هفتگی", left.get(0).getTitle());
        api.getNotifications(2);
        assertEquals(2, ((List<?>) calls.await("onNotificationsReceived")[1]).size());
    }

    @Test
    public void paymentsAddedThenListed() {
        Calls<PaymentInterface> calls = Calls.of(PaymentInterface.class);
        PaymentApiService api = new PaymentApiService(context, calls.listener);
        api.addPayment(2, 1, 5000, "tok-1", true);
        assertArgs(calls.await("onPaymentAdded"), true);
        api.addPayment(2, 3, 10000, "", false);
        assertArgs(calls.await("onPaymentAdded"), true);
        api.getPayments(2);
        List<Payment> payments = (List<Payment>) calls.await("onPaymentsReceived")[1];
        assertEquals(List.of(5000, 10000), map(payments, Payment::getPrice));
        assertEquals(List.of(1, 0), map(payments, Payment::getSuccess));
        assertEquals("tok-1", payments.get(0).getToken());
        assertEquals("1000 سکه", payments.get(0).getProductName());
        api.getPayments(1);
        assertTrue(((List<?>) calls.await("onPaymentsReceived")[1]).isEmpty());
    }

    @Test
    public void aGiftCodeIsAcceptedOncePerUser() {
        Calls<GiftCodeInterface> calls = Calls.of(GiftCodeInterface.class);
        GiftCodeApiService api = new GiftCodeApiService(context, calls.listener);
        api.submitGiftCode(1, "ACCORD100");
        GiftCode gift = (GiftCode) calls.await("onGiftCodeSubmitted")[0];
        assertEquals("coin", gift.getCodeType());
        assertEquals(100, gift.getCodeValue());
        api.submitGiftCode(1, "ACCORD100");
        Object[] again = calls.await("onGiftCodeSubmitted");
        assertNull(again[0]);
        assertFalse(((String) again[1]).isEmpty());
        api.submitGiftCode(2, "ACCORD100");
        assertEquals(100, ((GiftCode) calls.await("onGiftCodeSubmitted")[0]).getCodeValue());
        api.submitGiftCode(2, "NOPE");
        assertNull(calls.await("onGiftCodeSubmitted")[0]);
    }

    @Test
    public void firebaseTokenStoredAndAGameRequestPushKept() throws Exception {
        Calls<FirebaseInterface> calls = Calls.of(FirebaseInterface.class);
        FirebaseApiService api = new FirebaseApiService(context, calls.listener);
        api.updateUserFirebase(2, "token-mina");
        assertArgs(calls.await("onUserFirebaseUpdated"), true);
        Calls<FriendInterface> friends = Calls.of(FriendInterface.class);
        FriendApiService friendApi = new FriendApiService(context, friends.listener);
        friendApi.addFriend(1, "مینا");
        friends.await("onFriendAdded");
        friendApi.getFriends(1);
        assertEquals("token-mina", ((List<Friend>) friends.await("onFriendsReceived")[1]).get(0).getFbToken());

        api.friendGameRequest(7, 1, "آرش", "token-arash", false, "مرد", 2, "token-mina", 2, 100, 3);
        JSONObject push = awaitState("pushes", 1).getJSONObject(0);
        assertEquals("token-mina", push.getString("to"));
        JSONObject data = push.getJSONObject("data");
        assertEquals("friend_game_request", data.getString("type"));
        assertEquals("7", data.getString("request_id"));
        assertEquals("false", data.getString("requester_has_avatar"));
        assertEquals("2", data.getString("requested_player_id"));
        assertEquals("100", data.getString("area_entry"));
    }

    @Test
    public void failureValuesWhenTheServerCannotBeReached() throws Exception {
        TestServer.stop();
        Calls<AppInterface> app = Calls.of(AppInterface.class);
        new AppApiService(context, app.listener).getAppData();
        assertArgs(app.await("onAppDataReceived"), false, null);
        new AppApiService(context, app.listener).isUserBanned(1);
        assertArgs(app.await("onIsUserBannedReceived"), false, false, "", "");
        Calls<BannedDescriptionInterface> appeal = Calls.of(BannedDescriptionInterface.class);
        new BannedDescriptionApiService(context, appeal.listener).submitDescription(1, "x");
        assertArgs(appeal.await("onDescriptionSubmitted"), false);
        Calls<AchievementInterface> achievements = Calls.of(AchievementInterface.class);
        new AchievementApiService(context, achievements.listener).getAchievementsByUserId(1);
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
        assertNull(code[0]);
        assertFalse(((String) code[1]).isEmpty());
        Calls<FirebaseInterface> firebase = Calls.of(FirebaseInterface.class);
        new FirebaseApiService(context, firebase.listener).updateUserFirebase(1, "t");
        assertArgs(firebase.await("onUserFirebaseUpdated"), false);
    }
}
