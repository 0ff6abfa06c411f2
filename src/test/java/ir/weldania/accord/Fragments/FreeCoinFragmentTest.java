/*
 * Works the free-coins screen through its two inputs, each submit waiting for the toast that
 * reports the outcome. An invite code is accepted once and then kept against a second one. Gift
 * codes credit gems or coins, and an unknown or reused gift code changes nothing.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;

import org.junit.Test;

/** Free coins: a friend's invite code is taken once; gift codes credit coins or gems. */
public class FreeCoinFragmentTest extends ScreenSteps {

    /**
     * Types the code, taps the button and blocks until the expected toast text appears, so each
     * step sees the server's answer to the one before.
     */
    static void submit(MainActivity main, int inputId, int buttonId, String code, String toast) {
        type(main, inputId, code);
        tap(main, buttonId);
        awaitToast(toast);
    }

    @Test
    public void inviteCodeOnceAndGiftCodes() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        assertTrue(tap(main, R.id.btn_free_coins) instanceof FreeCoinFragment);
        assertEquals("ARS4K2", text(main, R.id.txt_self_invite_code));

        submit(main, R.id.inp_invite_code, R.id.btn_submit_invite_code, "NOCODE", "کد دعوت وارد شده معتبر نیست");
        submit(main, R.id.inp_invite_code, R.id.btn_submit_invite_code, "MIN7Q9", "کد دعوت دوست شما با موفقیت ثبت شد");
        assertEquals("MIN7Q9", user(1).getString("used_invite_code"));
        submit(main, R.id.inp_invite_code, R.id.btn_submit_invite_code, "RZA2M5", "شما قبلا از کد دعوت استفاده کرده اید");
        assertEquals("MIN7Q9", user(1).getString("used_invite_code"));

        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "GEM5", "کد هدیه با موفقیت ثبت شد");
        user(1, "gem", 19);
        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "ACCORD100", "کد هدیه با موفقیت ثبت شد");
        user(1, "coin", 920);
        assertEquals("920", coins(main));
        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "NOPE", "کد هدیه وارد شده معتبر نیست");
        submit(main, R.id.inp_gift_code, R.id.btn_submit_gift_code, "GEM5", "این کد هدیه را قبلا استفاده کرده اید");
        // Gems still at 19 after the refused reuse show that the second GEM5 credited nothing.
        assertEquals(19, main.getGem());

        assertTrue(tap(main, R.id.layout_back) instanceof HomeFragment);
    }
}
