/*
 * Opens the achievements list from the profile and collects rewards: only the reached achievement,
 * row 3, pays out, and only once. The sale recorded first is awaited on the server before sign-in.
 * The checks cover the progress texts, the reward buttons, the gems on the server and on screen,
 * and the single user_achievements row.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.ShopApiService;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Achievements: a reached one is collected once, its reward credited as gems on the stand-in. */
public class AchievementFragmentTest extends ScreenSteps {

    @Test
    public void reachedAchievementIsCollected() throws Exception {
        new ShopApiService(RuntimeEnvironment.getApplication()).addSale(1, "energy", "سه انرژی", 1);
        // Waits for the sale row so it exists before the achievements load.
        state("sales", 1);
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_profile);
        tap(main, R.id.btn_show_achievements);
        RecyclerView list = main.findViewById(R.id.list_achievements);
        TestServer.await(() -> list.getAdapter() != null);

        assertEquals(List.of("پیشرفت : 10 / 0", "پیشرفت : 5 / 0", "پیشرفت : 5 / 3", ""),
                texts(list, R.id.txt_progress));
        View buy = row(list, 3);
        assertEquals(View.GONE, buy.findViewById(R.id.txt_progress).getVisibility());
        assertTrue(buy.findViewById(R.id.btn_reward).isEnabled());
        // Row 0 is not reached; tapping its reward must add nothing, which the final count of one
        // row proves.
        row(list, 0).findViewById(R.id.btn_reward).performClick();
        buy.findViewById(R.id.btn_reward).performClick();

        state("user_achievements", 1);
        user(1, "gem", 16);
        assertEquals(16, main.getGem());
        JSONObject collected = TestServer.state("user_achievements").getJSONObject(0);
        assertEquals(4, collected.getInt("achievement_id"));
        RecyclerView reloaded = main.findViewById(R.id.list_achievements);
        // The list is rebuilt after collecting; this waits for the new adapter and for row 3's
        // button to show the collected label.
        TestServer.await(() -> reloaded.getAdapter() != null && "دریافت شده".equals(
                texts(reloaded, R.id.btn_reward).get(3)));
        assertEquals(1, TestServer.state("user_achievements").length());
    }
}
