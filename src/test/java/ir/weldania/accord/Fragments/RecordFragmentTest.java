/*
 * Opens the record screen through the play dialog, waits for its statistics from the server, and
 * then plays record games until the hearts run out. Each game starts GameRecordActivity and lowers
 * the stored heart count by one. Three games take the gems from the starting 14 to 11. At 0
 * hearts, a shortage dialog replaces the start and the gems stay at 11.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ir.weldania.accord.Activities.GameRecordActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.junit.Test;

/** The record screen, opened from the play dialog: its statistics, and a game for a gem and a heart. */
public class RecordFragmentTest extends ScreenSteps {

    @Test
    public void recordGamesCostAGemAndAHeart() {
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_play_normal);
        dialog().getCustomView().findViewById(R.id.btn_play_record).performClick();
        assertTrue(fragment(main) instanceof RecordFragment);
        // The statistics arrive asynchronously, so the record count is awaited before the other
        // fields are read.
        TestServer.await(() -> text(main, R.id.txt_record_num).equals("2"));
        assertEquals("9", text(main, R.id.txt_record_last));
        assertEquals("14", text(main, R.id.txt_record_best));
        assertEquals("9", text(main, R.id.txt_record_best_week));
        assertEquals("1", text(main, R.id.txt_record_rank));

        for (int heart = 2; heart >= 0; heart--) {
            tap(main, R.id.btn_play_record);
            assertEquals(GameRecordActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // After each game the stored heart count has dropped by one: 2, then 1, then 0.
            assertEquals(heart, spUser().getInt("user_heart", -1));
        }
        user(1, "gem", 11);

        tap(main, R.id.btn_play_record);
        assertEquals("کمبود قلب", dialog().getTitleView().getText().toString());
        // With no hearts, nothing is started and no gem is taken.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(11, main.getGem());
    }
}
