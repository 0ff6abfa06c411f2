/*
 * Screen for redeeming invite and gift codes. onCreateView inflates the layout, and setups binds
 * the views, fills in the stored self invite code and makes this fragment the click listener.
 * onClick then plays a click sound and routes by view id. Each submit checks its input locally,
 * shows a loading dialog and calls an API service with this fragment as listener. The matching
 * callback dismisses that dialog and updates the screen, the user preferences or MainActivity's
 * coin and gem totals, with spUser, dialogLoading and usedInviteCode shared across these calls.
 */
package ir.weldania.accord.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.GiftCodeApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEditText;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.DataModel.GiftCode;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.GiftCodeInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;

/**
 * Free coins: the user's own invite code to share, a friend's invite code entered once, and gift
 * codes whose coins or gems MainActivity credits.
 */
public class FreeCoinFragment extends Fragment implements View.OnClickListener, UserInterface, GiftCodeInterface {

    View view;
    /**
     * User preferences. They are read for user_id, the self invite code and the used invite code,
     * and written only when an invite code is accepted.
     */
    SharedPreferences spUser;
    /**
     * Built anew by each submit. Both callbacks dismiss it first, so a callback is expected only
     * after a submit has shown it.
     */
    MaterialDialog dialogLoading;

    LinearLayout layoutBack;
    CustomEnTextView txtSelfInviteCode;
    CustomEditText inpInviteCode, inpGiftCode;
    CustomFancyButton btnShareInviteCode, btnSubmitInviteCode, btnSubmitGiftCode;

    /**
     * Carries the submitted invite code from submitInviteCode to onUsedInviteCodeUpdated, which
     * stores it in spUser on success.
     */
    String usedInviteCode;

    public FreeCoinFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_free_coin, container, false);
        // setups needs view assigned on the line above, since it looks up every child through
        // view.findViewById.
        setups();
        return view;
    }

    private void setups() {
        spUser = SharedPreference.getUserSharedPreference(getActivity());

        layoutBack = view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);

        txtSelfInviteCode = view.findViewById(R.id.txt_self_invite_code);
        // An empty string is used when the preference is missing, so the field shows blank rather
        // than null.
        txtSelfInviteCode.setText(spUser.getString("user_self_invite_code", ""));

        inpInviteCode = view.findViewById(R.id.inp_invite_code);
        inpGiftCode = view.findViewById(R.id.inp_gift_code);

        btnShareInviteCode = view.findViewById(R.id.btn_share_invite_code);
        btnShareInviteCode.setOnClickListener(this);
        btnSubmitInviteCode = view.findViewById(R.id.btn_submit_invite_code);
        btnSubmitInviteCode.setOnClickListener(this);
        btnSubmitGiftCode = view.findViewById(R.id.btn_submit_gift_code);
        btnSubmitGiftCode.setOnClickListener(this);
    }

    private void shareInviteCode() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Plain-text send intent shown through a chooser. The message is a fixed Persian line with
        // the code appended, or with nothing appended when no code is stored.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "آکورد را نصب کن و با کد دعوت من ثبت نام کن : "
                + spUser.getString("user_self_invite_code", ""));
        startActivity(Intent.createChooser(intent, "ارسال کد دعوت"));
    }

    /**
     * A friend's invite code can be used once; the server refuses an unknown code too.
     */
    private void submitInviteCode() {
        // trim makes a field of only spaces count as empty.
        String code = inpInviteCode.getText().toString().trim();
        String used = spUser.getString("user_used_invite_code", "");

        // A user without a used code has "null" (from the server's JSON null) or nothing stored.
        if (!used.equals("") && !used.equals("null")) {
            Sound.play_error(getActivity());
            Toasts.showInfoToast(getActivity(), "شما قبلا از کد دعوت استفاده کرده اید");
        } else if (code.equals("")) {
            // Reached only when no code is stored as used. A user who already used one gets the
            // message above even when this field is empty, and no request is sent.
            Toasts.showInfoToast(getActivity(), "لطفا کد دعوت دوست خود را وارد کنید");
        } else {
            // Saved before the request because the callback gets only a success flag and an error,
            // not the code.
            usedInviteCode = code;
            dialogLoading = Dialog.buildLoadingDialog(getActivity());
            dialogLoading.show();
            // user_id falls back to 0 when missing, and the request goes out with that value.
            new UserApiService(getActivity(), this).updateUsedInviteCode(spUser.getInt("user_id", 0), code);
        }
    }

    private void submitGiftCode() {
        String code = inpGiftCode.getText().toString().trim();

        // Only emptiness is checked locally. Whether the code is accepted is decided from the
        // server's reply in onGiftCodeSubmitted.
        if (code.equals("")) {
            Toasts.showInfoToast(getActivity(), "لطفا کد هدیه را وارد کنید");
        } else {
            dialogLoading = Dialog.buildLoadingDialog(getActivity());
            dialogLoading.show();
            new GiftCodeApiService(getActivity(), this).submitGiftCode(spUser.getInt("user_id", 0), code);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including back, plays the sound before dispatch. An id outside the four
        // cases does nothing more.
        Sound.play_click(getActivity());
        switch (v.getId()) {
            case R.id.layout_back:
                ((MainActivity) getActivity()).onBack();
                break;
            case R.id.btn_share_invite_code:
                shareInviteCode();
                break;
            case R.id.btn_submit_invite_code:
                submitInviteCode();
                break;
            case R.id.btn_submit_gift_code:
                submitGiftCode();
                break;
        }
    }

    //UserInterface
    @Override
    public void onUsedInviteCodeUpdated(boolean isSuccess, String error) {
        // Dismissed before any branch, so the dialog closes on success and on every failure.
        dialogLoading.dismiss();
        if (isSuccess) {
            // Storing the code makes the next submitInviteCode stop at the local check without
            // calling the server.
            spUser.edit().putString("user_used_invite_code", usedInviteCode).apply();
            inpInviteCode.setText("");
            Toasts.showSuccessToast(getActivity(), "کد دعوت دوست شما با موفقیت ثبت شد");
        } else if (error == null) {
            // A failure with a null error is shown as a connection failure. A non-null error is a
            // refusal handled by the branches below.
            Toasts.showConnectionFailedToast(getActivity());
        } else if (error.equals("already_used")) {
            // Only the exact string already_used gets the already-used message.
            Sound.play_error(getActivity());
            Toasts.showInfoToast(getActivity(), "شما قبلا از کد دعوت استفاده کرده اید");
        } else {
            // Any other error text is shown as an invalid code.
            Sound.play_error(getActivity());
            Toasts.showErrorToast(getActivity(), "کد دعوت وارد شده معتبر نیست");
        }
    }

    //GiftCodeInterface
    @Override
    public void onGiftCodeSubmitted(GiftCode giftCode, String message) {
        dialogLoading.dismiss();
        // A null giftCode marks a refused code, and message is then shown as the error.
        if (giftCode != null) {
            MainActivity activity = (MainActivity) getActivity();
            // Only the exact type coin credits coins; any other type credits gems. getCodeType
            // must be non-null here, since equals is called on it. For a coin code of value 50,
            // updateCoin(50) and animateCoin(0, 50) run and the coin sound plays.
            if (giftCode.getCodeType().equals("coin")) {
                activity.updateCoin(giftCode.getCodeValue());
                activity.animateCoin(0, giftCode.getCodeValue());
                Sound.play_coin(getActivity());
            } else {
                activity.updateGem(giftCode.getCodeValue());
                activity.animateGem(0, giftCode.getCodeValue());
                Sound.play_gem(getActivity());
            }
            // The field is cleared only on success, so a refused code stays in place for editing.
            inpGiftCode.setText("");
            Toasts.showSuccessToast(getActivity(), message);
        } else {
            Sound.play_error(getActivity());
            Toasts.showErrorToast(getActivity(), message);
        }
    }

    /**
     * The remaining UserInterface callbacks are empty. This screen sends only the used-invite-code
     * request, so only onUsedInviteCodeUpdated acts.
     */
    @Override //UserInterface
    public void onSignIn(boolean isSuccess, boolean isValid, User user) {

    }

    @Override //UserInterface
    public void onSignUp(boolean isSuccess, boolean isSignedUp, User user) {

    }

    @Override //UserInterface
    public void onPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override //UserInterface
    public void onEmailValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override //UserInterface
    public void onForgotPasswordPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override //UserInterface
    public void onForgotPasswordEmailValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override //UserInterface
    public void onPasswordChangedByPhoneNumber(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override //UserInterface
    public void onPasswordChangedByEmail(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override //UserInterface
    public void onGemUpdated(boolean isSuccess) {

    }

    @Override //UserInterface
    public void onScoreUpdated(boolean isSuccess) {

    }

    @Override //UserInterface
    public void onXpUpdated(boolean isSuccess) {

    }

    @Override //UserInterface
    public void onEnergyUpdated(boolean isSuccess) {

    }

    @Override //UserInterface
    public void onHeartUpdated(boolean isSuccess) {

    }

    @Override //UserInterface
    public void onCoinUpdated(boolean isSuccess) {

    }

    @Override //UserInterface
    public void onActiveProductsUpdated(boolean isSuccess, String activeProducts) {

    }

    @Override //UserInterface
    public void onUsernameValidate(boolean isSuccess, boolean isDuplicate) {

    }

    @Override //UserInterface
    public void onUsernameUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override //UserInterface
    public void onEmailUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override //UserInterface
    public void onImageSaved(boolean isSuccess, boolean isImageUpload) {

    }

    @Override //UserInterface
    public void onPasswordUpdated(boolean isSuccess) {

    }
}
