package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.ShopApiService;
import ir.weldania.accord.R;
import ir.weldania.accord.Screens;
import ir.weldania.accord.TestServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Achievements: a reached one is collected once, its reward credited as gems on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AchievementFragmentTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    @Test
    public void reachedAchievementIsCollected() throws Exception {
        new ShopApiService(RuntimeEnvironment.getApplication()).addSale(1, "energy", "سه انرژی", 1);
        Steps.awaitState("sales", 1);
        MainActivity main = Screens.signedIn(1, "آرش", "arash123");
        Steps.settle();
        Steps.tap(main, R.id.btn_profile);
        Steps.tap(main, R.id.btn_show_achievements);
        RecyclerView list = main.findViewById(R.id.list_achievements);
        TestServer.await(() -> list.getAdapter() != null);

        assertEquals(List.of("پیشرفت : 10 / 0", "پیشرفت : 5 / 0", "پیشرفت : 5 / 3", ""),
                Steps.rows(list, R.id.txt_progress));
        View buy = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.GONE, buy.findViewById(R.id.txt_progress).getVisibility());
        assertTrue(buy.findViewById(R.id.btn_reward).isEnabled());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_reward).performClick();
        buy.findViewById(R.id.btn_reward).performClick();

        Steps.awaitState("user_achievements", 1);
        Steps.awaitUser(1, "gem", 16);
        assertEquals(16, main.getGem());
        JSONObject collected = TestServer.state("user_achievements").getJSONObject(0);
        assertEquals(4, collected.getInt("achievement_id"));
        RecyclerView reloaded = main.findViewById(R.id.list_achievements);
        TestServer.await(() -> reloaded.getAdapter() != null && "دریافت شده".equals(
                Steps.rows(reloaded, R.id.btn_reward).get(3)));
        assertEquals(1, TestServer.state("user_achievements").length());
    }
}
