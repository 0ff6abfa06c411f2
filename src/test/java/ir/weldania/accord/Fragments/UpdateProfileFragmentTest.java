package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;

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

/** Profile edits: each costs 20 gems, refused with fewer; the stand-in stores the new values. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProfileFragmentTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    static void type(MainActivity main, int inputId, String text) {
        ((EditText) main.findViewById(inputId)).setText(text);
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editsChargeTwentyGems() throws Exception {
        MainActivity main = Screens.signedIn(1, "آرش", "arash123");
        Steps.settle();
        Steps.tap(main, R.id.btn_profile);
        Steps.tap(main, R.id.btn_edit_profile);
        assertEquals("آرش", Steps.text(main, R.id.inp_update_username));

        type(main, R.id.inp_update_username, "arash2");
        Steps.tap(main, R.id.btn_submit_username);
        assertEquals("کمبود الماس", Steps.confirm());
        assertEquals(14, main.getGem());

        main.updateGem(46);
        Steps.awaitUser(1, "gem", 60);
        Steps.tap(main, R.id.btn_submit_username);
        Steps.confirm();
        awaitToast("ویرایش اطلاعات با موفقیت انجام شد");
        Steps.awaitUser(1, "username", "arash2");
        Steps.awaitUser(1, "gem", 40);
        assertEquals("40", Steps.text(main, R.id.txt_gem));

        type(main, R.id.inp_update_email, "09120000002@app-maker.example");
        Steps.tap(main, R.id.btn_submit_email);
        Steps.confirm();
        awaitToast("ایمیل وارد شده توسط شخص دیگری استفاده شده است");
        assertEquals(40, main.getGem());

        type(main, R.id.inp_update_old_password, "arash123");
        type(main, R.id.inp_update_new_password, "newpass99");
        Steps.tap(main, R.id.btn_submit_password);
        Steps.confirm();
        Steps.awaitUser(1, "password", "newpass99");
        Steps.awaitUser(1, "gem", 20);
        assertEquals("arash@mail.example", Steps.user(1).getString("email"));
    }
}
