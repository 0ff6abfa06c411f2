/*
 * Opens the rankings from the home preview and reads rows of its list across the tabs and both
 * scopes. shows marks the row with a coloured background as the user's own. The toggle switches
 * from all-time to weekly, renames the toolbar and the button, and resets the tab to the first.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;

import org.junit.Test;

/** The rankings' tabs, all-time and weekly. */
public class RankingFragmentTest extends ScreenSteps {

    /** Row i of count rows as rank, username and score, with "*" when marked as the user's own. */
    static String shows(View screen, int count, int i) {
        View row = row(rows(screen, R.id.list_ranking, count), i);
        // The background is cast to ColorDrawable, so a row with any other kind of background
        // fails here. A transparent colour means the row is not marked.
        return text(row, R.id.txt_rank) + " " + text(row, R.id.txt_username) + " " + text(row, R.id.txt_score)
                + (((ColorDrawable) row.getBackground()).getColor() != Color.TRANSPARENT ? " *" : "");
    }

    @Test
    public void rankingTabsInBothScopes() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        main.findViewById(R.id.layout_home_ranking).performClick();
        View screen = shown(main, RankingFragment.class);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("1 آرش 1240 *", shows(screen, 4, 0));
        assertEquals("2 مینا 780", shows(screen, 4, 1));

        tabs.getTabAt(1).select();
        assertEquals("3 reza 3", shows(screen, 4, 2));
        // Tab 1 heads its score column with the record label; tab 3 lists a single row and uses
        // the score label.
        assertEquals("رکورد", text(screen, R.id.txt_static_score));
        tabs.getTabAt(3).select();
        assertEquals("1 آرش 1240 *", shows(screen, 1, 0));
        assertEquals("امتیاز", text(screen, R.id.txt_static_score));

        screen.findViewById(R.id.btn_toggle_ranking).performClick();
        assertEquals("رتبه بندی - هفتگی", text(screen, R.id.txt_toolbar));
        assertEquals("نمایش رتبه بندی کل", text(screen, R.id.btn_toggle_ranking));
        // Switching scope resets the selection to tab 0, whichever tab was selected before.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("1 مینا 210", shows(screen, 4, 0));
        assertEquals("2 آرش 160 *", shows(screen, 4, 1));
        tabs.getTabAt(1).select();
        // In the weekly scope, tab 1 puts user 1 first with 9 and marks the row as the user's own.
        assertEquals("1 آرش 9 *", shows(screen, 4, 0));
    }
}
