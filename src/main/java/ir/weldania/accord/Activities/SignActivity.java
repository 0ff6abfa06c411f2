/*
 * Runs three flows on one screen by showing one of seven step layouts at a time: signing in,
 * registering a phone number confirmed by a texted code, and resetting a password after the same
 * kind of code check. Each button press checks its inputs, opens the loading dialog and sends one
 * request through UserApiService or SmsApiService. The answer comes back in one of the interface
 * callbacks, which either closes the dialog with a message or chains the next request. The fields
 * phoneNumber and verificationCode carry state from the send-code step to the later steps of
 * whichever flow set them last. A successful sign-in and a successful sign-up both end in signed,
 * which saves the user and waits for the Firebase token update before leaving.
 */
package ir.weldania.accord.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.ApiService.SmsApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEditText;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.FirebaseInterface;
import ir.weldania.accord.Interfaces.SmsInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;

import java.util.Random;

/**
 * Sign in, sign up with an SMS code, and a forgotten password changed by an SMS code. Opened by
 * SplashScreenActivity while the app preference user_is_signed is off; after signing in or up it
 * starts SplashScreenActivity again, which loads the rest of the user's data.
 */
public class SignActivity extends AppCompatActivity implements View.OnClickListener, UserInterface, SmsInterface, FirebaseInterface {

    CustomTextView txtTitle;
    LinearLayout layoutSignIn, layoutSignUpPhone, layoutSignUpCode, layoutSignUpInfo, layoutForgotPhone, layoutForgotCode, layoutForgotPassword;
    /**
     * Holds every step layout so showSection can hide all but one; a step layout left out of this
     * array would stay visible when another step is shown.
     */
    LinearLayout[] sections;
    CustomEditText inpSignInUser, inpSignInPassword, inpSignUpPhone, inpSignUpCode, inpSignUpUsername, inpSignUpPassword, inpSignUpEmail,
            inpForgotPhone, inpForgotCode, inpForgotNewPassword;
    RadioButton rbMale, rbFemale;
    CustomFancyButton btnBack;

    /**
     * spApp holds app-wide values such as user_is_signed and the Firebase token under fb_token;
     * spUser holds the signed user's id, name and password.
     */
    SharedPreferences spApp, spUser;
    UserApiService userApiService;
    SmsApiService smsApiService;
    /**
     * One shared loading dialog, opened before each request and closed only in the callback that
     * ends a chain, so it stays up across chained requests.
     */
    MaterialDialog dialogLoading;

    // the phone number the code was sent to, and the code itself
    String phoneNumber;
    /**
     * Created on the device when the server accepts the phone number, and checked only on the
     * device; it is 0 until a code has been sent.
     */
    int verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // setups must run after setContentView, because its findViewById calls look up views in
        // that layout.
        setups();
    }

    private void setups() {
        spApp = SharedPreference.getAppSharedPreference(this);
        spUser = SharedPreference.getUserSharedPreference(this);
        // Both services get this activity as context and as listener, so every answer arrives in
        // the callbacks further down.
        userApiService = new UserApiService(this, this);
        smsApiService = new SmsApiService(this, this);
        dialogLoading = Dialog.buildLoadingDialog(this);

        txtTitle = findViewById(R.id.txt_sign_title);
        layoutSignIn = findViewById(R.id.layout_sign_in);
        layoutSignUpPhone = findViewById(R.id.layout_sign_up_phone);
        layoutSignUpCode = findViewById(R.id.layout_sign_up_code);
        layoutSignUpInfo = findViewById(R.id.layout_sign_up_info);
        layoutForgotPhone = findViewById(R.id.layout_forgot_phone);
        layoutForgotCode = findViewById(R.id.layout_forgot_code);
        layoutForgotPassword = findViewById(R.id.layout_forgot_password);
        // The order in this array doesn't matter, because showSection picks the visible layout by
        // reference.
        sections = new LinearLayout[]{layoutSignIn, layoutSignUpPhone, layoutSignUpCode, layoutSignUpInfo, layoutForgotPhone, layoutForgotCode, layoutForgotPassword};

        inpSignInUser = findViewById(R.id.inp_sign_in_user);
        inpSignInPassword = findViewById(R.id.inp_sign_in_password);
        inpSignUpPhone = findViewById(R.id.inp_sign_up_phone);
        inpSignUpCode = findViewById(R.id.inp_sign_up_code);
        inpSignUpUsername = findViewById(R.id.inp_sign_up_username);
        inpSignUpPassword = findViewById(R.id.inp_sign_up_password);
        inpSignUpEmail = findViewById(R.id.inp_sign_up_email);
        inpForgotPhone = findViewById(R.id.inp_forgot_phone);
        inpForgotCode = findViewById(R.id.inp_forgot_code);
        inpForgotNewPassword = findViewById(R.id.inp_forgot_new_password);
        rbMale = findViewById(R.id.rb_male);
        rbFemale = findViewById(R.id.rb_female);
        btnBack = findViewById(R.id.btn_sign_back);

        // Every button here is routed to onClick; a button left off this list does nothing when
        // tapped.
        int[] buttons = {R.id.btn_sign_in, R.id.btn_go_sign_up, R.id.btn_go_forgot_password, R.id.btn_sign_up_send_code, R.id.btn_sign_up_check_code,
                R.id.btn_sign_up, R.id.btn_forgot_send_code, R.id.btn_forgot_check_code, R.id.btn_forgot_change_password, R.id.btn_sign_back};
        for (int id : buttons)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every listed button, even when the input check that follows
        // fails.
        Sound.play_click(this);
        int id = v.getId();
        if (id == R.id.btn_sign_in) {
            signIn();
        } else if (id == R.id.btn_go_sign_up) {
            showSection(layoutSignUpPhone, "ثبت نام");
        } else if (id == R.id.btn_go_forgot_password) {
            showSection(layoutForgotPhone, "بازیابی رمز عبور");
        } else if (id == R.id.btn_sign_up_send_code) {
            if (isFilled(inpSignUpPhone)) {
                // The number is stored before the request so that the validation callback sends
                // the SMS to it and signUp registers that same number.
                phoneNumber = text(inpSignUpPhone);
                showLoading();
                userApiService.validatePhoneNumber(phoneNumber);
            }
        } else if (id == R.id.btn_sign_up_check_code) {
            // The code step makes no request; it only compares the input with verificationCode.
            if (isCodeRight(inpSignUpCode))
                showSection(layoutSignUpInfo, "ثبت نام");
        } else if (id == R.id.btn_sign_up) {
            // && stops at the first empty field, so only one error toast is shown per tap.
            if (isFilled(inpSignUpUsername) && isFilled(inpSignUpPassword)) {
                // Gender is required here because signUp treats an unchecked male button as
                // female.
                if (rbMale.isChecked() || rbFemale.isChecked()) {
                    showLoading();
                    // Sign-up is a chain of callbacks: the username check, then the email check if
                    // an email was typed, then signUp.
                    userApiService.validateUsername(text(inpSignUpUsername));
                } else {
                    showError("لطفا جنسیت خود را انتخاب کنید");
                }
            }
        } else if (id == R.id.btn_forgot_send_code) {
            if (isFilled(inpForgotPhone)) {
                phoneNumber = text(inpForgotPhone);
                showLoading();
                // The forgot flow overwrites phoneNumber, so the later password change goes to the
                // number the code was sent to.
                userApiService.validateForgotPasswordPhoneNumber(phoneNumber);
            }
        } else if (id == R.id.btn_forgot_check_code) {
            if (isCodeRight(inpForgotCode))
                showSection(layoutForgotPassword, "بازیابی رمز عبور");
        } else if (id == R.id.btn_forgot_change_password) {
            if (isFilled(inpForgotNewPassword)) {
                showLoading();
                // phoneNumber is the one saved when the forgot-password code was requested, not a
                // value read from a field here.
                userApiService.changePasswordByPhoneNumber(phoneNumber, text(inpForgotNewPassword));
            }
        } else if (id == R.id.btn_sign_back) {
            // Returning to sign-in keeps the text in every other step's inputs.
            showSection(layoutSignIn, "ورود به آکورد");
        }
    }

    @Override
    public void onBackPressed() {
        // Back on any step other than sign-in returns to sign-in instead of closing the activity.
        if (layoutSignIn.getVisibility() == View.VISIBLE)
            super.onBackPressed();
        else
            showSection(layoutSignIn, "ورود به آکورد");
    }

    private void showSection(LinearLayout section, String title) {
        for (LinearLayout layout : sections)
            layout.setVisibility(layout == section ? View.VISIBLE : View.GONE);
        // The on-screen back button is hidden only on sign-in, the one step with nowhere to go
        // back to.
        btnBack.setVisibility(section == layoutSignIn ? View.GONE : View.VISIBLE);
        txtTitle.setText(title);
    }

    private String text(CustomEditText input) {
        // Trimmed, so a field holding only spaces counts as empty and a code typed with stray
        // spaces still matches.
        return input.getText().toString().trim();
    }

    private boolean isFilled(CustomEditText input) {
        if (text(input).equals("")) {
            showError("لطفا تمامی فیلد های مورد نیاز را وارد کنید");
            return false;
        }
        return true;
    }

    /**
     * For example, with verificationCode 48213 the input " 48213 " trims to "48213" and passes,
     * while "048213" fails because String.valueOf writes no leading zero.
     */
    private boolean isCodeRight(CustomEditText input) {
        if (!isFilled(input))
            return false;
        if (!text(input).equals(String.valueOf(verificationCode))) {
            showError("کد وارد شده صحیح نیست");
            return false;
        }
        return true;
    }

    private void showError(String message) {
        Sound.play_error(this);
        Toasts.showInfoToast(this, message);
    }

    private void showLoading() {
        dialogLoading.show();
    }

    private void signIn() {
        if (isFilled(inpSignInUser) && isFilled(inpSignInPassword)) {
            showLoading();
            userApiService.signIn(text(inpSignInUser), text(inpSignInPassword));
        }
    }

    private void signUp() {
        String email = text(inpSignUpEmail);
        // With no email typed, an address is built from the phone number and a fixed domain, so
        // the server always gets an email value.
        if (email.equals(""))
            email = phoneNumber + "@app-maker.example";
        userApiService.signUp(phoneNumber, text(inpSignUpUsername), text(inpSignUpPassword),
                rbMale.isChecked() ? "مرد" : "زن", email, spApp.getString("fb_token", ""));
    }

    /**
     * Stores the signed user, registers this device's Firebase token for them and, once that is
     * answered, starts the splash screen again.
     */
    private void signed(User user) {
        // The flag is written to both preference files, and user id, name and password go to
        // spUser for later screens.
        spApp.edit().putBoolean("user_is_signed", true).apply();
        spUser.edit()
                .putBoolean("user_is_signed", true)
                .putInt("user_id", user.getId())
                .putString("user_username", user.getUsername())
                .putString("user_pass", user.getPassword())
                .apply();
        // The loading dialog stays open during this request; onUserFirebaseUpdated closes it.
        new FirebaseApiService(this, this).updateUserFirebase(user.getId(), spApp.getString("fb_token", ""));
    }

    //FirebaseInterface
    @Override
    public void onUserFirebaseUpdated(boolean isSuccess) {
        dialogLoading.dismiss();
        // Moves on whatever isSuccess says, so a failed token update doesn't block entry; finish
        // takes this screen off the back stack.
        startActivity(new Intent(this, SplashScreenActivity.class));
        finish();
    }

    //UserInterface: (ok, credentials valid, user)
    @Override
    public void onSignIn(boolean isSuccess, boolean isValid, User user) {
        // isSuccess false means no usable answer, shown as a connection toast; isSuccess true with
        // isValid false means wrong credentials.
        if (isSuccess && isValid) {
            signed(user);
        } else {
            dialogLoading.dismiss();
            if (isSuccess)
                showError("نام کاربری یا رمز عبور اشتباه است");
            else
                Toasts.showConnectionFailedToast(this);
        }
    }

    //UserInterface: (ok, isDuplicate, isValid)
    @Override
    public void onPhoneNumberValidate(boolean isSuccess, boolean isDuplicate, boolean isValid) {
        if (!isSuccess) {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        } else if (!isValid) {
            dialogLoading.dismiss();
            showError("شماره تلفن وارد شده معتبر نیست");
        } else if (isDuplicate) {
            dialogLoading.dismiss();
            showError("این شماره تلفن قبلا ثبت نام کرده است");
        } else {
            // nextInt(90000) returns 0 to 89999, so the code runs from 10000 to 99999: 0 gives
            // 10000 and 89999 gives 99999, always five digits. The dialog stays open until
            // onSignUpVerificationSmsSent.
            verificationCode = 10000 + new Random().nextInt(90000);
            smsApiService.sendSms(phoneNumber, verificationCode);
        }
    }

    //SmsInterface
    @Override
    public void onSignUpVerificationSmsSent(boolean isSuccess) {
        // Closed on both outcomes because the SMS answer ends this chain.
        dialogLoading.dismiss();
        if (isSuccess) {
            Toasts.showSuccessToast(this, "کد تایید برای شما پیامک شد");
            showSection(layoutSignUpCode, "ثبت نام");
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }

    //UserInterface: (ok, isDuplicate)
    @Override
    public void onUsernameValidate(boolean isSuccess, boolean isDuplicate) {
        if (!isSuccess) {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        } else if (isDuplicate) {
            dialogLoading.dismiss();
            showError("نام کاربری وارد شده توسط شخص دیگری استفاده شده است");
        } else if (text(inpSignUpEmail).equals("")) {
            signUp();
        } else {
            // The dialog stays open; onEmailValidate either reports a problem or goes on to
            // signUp.
            userApiService.validateEmail(text(inpSignUpEmail));
        }
    }

    //UserInterface: (ok, isDuplicate, isValid)
    @Override
    public void onEmailValidate(boolean isSuccess, boolean isDuplicate, boolean isValid) {
        if (!isSuccess) {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        } else if (!isValid) {
            dialogLoading.dismiss();
            showError("ایمیل وارد شده معتبر نیست");
        } else if (isDuplicate) {
            dialogLoading.dismiss();
            showError("ایمیل وارد شده توسط شخص دیگری استفاده شده است");
        } else {
            // signUp runs with the dialog still open; onSignUp closes it on failure, or
            // onUserFirebaseUpdated closes it after signed.
            signUp();
        }
    }

    //UserInterface: (ok, signed up, user)
    @Override
    public void onSignUp(boolean isSuccess, boolean isSignedUp, User user) {
        if (isSuccess && isSignedUp) {
            signed(user);
        } else {
            dialogLoading.dismiss();
            if (isSuccess)
                showError("ثبت نام انجام نشد، اطلاعات را بررسی کنید");
            else
                Toasts.showConnectionFailedToast(this);
        }
    }

    //UserInterface: (ok, isDuplicate, isValid)
    @Override
    public void onForgotPasswordPhoneNumberValidate(boolean isSuccess, boolean isDuplicate, boolean isValid) {
        if (!isSuccess) {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        } else if (!isValid) {
            dialogLoading.dismiss();
            showError("شماره تلفن وارد شده معتبر نیست");
        } else if (!isDuplicate) {
            dialogLoading.dismiss();
            showError("حساب کاربری با این شماره تلفن وجود ندارد");
        } else {
            // Same range as the sign-up code. It replaces any earlier code, so a code sent during
            // sign-up no longer matches.
            verificationCode = 10000 + new Random().nextInt(90000);
            smsApiService.sendForgotPasswordVerification(phoneNumber, verificationCode);
        }
    }

    //SmsInterface
    @Override
    public void onForgotPasswordVerificationSmsSent(boolean isSuccess) {
        dialogLoading.dismiss();
        if (isSuccess) {
            Toasts.showSuccessToast(this, "کد بازیابی برای شما پیامک شد");
            showSection(layoutForgotCode, "بازیابی رمز عبور");
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }

    //UserInterface: (ok, changed, is the previous password)
    @Override
    public void onPasswordChangedByPhoneNumber(boolean isSuccess, boolean isChanged, boolean isPreviousPassword) {
        // Closed first because every branch ends the chain.
        dialogLoading.dismiss();
        if (!isSuccess) {
            Toasts.showConnectionFailedToast(this);
        } else if (isChanged) {
            Toasts.showSuccessToast(this, "رمز عبور شما با موفقیت تغییر کرد");
            // Fills the sign-in user field with the phone number and clears the old password, so
            // only the new password has to be typed.
            inpSignInUser.setText(phoneNumber);
            inpSignInPassword.setText("");
            showSection(layoutSignIn, "ورود به آکورد");
        } else if (isPreviousPassword) {
            showError("رمز عبور جدید با رمز عبور قبلی یکسان است");
        } else {
            showError("تغییر رمز عبور انجام نشد");
        }
    }

    @Override
    public void onPasswordChangedByEmail(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override
    public void onForgotPasswordEmailValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override
    public void onGemUpdated(boolean isSuccess) {

    }

    @Override
    public void onScoreUpdated(boolean isSuccess) {

    }

    @Override
    public void onXpUpdated(boolean isSuccess) {

    }

    @Override
    public void onEnergyUpdated(boolean isSuccess) {

    }

    @Override
    public void onHeartUpdated(boolean isSuccess) {

    }

    @Override
    public void onCoinUpdated(boolean isSuccess) {

    }

    @Override
    public void onActiveProductsUpdated(boolean isSuccess, String activeProducts) {

    }

    @Override
    public void onUsernameUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override
    public void onEmailUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override
    public void onImageSaved(boolean isSuccess, boolean isImageUpload) {

    }

    @Override
    public void onUsedInviteCodeUpdated(boolean isSuccess, String error) {

    }

    @Override
    public void onPasswordUpdated(boolean isSuccess) {

    }
}
