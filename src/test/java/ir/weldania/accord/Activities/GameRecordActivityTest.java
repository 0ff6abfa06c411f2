/*
 * Plays a record game from the home screen. The record entry is opened from the play dialog, two
 * right answers and one wrong answer are given through GameActivityTest.answer, and the result
 * panel, the stored record and closing are then checked.
 */
package ir.weldania.accord.Activities;

import static ir.weldania.accord.Activities.GameActivityTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.json.JSONObject;
import org.junit.Test;

/** A record game from RecordFragment: right answers until the first wrong one, the record submitted and shown. */
public class GameRecordActivityTest extends ScreenSteps {

    @Test
    public void recordGamePlayedToItsFirstWrongAnswer() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        main.findViewById(R.id.btn_play_normal).performClick();
        dialogView(R.id.btn_play_record).performClick();
        // Waits until the record panel shows its number before playing.
        TestServer.await(() -> main.findViewById(R.id.txt_record_num) != null
                && text(main, R.id.txt_record_num).equals("2"));
        main.findViewById(R.id.btn_play_record).performClick();
        GameRecordActivity record = next(main, GameRecordActivity.class);
        user(1, "gem", 13);

        // Each answer call's result is passed into the next call; the first call gets null.
        Object shown = answer(record, null, true);
        assertEquals("1", text(record, R.id.txt_record));
        shown = answer(record, shown, true);
        // The first wrong answer ends the game, so the record is the two right answers before it.
        answer(record, shown, false);
        TestServer.await(() -> record.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, record.findViewById(R.id.layout_quiz).getVisibility());
        assertEquals("رکورد شما : 2", text(record, R.id.txt_result));
        JSONObject stored = last("record_games");
        assertEquals(1, stored.getInt("user_id"));
        assertEquals(2, stored.getInt("record"));

        record.findViewById(R.id.btn_done).performClick();
        assertTrue(record.isFinishing());
    }
}
