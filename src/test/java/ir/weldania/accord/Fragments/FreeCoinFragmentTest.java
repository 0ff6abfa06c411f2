package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.Screens;
import ir.weldania.accord.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Free coins: a friend's invite code is taken once; gift codes credit coins or gems. */
@RunWith(RobolectricTestRunner.class)
public class FreeCoinFragmentTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    static void submit(MainActivity main, int inputId, int buttonId, String code, String toast) {
        ((EditText) main.findViewById(inputId)).setText(code);
        Steps.tap(main, buttonId);
        TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteCodeOnceAndGiftCodes() throws Exception {
        MainActivity main = Screens.signedIn(1, "آرش", "arash123");
        Steps.settle();
        assertTrue(Steps.tap(main, R.id.btn_free_coins) instanceof FreeCoinFragment);
        assertEquals("ARS4K2", Steps.text(main, R.id.txt_self_invite_code));

        submit(main, R.id.inp_invite_code, R.id.btn_submit_invite_code, "NOCODE", "کد دعوت وارد شده معتبر نیست");
        submit(main, R.id.inp_invite_code, R.id.btn_submit_invite_code, "MIN7Q9", "کد دعوت دوست شما با موفقیت ثبت شد");
        assertEquals("MIN7Q9", Steps.user(1).getString("used_invite_code"));
        submit(main, R.id.inp_invite_code, R.id.btn_submit_invite_code, "RZA2M5", "شما قبلا از کد دعوت استفاده کرده اید");
        assertEquals("MIN7Q9", Steps.user(1).getString("used_invite_code"));

        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "GEM5", "کد هدیه با موفقیت ثبت شد");
        Steps.awaitUser(1, "gem", 19);
        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "ACCORD100", "کد هدیه با موفقیت ثبت شد");
        Steps.awaitUser(1, "coin", 920);
        assertEquals("920", Steps.text(main, R.id.txt_coin));
        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "NOPE", "کد هدیه وارد شده معتبر نیست");
        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "GEM5", "این کد هدیه را قبلا استفاده کرده اید");
        assertEquals(19, main.getGem());

        assertTrue(Steps.tap(main, R.id.layout_back) instanceof HomeFragment);
    }
}
