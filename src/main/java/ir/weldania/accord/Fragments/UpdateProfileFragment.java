/*
 * Shows a profile-editing screen where the user changes password, username, email or avatar, with
 * each paid change charged in gems. onCreateView inflates the layout, setups binds the views and
 * click handlers, and showData fills them from the user SharedPreferences. A button click goes
 * through onClick to a submit method, which checks the input locally and then shows a confirmation
 * dialog; only on confirmation is the gem balance from MainActivity checked and a UserApiService
 * request started. The service is given this fragment as its UserInterface listener, and the
 * matching callbacks close the loading dialog, store the new value, deduct the gems and show a
 * toast.
 */
package ir.weldania.accord.Fragments;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEditText;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;

import java.io.ByteArrayOutputStream;

public class UpdateProfileFragment extends Fragment implements View.OnClickListener, UserInterface {

    /**
     * Submit buttons for the four editable items, all routed to the single onClick below.
     */
    CustomFancyButton btnSubmitPassword, btnSubmitUsername, btnSubmitEmail, btnUpdateAvatar;
    LinearLayout layoutBack;

    CustomEditText inpUpdateOldPassword, inpUpdateNewPassword, inpUpdateUsername, inpUpdateEmail;
    CircleImageView imgAvatar;

    /**
     * User preferences hold the cached profile: id, username, email, password, gender and avatar
     * flag.
     */
    SharedPreferences spApp, spUser;

    /**
     * One field is reused by every confirm or notice dialog, so the inner click listeners dismiss
     * whichever dialog was built last. dialogLoading is created on confirmation and closed in the
     * result callbacks.
     */
    MaterialDialog dialog, dialogLoading;
    static final String TAG = "ACC9RD";

    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must be inflated into the view field first, because setups and showData both
        // look up children through it.
        view = inflater.inflate(R.layout.fragment_update_profile, container, false);
        setups();
        showData();
        return view;
    }

    private void setups() {
        // Both preference files must be loaded before showData reads spUser.
        spApp = SharedPreference.getAppSharedPreference(getActivity());
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        inpUpdateOldPassword = (CustomEditText) view.findViewById(R.id.inp_update_old_password);
        inpUpdateNewPassword = (CustomEditText) view.findViewById(R.id.inp_update_new_password);
        inpUpdateUsername = (CustomEditText) view.findViewById(R.id.inp_update_username);
        inpUpdateEmail = (CustomEditText) view.findViewById(R.id.inp_update_email);
        imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        btnSubmitPassword = (CustomFancyButton) view.findViewById(R.id.btn_submit_password);
        btnSubmitPassword.setOnClickListener(this);
        btnSubmitUsername = (CustomFancyButton) view.findViewById(R.id.btn_submit_username);
        btnSubmitUsername.setOnClickListener(this);
        btnSubmitEmail = (CustomFancyButton) view.findViewById(R.id.btn_submit_email);
        btnSubmitEmail.setOnClickListener(this);
        btnUpdateAvatar = (CustomFancyButton) view.findViewById(R.id.btn_edit_avatar);
        btnUpdateAvatar.setOnClickListener(this);
        layoutBack = (LinearLayout) view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
    }

    private void showData() {
        // With an uploaded avatar the image is fetched by user id. Otherwise a bundled drawable is
        // chosen by comparing the stored gender with a fixed literal, and any other value,
        // including a missing one, gets the woman drawable.
        if (spUser.getBoolean("user_has_avatar", false)) {
            // The URL is built from the user id, e.g. id 42 gives app_url +
            // "/uploads/avatars/42.jpg". A missing id falls back to 0.
            String imageUrl = getActivity().getString(R.string.app_url) + "/uploads/avatars/" + spUser.getInt("user_id", 0) + ".jpg";
            // Disk and memory caching are turned off, so the fixed per-user URL is fetched again
            // and shows a newly uploaded image instead of a cached one.
            Glide.with(getActivity()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgAvatar);
        } else {
            if (spUser.getString("user_gender", "").equals("مرد"))
                imgAvatar.setImageResource(R.drawable.avatar_man);
            else
                imgAvatar.setImageResource(R.drawable.avatar_woman);
        }
        inpUpdateUsername.setText(spUser.getString("user_username", ""));
        inpUpdateEmail.setText(spUser.getString("user_email", ""));
    }

    private void submitPassword() {
        // Checks run in order: both fields must be non-empty, then the old password must match the
        // locally stored one, then the new one must be long enough. Each failure plays the error
        // sound and shows its own toast.
        if (!inpUpdateOldPassword.getText().toString().equals("") && !inpUpdateNewPassword.getText().toString().equals("")) {
            if (inpUpdateOldPassword.getText().toString().equals(spUser.getString("user_pass", ""))) {
                // The check counts characters, so a 7-character password is rejected and an
                // 8-character one is accepted.
                if (inpUpdateNewPassword.getText().length() >= 8) {
                    dialog = Dialog.buildDialog(getActivity(), "ویرایش کلمه عبور", "آیا برای ویرایش کلمه عبور خود اطمینان دارید ؟", "بله - 20 الماس", "انصراف", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Sound.play_click(getActivity());
                            dialog.dismiss();
                            // The gem balance is checked only after confirmation, and nothing is
                            // deducted here. The 20 gems are subtracted in onPasswordUpdated, and
                            // only if the server reports success.
                            if (((MainActivity) getActivity()).getGem() >= 20) {
                                dialogLoading = Dialog.buildLoadingDialog(getActivity());
                                dialogLoading.show();
                                // Each request gets a new service bound to this fragment, so the
                                // result comes back through the UserInterface callbacks below.
                                UserApiService service = new UserApiService(getActivity(), UpdateProfileFragment.this);
                                // The new password is read from the field when the request is
                                // sent. onPasswordUpdated reads the same field again to cache it.
                                service.updatePassword(spUser.getInt("user_id", 0), inpUpdateNewPassword.getText().toString());
                            } else {
                                showShortageOfGem();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Sound.play_click(getActivity());
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Sound.play_error(getActivity());
                    Toasts.showInfoToast(getActivity(), "رمز عبور جدید باید حداقل ۸ رقم باشد");
                }
            } else {
                Sound.play_error(getActivity());
                Toasts.showInfoToast(getActivity(), "لطفا کلمه عبور قبلی را به درستی وارد کنید");
            }
        } else {
            Sound.play_error(getActivity());
            Toasts.showInfoToast(getActivity(), "لطفا تمامی فیلد های مورد نیاز را وارد کنید");
        }
    }

    private void submitUsername() {
        if (!inpUpdateUsername.getText().toString().equals("")) {
            // Submitting the unchanged stored username is refused, so no request or gem check
            // happens for a no-op change.
            if (!inpUpdateUsername.getText().toString().equals(spUser.getString("user_username", ""))) {
                dialog = Dialog.buildDialog(getActivity(), "ویرایش نام کاربری", "آیا برای ویرایش نام کاربری خود اطمینان دارید ؟", "بله - 20 الماس", "انصراف", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Sound.play_click(getActivity());
                        dialog.dismiss();
                        // The flow matches the password branch: gems are checked against 20 here,
                        // and the deduction happens in onUsernameUpdated.
                        if (((MainActivity) getActivity()).getGem() >= 20) {
                            dialogLoading = Dialog.buildLoadingDialog(getActivity());
                            dialogLoading.show();
                            UserApiService service = new UserApiService(getActivity(), UpdateProfileFragment.this);
                            service.updateUsername(spUser.getInt("user_id", 0), inpUpdateUsername.getText().toString());
                        } else {
                            showShortageOfGem();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Sound.play_click(getActivity());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Sound.play_error(getActivity());
                Toasts.showInfoToast(getActivity(), "برای ویرایش نام کاربری خود را تغییر دهید");
            }
        } else {
            Sound.play_error(getActivity());
            Toasts.showInfoToast(getActivity(), "لطفا نام کاربری را وارد کنید");
        }
    }

    private void submitEmail() {
        // Only equality with the stored email is checked, with no empty-field test. An empty field
        // therefore reaches the confirm dialog whenever the stored email is non-empty.
        if (!inpUpdateEmail.getText().toString().equals(spUser.getString("user_email", ""))) {
            dialog = Dialog.buildDialog(getActivity(), "ویرایش ایمیل", "آیا برای ویرایش ایمیل خود اطمینان دارید ؟", "بله - 20 الماس", "انصراف", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Sound.play_click(getActivity());
                    dialog.dismiss();
                    if (((MainActivity) getActivity()).getGem() >= 20) {
                        dialogLoading = Dialog.buildLoadingDialog(getActivity());
                        dialogLoading.show();
                        UserApiService service = new UserApiService(getActivity(), UpdateProfileFragment.this);
                        service.updateEmail(spUser.getInt("user_id", 0), inpUpdateEmail.getText().toString());
                    } else {
                        showShortageOfGem();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Sound.play_click(getActivity());
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Sound.play_error(getActivity());
            Toasts.showInfoToast(getActivity(), "برای ویرایش ایمیل خود را تغییر دهید");
        }
    }

    private void updateAvatar() {
        // The avatar change is priced at 10 gems in the prompt, and confirmation only checks the
        // balance before opening the image picker.
        dialog = Dialog.buildDialog(getActivity(), "تغییر آواتار", "آیا برای تغییر آواتار خود اطمینان دارید ؟", "بله - 10 الماس", "انصراف", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sound.play_click(getActivity());
                dialog.dismiss();
                // With at least 10 gems the picker flow starts. With fewer, showShortageOfGem
                // replaces the just-dismissed dialog in the shared field.
                if (((MainActivity) getActivity()).getGem() >= 10) {
                    openGallery();
                } else {
                    showShortageOfGem();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sound.play_click(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openGallery() {
        // From API 23 on, the picker is opened only from onRequestPermissionsResult after the
        // CAMERA permission is granted. Older versions open it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {          //Runtime permissions are needed from Marshmallow on
            // Request code 1 must match the check in onRequestPermissionsResult, or the grant
            // result is ignored.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            CropImage.startPickImageActivity(getActivity());
        }
    }

    /**
     * Crops the picked image to an oval with a 1:1 ratio and asks for 320x320 output. The crop is
     * started on the host activity, so the result is delivered there and not to this fragment.
     */
    public void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(320, 320).setRequestedSize(320, 320)
                .start(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty results array, which happens when the request is interrupted, is handled as
            // a denial, as is any non-granted first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(getActivity());
            } else {
                Toasts.showInfoToast(getActivity(), "Camera Permission Denied !");
            }
        }
    }

    /**
     * Encodes a bitmap for upload: it is scaled to a fixed 256x256 without filtering, then
     * compressed as JPEG at quality 50, then Base64-encoded.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Scaling ignores the aspect ratio, so a 320x320 crop becomes 256x256 but a non-square
        // input would be stretched.
        Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
        bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output, so the server side must accept
        // wrapped Base64.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Shows the bitmap right away, before the upload result is known. onImageSaved then reloads it
     * from the server URL on success.
     */
    public void saveUserAvatar(Bitmap bitmap) {
        imgAvatar.setImageBitmap(bitmap);
        String encodedImageData = imageToString(bitmap);
        UserApiService service = new UserApiService(getActivity(), UpdateProfileFragment.this);
        // No loading dialog is shown for this request, unlike the other three updates.
        service.saveUserAvatar(spUser.getInt("user_id", 0), encodedImageData);
    }

    private void showShortageOfGem() {
        Sound.play_error(getActivity());
        // A one-button notice with no negative text or listener. It reuses the shared dialog
        // field, so its OK listener dismisses this notice.
        dialog = Dialog.buildDialog(getActivity(), "کمبود الماس", "متاسفانه موجودی الماس شما برای این ویرایش کافی نمیباشد", "حله", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sound.play_click(getActivity());
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every handled view before dispatch, so the submit methods add
        // only the error sound on failure.
        Sound.play_click(getActivity());
        switch (view.getId()) {
            case R.id.layout_back:
                ((MainActivity) getActivity()).onBack();
                break;
            case R.id.btn_submit_password:
                submitPassword();
                break;
            case R.id.btn_submit_username:
                submitUsername();
                break;
            case R.id.btn_submit_email:
                submitEmail();
                break;
            case R.id.btn_edit_avatar:
                updateAvatar();
                break;
        }
    }

    /**
     * On success the avatar flag is set, so showData loads the remote image the next time this
     * screen opens.
     */
    @Override
    public void onImageSaved(boolean isConnected, boolean success) {
        // isConnected separates a network failure from a server-side upload failure, and each gets
        // its own toast.
        if (isConnected && success) {
            // The context is taken from the avatar view rather than from getActivity() to build
            // the URL and toasts.
            String imageUrl = imgAvatar.getContext().getString(R.string.app_url) + "/uploads/avatars/" + spUser.getInt("user_id", 0) + ".jpg";
            Glide.with(imgAvatar).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgAvatar);
            spUser.edit().putBoolean("user_has_avatar", true).apply();
        } else if (!isConnected) {
            Toasts.showConnectionFailedToast(imgAvatar.getContext());
        } else {
            Toasts.showErrorToast(imgAvatar.getContext(), "در آپلود تصویر خطایی به وجود آمده");
        }
    }

    @Override
    public void onUsernameUpdated(boolean isConnected, boolean isExisted) {
        // The loading dialog is closed first in every outcome, so the screen is never left
        // blocked.
        dialogLoading.dismiss();
        if (isConnected) {
            // isExisted means another account already uses the name. In that case nothing is
            // cached or charged.
            if (!isExisted) {
                // The cached value is read from the input field when this callback runs, not from
                // what was sent.
                spUser.edit().putString("user_username", inpUpdateUsername.getText().toString()).apply();
                Toasts.showSuccessToast(getActivity(), "ویرایش اطلاعات با موفقیت انجام شد");
                ((MainActivity) getActivity()).updateGem(-20);
                ((MainActivity) getActivity()).animateGem(1, 20);
                Sound.play_gem(getActivity());
            } else {
                Sound.play_error(getActivity());
                Toasts.showInfoToast(getActivity(), "نام کاربری وارد شده توسط شخص دیگری استفاده شده است");
            }
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onEmailUpdated(boolean isConnected, boolean isExisted) {
        dialogLoading.dismiss();
        if (isConnected) {
            if (!isExisted) {
                // The email is stored only after the server accepts it, so a duplicate or failed
                // request leaves the old cached email in place.
                spUser.edit().putString("user_email", inpUpdateEmail.getText().toString()).apply();
                Toasts.showSuccessToast(getActivity(), "ویرایش اطلاعات با موفقیت انجام شد");
                ((MainActivity) getActivity()).updateGem(-20);
                ((MainActivity) getActivity()).animateGem(1, 20);
                Sound.play_gem(getActivity());
            } else {
                Sound.play_error(getActivity());
                Toasts.showInfoToast(getActivity(), "ایمیل وارد شده توسط شخص دیگری استفاده شده است");
            }
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onPasswordUpdated(boolean isUpdated) {
        dialogLoading.dismiss();
        // A single flag covers both the network and the server result, so any false value shows
        // the connection-failed toast.
        if (isUpdated) {
            // The new password replaces the cached one, which is what submitPassword compares the
            // old-password field against on later attempts.
            spUser.edit().putString("user_pass", inpUpdateNewPassword.getText().toString()).apply();
            Toasts.showSuccessToast(getActivity(), "ویرایش اطلاعات با موفقیت انجام شد");
            ((MainActivity) getActivity()).updateGem(-20);
            ((MainActivity) getActivity()).animateGem(1, 20);
            Sound.play_gem(getActivity());
            // Both password fields are cleared only on success, so a failed attempt keeps the
            // typed values for a retry.
            inpUpdateOldPassword.setText("");
            inpUpdateNewPassword.setText("");
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    /**
     * This and the remaining UserInterface callbacks have empty bodies. The screen reacts only to
     * the avatar, username, email and password results above.
     */
    @Override
    public void onSignUp(boolean isConnected, boolean isSignedUp, User user) {

    }

    @Override
    public void onSignIn(boolean isConnected, boolean isValid, User user) {

    }

    @Override
    public void onUsernameValidate(boolean isConnected, boolean isDuplicate) {

    }

    @Override
    public void onEmailValidate(boolean isConnected, boolean isExists, boolean isValid) {

    }

    @Override
    public void onPhoneNumberValidate(boolean isConnected, boolean isExists, boolean isValid) {

    }

    @Override
    public void onActiveProductsUpdated(boolean isConnected, String activeProducts) {

    }

    @Override
    public void onCoinUpdated(boolean isUpdated) {

    }

    @Override
    public void onForgotPasswordEmailValidate(boolean isConnected, boolean isExists, boolean isValid) {

    }

    @Override
    public void onForgotPasswordPhoneNumberValidate(boolean isConnected, boolean isExists, boolean isValid) {

    }

    @Override
    public void onPasswordChangedByEmail(boolean isConnected, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override
    public void onPasswordChangedByPhoneNumber(boolean isConnected, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override
    public void onUsedInviteCodeUpdated(boolean isConnected, String error) {

    }

    @Override
    public void onGemUpdated(boolean isUpdated) {

    }

    @Override
    public void onHeartUpdated(boolean isUpdated) {

    }

    @Override
    public void onXpUpdated(boolean isUpdated) {

    }

    @Override
    public void onScoreUpdated(boolean isUpdated) {

    }

    @Override
    public void onEnergyUpdated(boolean isUpdated) {

    }
}
