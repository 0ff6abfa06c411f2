/*
 * Edits user 1's username, email and password from the profile at 20 gems each. With 14 gems the
 * username edit is refused. Once main and user 1 hold more gems it goes through and leaves 40. An
 * email already in use is refused without charge, and the password change then leaves 20.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;

import org.junit.Test;

/** Profile edits: each costs 20 gems, refused with fewer; the stand-in stores the new values. */
public class UpdateProfileFragmentTest extends ScreenSteps {

    @Test
    public void editsChargeTwentyGems() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_profile);
        tap(main, R.id.btn_edit_profile);
        assertEquals("آرش", text(main, R.id.inp_update_username));

        type(main, R.id.inp_update_username, "arash2");
        tap(main, R.id.btn_submit_username);
        assertEquals("کمبود الماس", confirm());
        // The refused edit takes nothing, so the gems stay at 14.
        assertEquals(14, main.getGem());

        main.updateGem(46);
        user(1, "gem", 60);
        tap(main, R.id.btn_submit_username);
        confirm();
        awaitToast("ویرایش اطلاعات با موفقیت انجام شد");
        user(1, "username", "arash2");
        user(1, "gem", 40);
        assertEquals("40", text(main, R.id.txt_gem));

        type(main, R.id.inp_update_email, "09120000002@app-maker.example");
        tap(main, R.id.btn_submit_email);
        confirm();
        awaitToast("ایمیل وارد شده توسط شخص دیگری استفاده شده است");
        // The email refusal comes after the confirm, yet no gems are taken.
        assertEquals(40, main.getGem());

        type(main, R.id.inp_update_old_password, "arash123");
        type(main, R.id.inp_update_new_password, "newpass99");
        tap(main, R.id.btn_submit_password);
        confirm();
        user(1, "password", "newpass99");
        user(1, "gem", 20);
        // The refused email edit leaves the stored email as it was.
        assertEquals("arash@mail.example", user(1).getString("email"));
    }
}
