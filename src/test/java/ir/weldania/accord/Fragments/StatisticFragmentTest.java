/*
 * Opens user 1's own statistics from the profile, checks the numbers shown and the honors tab, and
 * checks that a request made with the server stopped ends in an error toast and a closed loading
 * dialog. honors switches to the second tab and returns the honor texts in list order.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Statistics and honors of oneself, from the profile; FriendFragmentTest opens a friend's. */
public class StatisticFragmentTest extends ScreenSteps {

    static List<String> honors(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(View.GONE, main.findViewById(R.id.layout_statistic).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_honors).getVisibility());
        return texts(main.findViewById(R.id.list_honor), R.id.txt_honor);
    }

    @Test
    public void ownStatisticsAndHonors() {
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_profile);
        tap(main, R.id.btn_show_statistic);
        // The honors list getting an adapter is the sign that the statistics have loaded; the
        // fields are read only after that.
        TestServer.await(() -> ((RecyclerView) main.findViewById(R.id.list_honor)).getAdapter() != null);

        assertEquals("آرش", text(main, R.id.txt_username));
        assertEquals("امتیاز : 1240", text(main, R.id.txt_score));
        assertEquals("3", text(main, R.id.txt_level));
        assertEquals("1", text(main, R.id.txt_rank));
        assertEquals("2", text(main, R.id.txt_rank_week));
        assertEquals("بازی : 0", text(main, R.id.txt_game_played));
        assertEquals("2", text(main, R.id.txt_game_record_played));
        assertEquals("14", text(main, R.id.txt_game_record_best));
        // Add friend is hidden on the user's own statistics.
        assertEquals(View.GONE, main.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(List.of("نفر دوم لیگ هفتگی امتیاز", "نفر اول لیگ هفتگی رکورد"), honors(main));
    }

    @Test
    public void unreachedStatisticsCloseTheLoadingDialog() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_profile);
        // Stopping the server before the tap makes the statistics request fail.
        TestServer.stop();
        tap(main, R.id.btn_show_statistic);
        awaitToast("خطا در برقراری ارتباط با سرور، دوباره تلاش کنید");
        // The loading dialog is the latest one shown, and it must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
