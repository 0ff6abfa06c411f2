package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Activities.SignActivity;
import ir.weldania.accord.Activities.SplashScreenActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.R;
import ir.weldania.accord.Screens;
import ir.weldania.accord.Services.BackgroundMusicService;
import ir.weldania.accord.TestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile menu: each row opens its screen and back returns to the menu; logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    @Test
    public void rowsOpenTheirScreensAndBackReturnsToProfile() {
        MainActivity main = Screens.signedIn(1, "آرش", "arash123");
        Steps.settle();
        assertTrue(Steps.tap(main, R.id.btn_profile) instanceof ProfileFragment);

        Map<Integer, Class<? extends Fragment>> rows = new LinkedHashMap<>();
        rows.put(R.id.btn_show_statistic, StatisticFragment.class);
        rows.put(R.id.btn_show_achievements, AchievementFragment.class);
        rows.put(R.id.btn_show_ranking, RankingFragment.class);
        rows.put(R.id.btn_show_friends, FriendFragment.class);
        rows.put(R.id.btn_show_game_requests, GameRequestFragment.class);
        rows.put(R.id.btn_edit_profile, UpdateProfileFragment.class);
        rows.put(R.id.btn_settings, SettingsFragment.class);
        rows.put(R.id.btn_show_payments, MyPaymentFragment.class);
        rows.put(R.id.btn_show_my_quizes, MyQuizesFragment.class);
        for (Map.Entry<Integer, Class<? extends Fragment>> row : rows.entrySet()) {
            assertEquals(row.getValue(), Steps.tap(main, row.getKey()).getClass());
            Steps.settle();
            main.onBack();
            assertEquals(row.getValue() + " back", ProfileFragment.class, Steps.shown(main).getClass());
        }

        Steps.tap(main, R.id.btn_show_rules);
        assertTrue(Steps.text(Steps.dialog().getCustomView(), R.id.txt_rules).startsWith("هر بازی شش دور دارد"));

        main.onBack();
        assertTrue(Steps.shown(main) instanceof HomeFragment);
        main.onBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsTheSignedFlagsAndOpensTheStart() {
        MainActivity main = Screens.signedIn(1, "آرش", "arash123");
        Steps.settle();
        Steps.tap(main, R.id.btn_profile);
        Steps.tap(main, R.id.btn_log_out);
        assertEquals("خروج از حساب کاربری", Steps.dialog().getTitleView().getText().toString());
        Steps.confirm();

        SharedPreferences spApp = SharedPreference.getAppSharedPreference(main);
        SharedPreferences spUser = SharedPreference.getUserSharedPreference(main);
        assertFalse(spApp.getBoolean("user_is_signed", false));
        assertFalse(spUser.getBoolean("user_is_signed", false));
        assertEquals(1, spUser.getInt("user_id", 0));
        assertTrue(SharedPreference.getHeartSharedPreference(main).getAll().isEmpty());
        assertEquals(BackgroundMusicService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
        Screens.next(Screens.next(main, SplashScreenActivity.class), SignActivity.class);
    }
}
