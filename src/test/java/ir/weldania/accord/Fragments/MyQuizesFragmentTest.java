/*
 * Seeds four quizzes: three of user 1 with statuses 0, 1 and 1, and one of user 2 with status 2.
 * It then checks which rows each tab of user 1's quiz list shows. Tab 0 lists all three, tab 1 the
 * status-0 one, tab 2 the two status-1 ones, and tab 3 none, which hides the list and shows a
 * toast.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;

import org.json.JSONArray;
import org.junit.Test;

/** The user's submitted quizzes, by review status. */
public class MyQuizesFragmentTest extends ScreenSteps {

    /** Row i of count rows as title, text, status and coins. */
    static String shows(View screen, int count, int i) {
        View row = row(rows(screen, R.id.list_quizes, count), i);
        return text(row, R.id.txt_quiz_song_name) + " " + text(row, R.id.txt_quiz_song_text) + " "
                + text(row, R.id.txt_quiz_status) + " " + text(row, R.id.txt_quiz_coin);
    }

    @Test
    public void quizzesListedByTab() throws Exception {
        // The template is filled in order with id, user id, song name and status; the singer, the
        // text and the time are the same for every row.
        String quiz = "{id:%d,user_id:%d,singer_name:'سارا نیک',song_name:'%s',song_text:'«...»',status:%d,time:'2024-05-01 10:00'}";
        reseed("seed-quizzes", seed -> seed.put("user_quizzes", new JSONArray("[" + String.format(quiz, 1, 1, "باران", 0) + ","
                + String.format(quiz, 2, 1, "کوچه", 1) + "," + String.format(quiz, 3, 1, "دریا", 1) + "," + String.format(quiz, 4, 2, "سفر", 2) + "]")));
        View screen = MyPaymentFragmentTest.fromProfile(R.id.btn_show_my_quizes, MyQuizesFragment.class);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Status 0 shows the under-review label, and its coin field reads + / - rather than an
        // amount.
        assertEquals("سارا نیک - باران «...» در حال بررسی + / -", shows(screen, 3, 0));

        tabs.getTabAt(2).select();
        // Status-1 quizzes show + 10 coins. Row 1 of this tab is the third seeded quiz.
        assertEquals("سارا نیک - دریا «...» تایید شده + 10", shows(screen, 2, 1));
        tabs.getTabAt(1).select();
        assertEquals("سارا نیک - باران «...» در حال بررسی + / -", shows(screen, 1, 0));

        // the one rejected quiz is مینا's
        tabs.getTabAt(3).select();
        awaitToast("لیست مورد نظر خالی میباشد");
        assertEquals(View.GONE, screen.findViewById(R.id.list_quizes).getVisibility());
    }
}
