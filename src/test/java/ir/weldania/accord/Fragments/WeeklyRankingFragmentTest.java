/*
 * Opens the weekly league from home for user 1 and checks both of its states. While the league is
 * open, it ranks this week by score and by record, shows the prizes, the user's place and a
 * countdown, and the countdown stops once the screen is left. After a reseed closes it, the screen
 * lists the finished round's winners, with prize amounts taken from the seeded league_prize.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.junit.Test;

/** The weekly league, open with this week's rankings and closed with the round's winners. */
public class WeeklyRankingFragmentTest extends ScreenSteps {

    static View league() {
        MainActivity main = home(1, "آرش", "arash123");
        main.findViewById(R.id.btn_league).performClick();
        return shown(main, WeeklyRankingFragment.class);
    }

    /** Row i of count rows as username and score. */
    static String shows(View screen, int count, int i) {
        View row = row(rows(screen, R.id.list_ranking, count), i);
        return text(row, R.id.txt_username) + " " + text(row, R.id.txt_score);
    }

    @Test
    public void openLeagueRanksThisWeekWithPrizesAndTimeLeft() throws Exception {
        View screen = league();
        assertEquals("مینا 210", shows(screen, 4, 0));
        // The user's place arrives after the list, so it is awaited: user 1 is second by score
        // here and first on the record tab.
        TestServer.await(() -> text(screen, R.id.txt_user_rank).equals("نفر 2"));
        assertEquals("500 300 100", text(screen, R.id.txt_first) + " " + text(screen, R.id.txt_second) + " " + text(screen, R.id.txt_third));
        // Only the day separator is checked, because the exact time left keeps changing.
        assertTrue(text(screen, R.id.txt_time_left).contains(" روز و "));

        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals("آرش 9", shows(screen, 4, 0));
        assertEquals("رکورد", text(screen, R.id.txt_static_score));
        assertEquals("نفر 1", text(screen, R.id.txt_user_rank));

        // left, the league stops counting down on the screen it had
        screen.getRootView().findViewById(R.id.btn_home).performClick();
        // The text is captured after a short idle and compared again after 3000 more; a countdown
        // still running would have changed it.
        idleFor(10);
        String left = text(screen, R.id.txt_time_left);
        idleFor(3000);
        assertEquals(left, text(screen, R.id.txt_time_left));
    }

    @Test
    public void closedLeagueShowsTheRoundsWinners() throws Exception {
        // league_prize gem,30,20,10 names the prize type and three amounts, and 30 appears in
        // first place below.
        reseed("seed-league-closed", seed -> seed.getJSONArray("app").getJSONObject(0)
                .put("is_league_active", 0).put("league_round", 1).put("league_prize", "gem,30,20,10"));
        View screen = league();
        // round 1's stored winners: مینا and آرش by score, آرش alone by record
        assertEquals("آرش", shows(screen, 2, 1).split(" ")[0]);
        assertEquals("برندگان هفته قبلی", text(screen, R.id.txt_static_user_rank));
        assertEquals("لیگ به اتمام رسیده و جوایز به زودی به حساب برندگان واریز خواهد شد", text(screen, R.id.txt_time_left));
        assertEquals("30", text(screen, R.id.txt_first));

        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals("آرش", shows(screen, 1, 0).split(" ")[0]);
    }
}
