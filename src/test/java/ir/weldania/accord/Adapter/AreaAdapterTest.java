/*
 * Starts a game from an area of the home screen's play dialog. areas() opens the dialog, takes the
 * random-play path and returns the area list once three rows show. The test then meets a locked
 * area, an energy shortage and a coin shortage, each leaving no game stored, and finally starts a
 * game that spends one energy and the entry coins.
 */
package ir.weldania.accord.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.GameDetailActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Fragments.AreaFragment;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.json.JSONObject;
import org.junit.Test;

/** A game started from an area of the play dialog, and the areas' refusals. */
public class AreaAdapterTest extends ScreenSteps {

    static RecyclerView areas(MainActivity main) {
        main.showPlayDialog();
        dialogView(R.id.btn_play_random).performClick();
        return rows(shown(main, AreaFragment.class), R.id.list_areas, 3);
    }

    @Test
    public void gameFromAreaSpendsEnergyAndCoinsUnlessShort() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        RecyclerView areas = areas(main);
        assertEquals("50 سکه", text(row(areas, 0), R.id.txt_entry));

        // level 3 (xp 350) leaves the third area locked
        assertEquals(View.VISIBLE, row(areas, 2).findViewById(R.id.layout_lock).getVisibility());
        row(areas, 2).performClick();
        awaitToast("سطح شما برای آزاد سازی این محل بازی کافی نیست");
        // With no energy, the first area asks for energy instead of starting.
        spUser().edit().putInt("user_energy", 0).apply();
        row(areas, 0).performClick();
        confirm("کمبود انرژی");
        // Energy is restored, but 99 coins fall short for the second area.
        spUser().edit().putInt("user_energy", 5).putInt("user_coin", 99).apply();
        row(areas, 1).performClick();
        confirm("کمبود سکه");
        assertNull(shadowOf(main).getNextStartedActivity());
        // None of the refusals opened a screen or stored a game.
        assertEquals(0, TestServer.state("games").length());

        spUser().edit().putInt("user_coin", 820).apply();
        row(areas, 0).performClick();
        GameDetailActivity detail = next(main, GameDetailActivity.class);
        JSONObject game = state("games", 1).getJSONObject(0);
        assertEquals(game.getInt("id"), SharedPreference.getAppSharedPreference(detail).getInt("selected_game_id", 0));
        // Entry costs are taken: energy 5 - 1 = 4 and coins 820 - 50 = 770, and the same 770 is
        // checked through user() below.
        assertEquals(4, spUser().getInt("user_energy", 0));
        assertEquals("770", coins(main));
        user(1, "coin", 770);
        // The home screen closes once the game screen opens.
        assertTrue(main.isFinishing());
    }
}
