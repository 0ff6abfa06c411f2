package ir.weldania.accord.ApiService;

import static ir.weldania.accord.ApiService.AccountApiTest.assertArgs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ir.weldania.accord.Calls;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.DataModel.GameRequest;
import ir.weldania.accord.DataModel.GiftCode;
import ir.weldania.accord.DataModel.Notification;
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
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The social, ranking, gift-code and push requests and branches that no screen test takes, and their failure values, against the server stand-in. */
@SuppressWarnings("unchecked")
public class SocialApiTest extends ScreenSteps {

    private final Context context = RuntimeEnvironment.getApplication();

    static <T, R> List<R> map(Object list, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        for (T item : (List<T>) list) out.add(f.apply(item));
        return out;
    }

    @Test
    public void sentRequestsListedUntilAnswered() {
        Calls<GameRequestInterface> calls = Calls.of(GameRequestInterface.class);
        GameRequestApiService api = new GameRequestApiService(context, calls.listener);
        api.submitRequestGame(2, 1, 2);
        int first = (Integer) calls.await("onGameRequestSubmitted")[1];
        api.submitRequestGame(1, 3, 2);
        calls.await("onGameRequestSubmitted");

        api.getSelfGameRequests(1);
        List<GameRequest> sent = (List<GameRequest>) calls.await("onSelfGameRequestsReceived")[1];
        assertEquals(List.of(first), map(sent, GameRequest::getId));
        assertEquals("مینا", sent.get(0).getRequestedUsername());
        api.updateRequestGame(first, 1);
        assertArgs(calls.await("onGameRequestUpdated"), true, 1);
        api.getSelfGameRequests(1);
        assertTrue(((List<?>) calls.await("onSelfGameRequestsReceived")[1]).isEmpty());
    }

    @Test
    public void friendsRankedAmongThemselvesAndAJustEndedRoundsWinnersFromTheWeek() {
        Calls<RankingInterface> calls = Calls.of(RankingInterface.class);
        RankingApiService api = new RankingApiService(context, calls.listener);
        Calls<FriendInterface> friend = Calls.of(FriendInterface.class);
        new FriendApiService(context, friend.listener).addFriend(3, "مینا");
        friend.await("onFriendAdded");

        api.getFriendsRanking(3, "all");
        List<UserRanking> friends = (List<UserRanking>) calls.await("onFriendsRankingReceived")[1];
        assertEquals(List.of(2, 3), map(friends, UserRanking::getId));
        assertEquals(List.of(1, 2), map(friends, UserRanking::getRank));
        api.getWeekWinners(2, "record");
        List<UserRanking> winners = (List<UserRanking>) calls.await("onWeekWinnersReceived")[1];
        assertEquals(List.of(1, 2, 3), map(winners, UserRanking::getId));
        assertEquals(9, winners.get(0).getRecord());
    }

    @Test
    public void aSeenNotificationIsNotSentAgain() {
        Calls<NotificationInterface> calls = Calls.of(NotificationInterface.class);
        NotificationApiService api = new NotificationApiService(context, calls.listener);
        api.getNotifications(1);
        assertEquals(List.of(1, 2), map(calls.await("onNotificationsReceived")[1], Notification::getId));
        api.submitNotificationSeen(1, 1);
        state("notifications_seen", 1);
        api.getNotifications(1);
        List<Notification> left = (List<Notification>) calls.await("onNotificationsReceived")[1];
        assertEquals(List.of(2), map(left, Notification::getId));
        assertEquals("لیگ هفتگی", left.get(0).getTitle());
        api.getNotifications(2);
        assertEquals(2, ((List<?>) calls.await("onNotificationsReceived")[1]).size());
    }

    @Test
    public void aGiftCodeUsedByOneUserIsAcceptedForAnother() {
        Calls<GiftCodeInterface> calls = Calls.of(GiftCodeInterface.class);
        GiftCodeApiService api = new GiftCodeApiService(context, calls.listener);
        api.submitGiftCode(1, "ACCORD100");
        assertEquals("coin", ((GiftCode) calls.await("onGiftCodeSubmitted")[0]).getCodeType());
        api.submitGiftCode(2, "ACCORD100");
        assertEquals(100, ((GiftCode) calls.await("onGiftCodeSubmitted")[0]).getCodeValue());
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
        JSONObject push = state("pushes", 1).getJSONObject(0);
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
