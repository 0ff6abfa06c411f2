/*
 * Exercises SignActivity's three flows against the test server: sign-in, sign-up by SMS code and
 * password reset by SMS code. A new SignActivity is created before each test. sendCode reads the
 * code out of the newest SMS the server recorded, so the tests can type the real code without
 * knowing it in advance. userWith then looks up the stored user to check what each flow wrote.
 */
package ir.weldania.accord.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, sign-up with the SMS code and the forgotten password, through SignActivity against the stand-in. */
public class SignActivityTest extends ScreenSteps {

    private SignActivity sign;

    @Before
    public void openSign() {
        // A new activity for each test, so no screen state carries over between tests.
        sign = Robolectric.setupActivity(SignActivity.class);
    }

    private void click(int id) {
        sign.findViewById(id).performClick();
    }

    private boolean visible(int id) {
        return sign.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Sends the code to the phone number and returns the code the stand-in's SMS gateway got. */
    private String sendCode(int phoneInput, int sendButton, String phone) throws Exception {
        // The SMS count before sending marks where the new message will sit: with 2 earlier
        // messages it is read at index 2.
        int sent = TestServer.state("sms").length();
        type(sign, phoneInput, phone);
        click(sendButton);
        // state is asked for one more message than before, and that new entry is the one checked.
        JSONObject last = state("sms", sent + 1).getJSONObject(sent);
        assertEquals(phone, last.getString("to"));
        // Non-digits are stripped, so the code is whatever digits the SMS text carries.
        return last.getString("text").replaceAll("\\D", "");
    }

    /**
     * Returns the first stored user whose field equals value, or null when none does.
     */
    private static JSONObject userWith(String field, String value) throws Exception {
        JSONArray users = TestServer.state("users");
        for (int i = 0; i < users.length(); i++)
            if (value.equals(users.getJSONObject(i).optString(field))) return users.getJSONObject(i);
        return null;
    }

    @Test
    public void signUpWithTheSmsCodeOpensTheMainScreen() throws Exception {
        click(R.id.btn_go_sign_up);
        type(sign, R.id.inp_sign_up_phone, "09120000001");
        click(R.id.btn_sign_up_send_code);
        // A phone number already registered is refused before any SMS is sent.
        awaitToast("این شماره تلفن قبلا ثبت نام کرده است");
        assertEquals(0, TestServer.state("sms").length());

        String code = sendCode(R.id.inp_sign_up_phone, R.id.btn_sign_up_send_code, "09125550000");
        TestServer.await(() -> visible(R.id.layout_sign_up_code));
        // Appending a digit makes the code wrong, so the check fails and the code layout stays.
        type(sign, R.id.inp_sign_up_code, code + "1");
        click(R.id.btn_sign_up_check_code);
        assertEquals("کد وارد شده صحیح نیست", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(R.id.layout_sign_up_code));

        type(sign, R.id.inp_sign_up_code, code);
        click(R.id.btn_sign_up_check_code);
        assertTrue(visible(R.id.layout_sign_up_info));
        type(sign, R.id.inp_sign_up_username, "sara");
        type(sign, R.id.inp_sign_up_password, "sara123");
        // The female button sets the gender checked below.
        sign.findViewById(R.id.rb_female).performClick();
        click(R.id.btn_sign_up);

        // Sign-up passes through the splash screen to the main screen.
        MainActivity main = next(next(sign, SplashScreenActivity.class), MainActivity.class);
        JSONObject stored = userWith("phone_number", "09125550000");
        assertEquals("sara", stored.getString("username"));
        assertEquals("زن", stored.getString("gender"));
        assertEquals("09125550000@app-maker.example", stored.getString("email"));
        SharedPreferences spUser = SharedPreference.getUserSharedPreference(main);
        // The signed-in flag is set in both the app preferences and the user preferences.
        assertTrue(SharedPreference.getAppSharedPreference(main).getBoolean("user_is_signed", false));
        assertTrue(spUser.getBoolean("user_is_signed", false));
        assertEquals(stored.getInt("id"), spUser.getInt("user_id", 0));
        assertEquals("sara123", spUser.getString("user_pass", ""));
        // The email preference is empty, even though the server stored an email for the user.
        assertEquals("", spUser.getString("user_email", null));
    }

    @Test
    public void signInOpensHomeWithTheUsersData() throws Exception {
        type(sign, R.id.inp_sign_in_user, "09120000001");
        type(sign, R.id.inp_sign_in_password, "wrong");
        // A wrong password keeps the user on the sign-in screen and shows an error toast.
        click(R.id.btn_sign_in);
        awaitToast("نام کاربری یا رمز عبور اشتباه است");

        type(sign, R.id.inp_sign_in_password, "arash123");
        click(R.id.btn_sign_in);
        MainActivity main = next(next(sign, SplashScreenActivity.class), MainActivity.class);
        TestServer.await(() -> main.findViewById(R.id.txt_username) != null);
        assertEquals("آرش", text(main, R.id.txt_username));
        // Record and score come from the user's seeded data.
        assertEquals("رکورد 14", text(main, R.id.txt_record));
        assertEquals("1240 امتیاز", text(main, R.id.txt_score));
    }

    @Test
    public void forgottenPasswordIsChangedBySmsCode() throws Exception {
        click(R.id.btn_go_forgot_password);
        type(sign, R.id.inp_forgot_phone, "09129999999");
        click(R.id.btn_forgot_send_code);
        // An unknown number is refused; the next number belongs to a stored user.
        awaitToast("حساب کاربری با این شماره تلفن وجود ندارد");

        String code = sendCode(R.id.inp_forgot_phone, R.id.btn_forgot_send_code, "09120000003");
        TestServer.await(() -> visible(R.id.layout_forgot_code));
        type(sign, R.id.inp_forgot_code, code);
        click(R.id.btn_forgot_check_code);
        type(sign, R.id.inp_forgot_new_password, "reza456");
        click(R.id.btn_forgot_change_password);
        awaitToast("رمز عبور شما با موفقیت تغییر کرد");
        // After the change, the sign-in layout is shown and the server holds the new password.
        assertTrue(visible(R.id.layout_sign_in));
        assertEquals("reza456", userWith("phone_number", "09120000003").getString("password"));

        // Only the password is typed; this test never sets the sign-in user field.
        type(sign, R.id.inp_sign_in_password, "reza456");
        click(R.id.btn_sign_in);
        next(sign, SplashScreenActivity.class);
        // Reaching the splash screen saves the signed-in user's id, which is 3 for this number.
        assertEquals(3, SharedPreference.getUserSharedPreference(sign).getInt("user_id", 0));
    }
}
