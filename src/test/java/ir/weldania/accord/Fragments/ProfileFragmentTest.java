/*
 * Walks the profile menu of a signed-in user. Each row must open its fragment and back must return
 * to the profile; after that, one back leads to home and another finishes main. A second test logs
 * out and checks what the shared preferences drop and what they keep, that the music service is
 * stopped, and that main hands over to the splash screen and then to the sign screen.
 */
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
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.Services.BackgroundMusicService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The profile menu: each row opens its screen and back returns to the menu; logout. */
public class ProfileFragmentTest extends ScreenSteps {

    @Test
    public void rowsOpenTheirScreensAndBackReturnsToProfile() {
        MainActivity main = home(1, "آرش", "arash123");
        assertTrue(tap(main, R.id.btn_profile) instanceof ProfileFragment);

        // A LinkedHashMap keeps insertion order, so the rows are opened one after another in a
        // fixed sequence.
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
            assertEquals(row.getValue(), tap(main, row.getKey()).getClass());
            // Pending work is settled before back. The class name in the assertion message tells
            // which row failed to return.
            settle();
            main.onBack();
            assertEquals(row.getValue() + " back", ProfileFragment.class, fragment(main).getClass());
        }

        tap(main, R.id.btn_show_rules);
        // The rules row opens a dialog rather than a fragment, so the text of the dialog's custom
        // view is checked instead.
        assertTrue(text(dialog().getCustomView(), R.id.txt_rules).startsWith("هر بازی هشت دور دارد"));

        main.onBack();
        assertTrue(fragment(main) instanceof HomeFragment);
        // From home, a further back finishes main instead of changing the fragment.
        main.onBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsTheSignedFlagsAndOpensTheStart() {
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_profile);
        tap(main, R.id.btn_log_out);
        assertEquals("خروج از حساب کاربری", dialog().getTitleView().getText().toString());
        confirm();

        SharedPreferences spApp = SharedPreference.getAppSharedPreference(main);
        SharedPreferences spUser = SharedPreference.getUserSharedPreference(main);
        // Both the app and the user preferences lose the signed flag, while user_id stays at 1 and
        // the heart preferences are emptied.
        assertFalse(spApp.getBoolean("user_is_signed", false));
        assertFalse(spUser.getBoolean("user_is_signed", false));
        assertEquals(1, spUser.getInt("user_id", 0));
        assertTrue(SharedPreference.getHeartSharedPreference(main).getAll().isEmpty());
        assertEquals(BackgroundMusicService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The finishing main starts the splash screen, which in turn must start the sign screen.
        next(next(main, SplashScreenActivity.class), SignActivity.class);
    }
}
