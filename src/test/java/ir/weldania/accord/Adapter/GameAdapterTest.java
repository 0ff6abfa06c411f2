/*
 * Binds one GameAdapter row, created once, to three games in turn and checks after each binding
 * that the avatar, unseen-message badge and result text size fit that game alone, so anything an
 * earlier binding set must be reset. The game helper makes user 1 player 1 of every game, with the
 * same opponent gender field throughout.
 */
package ir.weldania.accord.Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game row bound again to other games, as a scrolled list reuses it. */
@RunWith(RobolectricTestRunner.class)
public class GameAdapterTest {

    static Game game(int status, String opponent, int unseenMessages) {
        Game game = new Game();
        game.setStatus(status);
        game.setPlayer1Id(1);
        game.setPlayer2Username(opponent);
        game.setPlayer2AvatarUrl("null");
        game.setPlayer2Gender("زن");
        game.setTimeCreated("2026-01-01 10:00");
        game.setTimeStarted("2026-01-01 10:00");
        game.setNumOfUnseenMessages(unseenMessages);
        return game;
    }

    @Test
    public void reusedRowShowsOnlyItsOwnGame() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores user 1 as the signed-in id, matching the player1Id that game() sets.
        SharedPreference.getUserSharedPreference(context).edit().putInt("user_id", 1).apply();
        GameAdapter adapter = new GameAdapter(context, List.of(game(-2, "مینا", 2), game(8, "مینا", 0), game(-1, null, 0)), "finished");
        GameAdapter.GameViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(R.drawable.avatar_woman_game, shadowOf(row.imgAvatar.getDrawable()).getCreatedFromResId());

        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.txtUnseenMessages.getVisibility());
        // 18 sp in pixels: scaledDensity turns sp into the px that getTextSize returns, with 0.01
        // allowed for float rounding.
        assertEquals(18 * context.getResources().getDisplayMetrics().scaledDensity, row.txtResult.getTextSize(), 0.01);
        // The third game has a null opponent name, and the man avatar is expected here although
        // its gender field equals the first game's.
        adapter.onBindViewHolder(row, 2);
        assertEquals(R.drawable.avatar_man_game, shadowOf(row.imgAvatar.getDrawable()).getCreatedFromResId());
    }
}
