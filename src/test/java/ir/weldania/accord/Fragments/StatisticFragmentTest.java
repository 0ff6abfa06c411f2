package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.FriendApiService;
import ir.weldania.accord.Calls;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Statistics and honors of oneself (from the profile) and of a friend (from the friends list). */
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
        TestServer.await(() -> ((RecyclerView) main.findViewById(R.id.list_honor)).getAdapter() != null);

        assertEquals("آرش", text(main, R.id.txt_username));
        assertEquals("امتیاز : 1240", text(main, R.id.txt_score));
        assertEquals("3", text(main, R.id.txt_level));
        assertEquals("1", text(main, R.id.txt_rank));
        assertEquals("2", text(main, R.id.txt_rank_week));
        assertEquals("بازی : 0", text(main, R.id.txt_game_played));
        assertEquals("2", text(main, R.id.txt_game_record_played));
        assertEquals("14", text(main, R.id.txt_game_record_best));
        assertEquals(View.GONE, main.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(List.of("نفر دوم لیگ هفتگی امتیاز", "نفر اول لیگ هفتگی رکورد"), honors(main));
    }

    @Test
    public void friendStatisticsFromTheFriendsList() {
        Calls<FriendInterface> calls = Calls.of(FriendInterface.class);
        new FriendApiService(RuntimeEnvironment.getApplication(), calls.listener).addFriend(1, "مینا");
        calls.await("onFriendAdded");
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_profile);
        tap(main, R.id.btn_show_friends);
        RecyclerView friends = main.findViewById(R.id.list_friends);
        TestServer.await(() -> friends.getAdapter() != null);
        assertEquals(List.of("مینا"), texts(friends, R.id.txt_username));
        row(friends, 0).performClick();
        dialog().getCustomView().findViewById(R.id.btn_show_profile).performClick();
        assertTrue(fragment(main) instanceof StatisticFragment);
        TestServer.await(() -> ((RecyclerView) main.findViewById(R.id.list_honor)).getAdapter() != null);

        assertEquals("مینا", text(main, R.id.txt_username));
        assertEquals("امتیاز : 780", text(main, R.id.txt_score));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_edit_profile).getVisibility());
        assertEquals(List.of("نفر اول لیگ هفتگی امتیاز"), honors(main));

        tap(main, R.id.btn_add_friend);
        confirm();
        awaitToast("کاربر انتخاب شده از قبل دوست شما هستند :)");
        main.onBack();
        assertTrue(fragment(main) instanceof FriendFragment);
    }
}
