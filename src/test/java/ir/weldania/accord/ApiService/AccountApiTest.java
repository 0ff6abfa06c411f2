package ir.weldania.accord.ApiService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import ir.weldania.accord.Calls;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.DataModel.UserQuiz;
import ir.weldania.accord.Interfaces.ShopInterface;
import ir.weldania.accord.Interfaces.SmsInterface;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.Interfaces.UserQuizInterface;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The account, profile, user-quiz and failure values of the requests no screen test takes the same way, against the server stand-in. */
public class AccountApiTest extends ScreenSteps {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls<UserInterface> calls = Calls.of(UserInterface.class);
    private final UserApiService api = new UserApiService(context, calls.listener);

    private User signIn(String user, String password) {
        api.signIn(user, password);
        Object[] signIn = calls.await("onSignIn");
        assertEquals(true, signIn[0]);
        return (Boolean) signIn[1] ? (User) signIn[2] : null;
    }

    @Test
    public void validationFindsDuplicates() {
        api.validatePhoneNumber("09120000001");
        assertArgs(calls.await("onPhoneNumberValidate"), true, true, true);
        api.validatePhoneNumber("12345");
        assertEquals(false, calls.await("onPhoneNumberValidate")[2]);
        api.validateEmail("arash@mail.example");
        assertArgs(calls.await("onEmailValidate"), true, true, true);
        api.validateUsername("آرش");
        assertArgs(calls.await("onUsernameValidate"), true, true);
        api.validateUsername("nobody");
        assertArgs(calls.await("onUsernameValidate"), true, false);
        api.signUp("09120000001", "other", "secret99", "مرد", "", "");
        assertEquals(false, calls.await("onSignUp")[1]);
    }

    @Test
    public void passwordChangedByEmail() {
        api.changePasswordByEmail("arash@mail.example", "arash123");
        assertArgs(calls.await("onPasswordChangedByEmail"), true, false, true);
        api.changePasswordByEmail("arash@mail.example", "bymail22");
        calls.await("onPasswordChangedByEmail");
        assertEquals(null, signIn("آرش", "arash123"));
        assertTrue(signIn("آرش", "bymail22") != null);
    }

    @Test
    public void profileUpdatesAreStoredAndReadBack() throws Exception {
        api.updateCoin(1, 700);
        api.updateGem(1, 9);
        api.updateScore(1, 1300, 220);
        api.updateXp(1, 400);
        api.updateEnergy(1, 2);
        api.updateHeart(1, 1);
        for (String name : new String[]{"onCoinUpdated", "onGemUpdated", "onScoreUpdated", "onXpUpdated",
                "onEnergyUpdated", "onHeartUpdated"}) {
            assertEquals(name, true, calls.await(name)[0]);
        }
        api.updateActiveProducts(1, "{\"score\":{\"id\":3},\"xp\":{\"id\":null}}", "score");
        assertEquals(true, calls.await("onActiveProductsUpdated")[0]);
        api.updateUsedInviteCode(3, "ARS4K2");
        assertArgs(calls.await("onUsedInviteCodeUpdated"), true, null);
        api.updateUsername(1, "reza");
        assertArgs(calls.await("onUsernameUpdated"), true, true);
        api.updateUsername(1, "arash");
        assertArgs(calls.await("onUsernameUpdated"), true, false);
        api.updateEmail(1, "arash2@mail.example");
        assertArgs(calls.await("onEmailUpdated"), true, false);
        api.updatePassword(1, "changed1");
        assertEquals(true, calls.await("onPasswordUpdated")[0]);

        User user = signIn("arash", "changed1");
        assertEquals(700, user.getCoin());
        assertEquals(9, user.getGem());
        assertEquals(1300, user.getScore());
        assertEquals(220, user.getScoreWeek());
        assertEquals(400, user.getXp());
        assertEquals(2, user.getEnergy());
        assertEquals(1, user.getHeart());
        assertEquals("arash2@mail.example", user.getEmail());
        assertTrue(user.getActiveProducts().contains("3"));
        assertEquals("ARS4K2", signIn("reza", "reza123").getUsedInviteCode());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        api.saveUserAvatar(1, Base64.encodeToString(jpeg, Base64.DEFAULT));
        assertArgs(calls.await("onImageSaved"), true, true);
        try (InputStream in = new URL(TestServer.url() + "/uploads/avatars/1.jpg").openStream()) {
            assertEquals(jpeg.length, in.readAllBytes().length);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void userQuizSubmittedThenListedByStatus() {
        Calls<UserQuizInterface> quizzes = Calls.of(UserQuizInterface.class);
        UserQuizApiService service = new UserQuizApiService(context, quizzes.listener);
        service.submitUserQuiz(2, "خواننده", "آهنگ", "متن", "یک", "دو", "سه", "چهار");
        assertEquals(true, quizzes.await("onUserQuizSubmitted")[0]);
        service.getUserQuizes(2, 0);
        List<UserQuiz> pending = (List<UserQuiz>) quizzes.await("onUserQuizesReceived")[1];
        assertEquals(1, pending.size());
        assertEquals("آهنگ", pending.get(0).getSongName());
        service.getUserQuizes(2, 1);
        assertTrue(((List<UserQuiz>) quizzes.await("onUserQuizesReceived")[1]).isEmpty());
    }

    @Test
    public void failureValuesWhenTheServerCannotBeReached() throws Exception {
        TestServer.stop();
        api.signIn("آرش", "arash123");
        Object[] signIn = calls.await("onSignIn");
        assertEquals(false, signIn[0]);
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
        assertTrue(((List<?>) products[1]).isEmpty());
        Calls<SmsInterface> sms = Calls.of(SmsInterface.class);
        new SmsApiService(context, sms.listener).sendSms("09121112233", 1);
        assertArgs(sms.await("onSignUpVerificationSmsSent"), false);
    }

    static void assertArgs(Object[] actual, Object... expected) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("argument " + i, expected[i], actual[i]);
        }
    }
}
