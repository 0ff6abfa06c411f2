package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import ir.weldania.accord.Activities.GameRecordActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.R;
import ir.weldania.accord.Screens;
import ir.weldania.accord.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The record screen, opened from the play dialog: its statistics, and a game for a gem and a heart. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    @Test
    public void recordGamesCostAGemAndAHeart() {
        MainActivity main = Screens.signedIn(1, "آرش", "arash123");
        Steps.settle();
        Steps.tap(main, R.id.btn_play_normal);
        Steps.dialog().getCustomView().findViewById(R.id.btn_play_record).performClick();
        assertTrue(Steps.shown(main) instanceof RecordFragment);
        TestServer.await(() -> Steps.text(main, R.id.txt_record_num).equals("2"));
        assertEquals("9", Steps.text(main, R.id.txt_record_last));
        assertEquals("14", Steps.text(main, R.id.txt_record_best));
        assertEquals("9", Steps.text(main, R.id.txt_record_best_week));
        assertEquals("1", Steps.text(main, R.id.txt_record_rank));

        SharedPreferences spUser = SharedPreference.getUserSharedPreference(main);
        for (int heart = 2; heart >= 0; heart--) {
            Steps.tap(main, R.id.btn_play_record);
            assertEquals(GameRecordActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(heart, spUser.getInt("user_heart", -1));
        }
        Steps.awaitUser(1, "gem", 11);

        Steps.tap(main, R.id.btn_play_record);
        assertEquals("کمبود قلب", Steps.dialog().getTitleView().getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(11, main.getGem());
    }
}
