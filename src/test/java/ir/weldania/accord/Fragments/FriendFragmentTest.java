/*
 * Works user 1's friends screen: adds refused for an unknown name, the user's own name and an
 * existing friend, one successful add, the friend's statistic profile opened from the row dialog,
 * and removal. Server checks use the friends table, which holds one row while the friendship lasts
 * and none after removal.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.junit.Test;

/** Friends added by username, with the refusals, their profile opened, and removed. */
public class FriendFragmentTest extends ScreenSteps {

    /** Opens main's friends screen once its list is in, and adds the username when not null. */
    public static View friends(MainActivity main, String username) {
        main.goToFragment(new FriendFragment(), "friend");
        View screen = shown(main, FriendFragment.class);
        // Waits until the empty message or the list is visible, whichever the load outcome shows,
        // so the add below does not overlap the first load.
        TestServer.await(() -> screen.findViewById(R.id.txt_no_friend).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.list_friends).getVisibility() == View.VISIBLE);
        if (username != null) add(screen, username);
        return screen;
    }

    /**
     * Only types and taps; callers wait for the toast or the list themselves.
     */
    static void add(View screen, String username) {
        type(screen, R.id.inp_username, username);
        screen.findViewById(R.id.btn_add_friend).performClick();
    }

    @Test
    public void friendsAddedOnlyByAnotherKnownNameAndOnceOpenedAndRemoved() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        View screen = friends(main, "nobody");
        awaitToast("نام کاربری وارد شده اشتباه است");
        add(screen, "آرش");
        awaitToast("شما نمیتوانید نام کاربری خود را وارد کنید");
        add(screen, "مینا");
        RecyclerView list = rows(screen, R.id.list_friends, 1);
        assertEquals("مینا", text(row(list, 0), R.id.txt_username));
        assertEquals("رتبه : 2", text(row(list, 0), R.id.txt_rank));
        add(screen, "مینا");
        awaitToast("نام کاربری وارد شده از قبل دوست شما هستند :)");
        // The duplicate add was refused, so the friends table still has a single row.
        assertEquals(1, state("friends", 1).length());

        row(list, 0).performClick();
        assertEquals("مینا", text(dialogView(R.id.txt_dialog_title), 0));
        dialogView(R.id.btn_show_profile).performClick();
        View statistic = shown(main, StatisticFragment.class);
        // The profile loads its user asynchronously; waiting for the name makes sure the fields
        // read below belong to this user.
        TestServer.await(() -> "مینا".equals(text(statistic, R.id.txt_username)));
        rows(statistic, R.id.list_honor, 1); // مینا won the first week's score league
        assertEquals("امتیاز : 780", text(statistic, R.id.txt_score));
        // On another user's profile the edit icon is hidden and the add-friend button shown.
        assertEquals(View.GONE, statistic.findViewById(R.id.img_edit_profile).getVisibility());
        assertEquals(View.VISIBLE, statistic.findViewById(R.id.btn_add_friend).getVisibility());
        statistic.findViewById(R.id.btn_add_friend).performClick();
        // The add from the profile goes through a confirmation and is refused the same way as the
        // duplicate add on the friends screen.
        confirm();
        awaitToast("کاربر انتخاب شده از قبل دوست شما هستند :)");

        main.onBack();
        View back = shown(main, FriendFragment.class);
        row(rows(back, R.id.list_friends, 1), 0).findViewById(R.id.btn_remove).performClick();
        TestServer.await(() -> back.findViewById(R.id.txt_no_friend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, back.findViewById(R.id.list_friends).getVisibility());
        assertEquals(0, state("friends", 0).length());
    }
}
