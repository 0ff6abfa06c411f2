/*
 * Hosts the main screens as fragments in a single container and keeps the coin and gem balances in
 * the user preferences, sending each new total to the server. goToFragment records the shown tag
 * in currentTag; onBack turns that tag plus navigation preferences (is_from, last_fragment,
 * area_is_from, is_from_game_detail) into a target, which goBackTo maps to a fresh fragment. On
 * first creation the start fragment comes from the intent extras, and a matching deep link is
 * verified as a payment return; after recreation the tag is taken from the restored fragment.
 * Service replies come back through the interface callbacks, of which only onFriendsReceived and
 * onActiveProductsUpdated act, each closing the loading dialog its request opened.
 */
package ir.weldania.accord.Activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import ir.weldania.accord.Adapter.FriendPlayAdapter;
import ir.weldania.accord.ApiService.FriendApiService;
import ir.weldania.accord.ApiService.PaymentApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.DataModel.Payment;
import ir.weldania.accord.DataModel.Product;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Fragments.AreaFragment;
import ir.weldania.accord.Fragments.FriendFragment;
import ir.weldania.accord.Fragments.GameRequestFragment;
import ir.weldania.accord.Fragments.HomeFragment;
import ir.weldania.accord.Fragments.ProfileFragment;
import ir.weldania.accord.Fragments.RecordFragment;
import ir.weldania.accord.Fragments.ShopFragment;
import ir.weldania.accord.Fragments.StatisticFragment;
import ir.weldania.accord.Fragments.UpdateProfileFragment;
import ir.weldania.accord.Fragments.WeeklyRankingFragment;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.Interfaces.PaymentInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.Services.BackgroundMusicService;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Host of the fragments: a header with the coin and gem counters, the fragment container and a
 * bottom bar (home, shop, weekly league, profile). It keeps the user's coins and gems, routes the
 * back key by the navigation preferences the fragments write, and receives the results of the
 * avatar picker and cropper and the return of the ZarinPal gateway.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, UserInterface, PaymentInterface, FriendInterface {

    /**
     * spApp holds navigation and app settings; spUser holds the account's id and balances.
     */
    SharedPreferences spApp, spUser;
    /**
     * One instance serves all gem, coin and active product updates; its replies arrive in this
     * activity's UserInterface callbacks.
     */
    UserApiService userApiService;

    CustomTextView txtCoin, txtGem, txtBadge;
    LinearLayout layoutCoin, layoutGem;
    CustomFancyButton btnHome, btnShop, btnLeague, btnProfile;

    /**
     * dialog is built by updateActiveProducts or showBuyDialog, dialogPlay by showPlayDialog;
     * dialogLoading is replaced on each request and closed in that request's callback.
     */
    MaterialDialog dialog, dialogPlay, dialogLoading;
    /**
     * Lives inside dialogPlay's view and is filled by onFriendsReceived.
     */
    RecyclerView listFriendsPlay;

    /**
     * Tag of the fragment in the container; onBack branches on it, and the bottom bar uses it to
     * avoid reloading the tab already shown.
     */
    String currentTag = "home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setups();
        // The header counters are filled from the preferences before any fragment is shown.
        showCoin();
        showGem();
        showBadge();

        if (savedInstanceState != null) {
            // The fragment manager has restored the showing fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (fragment != null) currentTag = fragment.getTag();
            // Returning here also skips the payment check below, so a return link is verified only
            // on first creation.
            return;
        }

        Bundle extras = getIntent().getExtras();
        Uri data = getIntent().getData();

        if (extras != null && extras.getBoolean("is_request_notification", false)) {
            // Set before the fragment opens, so that back from the request screen goes home.
            spApp.edit().putString("last_fragment", "home").apply();
            goToFragment(new GameRequestFragment(), "game_request");
        } else if (extras != null && extras.getBoolean("is_from_game_detail", false)) {
            // GameDetailActivity wrote statistic_is_other_user and statistic_other_user_id.
            goToFragment(new StatisticFragment(), "statistic");
        } else {
            // Any other start, including one with no extras, opens home.
            goToFragment(new HomeFragment(), "home");
        }

        // Only a link with both this scheme and this host counts as the gateway's return; the
        // fragment is chosen first, so the buy dialog appears over it.
        if (data != null && "return".equals(data.getScheme()) && "zarinpalpayment".equals(data.getHost())) {
            verifyPayment(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on each resume and stopped on each pause, so music plays only while this
        // activity is in the foreground.
        if (spApp.getBoolean("music_on", true))
            startService(new Intent(this, BackgroundMusicService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (spApp.getBoolean("music_on", true))
            stopService(new Intent(this, BackgroundMusicService.class));
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void setups() {
        spApp = SharedPreference.getAppSharedPreference(this);
        spUser = SharedPreference.getUserSharedPreference(this);
        userApiService = new UserApiService(this, this);

        txtCoin = findViewById(R.id.txt_coin);
        txtGem = findViewById(R.id.txt_gem);
        txtBadge = findViewById(R.id.txt_badge);
        layoutCoin = findViewById(R.id.layout_coin);
        layoutGem = findViewById(R.id.layout_gem);

        btnHome = findViewById(R.id.btn_home);
        btnHome.setOnClickListener(this);
        btnShop = findViewById(R.id.btn_shop);
        btnShop.setOnClickListener(this);
        btnLeague = findViewById(R.id.btn_league);
        btnLeague.setOnClickListener(this);
        btnProfile = findViewById(R.id.btn_profile);
        btnProfile.setOnClickListener(this);
    }

    /**
     * Replaces the shown fragment. The commit is asynchronous: callers such as ProfileFragment
     * change preferences right after this call, before the new fragment reads them.
     */
    public void goToFragment(Fragment fragment, String tag) {
        currentTag = tag;
        // Stored in app preferences as well as in currentTag.
        spApp.edit().putString("active_fragment", tag).apply();
        // Only the statistic screen opened from a game detail goes back to it.
        if (!tag.equals("statistic"))
            spApp.edit().remove("is_from_game_detail").apply();

        // The tag given here is what onCreate reads back from the restored fragment after
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, tag)
                .commit();
    }

    /**
     * Goes back from the shown fragment to where the navigation preferences say it was opened
     * from; from home it leaves the app.
     */
    public void onBack() {
        switch (currentTag) {
            case "home":
                // Back from home closes this activity.
                finish();
                break;
            case "ranking":
                // is_from falls back to home; goBackTo knows only profile, friend and statistic,
                // so any other stored value also leads home.
                goBackTo(spApp.getString("is_from", "home"));
                break;
            case "game_request":
            case "my_quiz":
                // The request screen and the quiz list share last_fragment, falling back to home.
                goBackTo(spApp.getString("last_fragment", "home"));
                break;
            case "statistic":
                if (spApp.getBoolean("is_from_game_detail", false)) {
                    spApp.edit().remove("is_from_game_detail").apply();
                    // GameDetailActivity loads the game of selected_game_id again.
                    startActivity(new Intent(this, GameDetailActivity.class));
                    // This activity closes rather than staying under the game detail.
                    finish();
                } else {
                    // Here the fallback is profile, unlike the home fallback of the other cases.
                    goBackTo(spApp.getString("last_fragment", "profile"));
                }
                break;
            case "area":
                // area_is_from is removed whenever the play dialog opens, so areas reached from
                // there return home.
                goBackTo(spApp.getString("area_is_from", "home"));
                break;
            case "achievement":
            case "friend":
            case "update_profile":
            case "settings":
            case "my_payment":
                // These screens are only left toward the profile.
                goBackTo("profile");
                break;
            // Every tag not listed, such as shop, weekly_ranking or record, goes home.
            default:
                goBackTo("home");
                break;
        }
    }

    /**
     * Each call builds a new fragment, so the target screen rebuilds itself from preferences;
     * "home" and any unknown value fall to the default.
     */
    private void goBackTo(String from) {
        switch (from) {
            case "profile":
                goToFragment(new ProfileFragment(), "profile");
                break;
            case "friend":
                goToFragment(new FriendFragment(), "friend");
                break;
            case "statistic":
                goToFragment(new StatisticFragment(), "statistic");
                break;
            default:
                goToFragment(new HomeFragment(), "home");
                break;
        }
    }

    public int getGem() {
        // Each getter reads spUser afresh, with 0 when nothing is stored.
        return spUser.getInt("user_gem", 0);
    }

    public int getCoin() {
        return spUser.getInt("user_coin", 0);
    }

    public int getXp() {
        return spUser.getInt("user_xp", 0);
    }

    /**
     * Adds delta (negative to spend) to the gems and sends the new total to the server.
     */
    public void updateGem(int delta) {
        // Example: with 25 gems, delta -10 stores 15, sends 15 and shows 15. onGemUpdated does
        // nothing, so the local value stands whatever the server replies.
        int gem = getGem() + delta;
        spUser.edit().putInt("user_gem", gem).apply();
        userApiService.updateGem(spUser.getInt("user_id", 0), gem);
        showGem();
    }

    /**
     * Adds delta (negative to spend) to the coins and sends the new total to the server.
     */
    public void updateCoin(int delta) {
        // Same as updateGem: with 100 coins, delta 40 stores, sends and shows 140.
        int coin = getCoin() + delta;
        spUser.edit().putInt("user_coin", coin).apply();
        userApiService.updateCoin(spUser.getInt("user_id", 0), coin);
        showCoin();
    }

    public void showCoin() {
        txtCoin.setText(String.valueOf(getCoin()));
    }

    private void showGem() {
        txtGem.setText(String.valueOf(getGem()));
    }

    /**
     * Mode 1: amount was spent, 0: amount was gained. The counter runs from the old balance to the
     * current one.
     */
    public void animateGem(int mode, int amount) {
        // Reads the balance after the change, so the update has to run before the animation.
        animateCounter(txtGem, layoutGem, getGem(), mode, amount);
    }

    public void animateCoin(int mode, int amount) {
        animateCounter(txtCoin, layoutCoin, getCoin(), mode, amount);
    }

    private void animateCounter(CustomTextView txtCounter, View layout, int balance, int mode, int amount) {
        // Example: after spending 10 of 25 gems the balance is 15 and mode 1 runs the counter from
        // 25 down to 15; gaining 10 (mode 0) at 15 runs it from 5 up to 15.
        int from = mode == 1 ? balance + amount : balance - amount;
        ValueAnimator animator = ValueAnimator.ofInt(from, balance);
        animator.setDuration(1000);
        // The animated value is a boxed Integer, which String.valueOf prints as a number.
        animator.addUpdateListener(animation -> txtCounter.setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();

        // A shake for spending and a tada for gaining, with the same one second as the counter.
        YoYo.with(mode == 1 ? Techniques.Shake : Techniques.Tada)
                .duration(1000)
                .playOn(layout);
    }

    /**
     * The profile tab's badge: game requests and achievements ready to collect.
     */
    public void showBadge() {
        // Adds two counts that other screens write to app preferences; with a total of 0 the badge
        // is hidden.
        int num = spApp.getInt("num_of_requests", 0) + spApp.getInt("num_of_ready_to_collect_achievements", 0);
        if (num > 0) {
            txtBadge.setVisibility(View.VISIBLE);
            txtBadge.setText(String.valueOf(num));
        } else {
            txtBadge.setVisibility(View.GONE);
        }
    }

    /**
     * ProductAdapter has charged the coins and filled the type's slot of the active products.
     */
    public void updateActiveProducts(Product product, String activeProducts, String type, String persianType) {
        // Closed in onActiveProductsUpdated.
        dialogLoading = Dialog.buildLoadingDialog(this);
        dialogLoading.show();
        userApiService.updateActiveProducts(spUser.getInt("user_id", 0), activeProducts, type);

        // The message is built now, but the dialog is shown only once the server accepts the
        // update.
        String description = "شتاب دهنده ی " + persianType + " " + product.getValue() + " برابر "
                + product.getLimitDay() + " روزه برای شما فعال شد";
        dialog = Dialog.buildDialog(this, "خرید موفق", description, "حله", null, v -> {
            Sound.play_click(this);
            // Runs the coin counter as spent from balance plus the price down to the balance,
            // which the purchase has already lowered.
            animateCoin(1, product.getPrice());
            dialog.dismiss();
        }, null);
    }

    public void addPayment(int productSaleId, int price, String token, boolean success) {
        // The reply comes to onPaymentAdded, which does nothing with it.
        new PaymentApiService(this, this).addPayment(spUser.getInt("user_id", 0), productSaleId, price, token, success);
    }

    public void showPlayDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_play, null, false);
        // The view is inflated without a parent; the dialog built here holds it.
        dialogPlay = Dialog.buildCustomDialog(this, dialogView);

        CustomFancyButton btnPlayRandom = dialogView.findViewById(R.id.btn_play_random);
        CustomFancyButton btnPlayFriend = dialogView.findViewById(R.id.btn_play_friend);
        CustomFancyButton btnPlayRecord = dialogView.findViewById(R.id.btn_play_record);
        listFriendsPlay = dialogView.findViewById(R.id.list_friends);

        // Games started from this dialog go back to home from the area screen.
        spApp.edit().remove("area_is_from").apply();

        // Each of the three choices starts a different mode from this dialog.
        btnPlayRandom.setOnClickListener(v -> {
            Sound.play_click(this);
            dialogPlay.dismiss();
            // A missing play_type makes AreaAdapter start a normal game.
            spApp.edit().remove("play_type").apply();
            goToFragment(new AreaFragment(), "area");
        });

        btnPlayFriend.setOnClickListener(v -> {
            Sound.play_click(this);
            dialogLoading = Dialog.buildLoadingDialog(this);
            dialogLoading.show();
            // dialogPlay stays open, and onFriendsReceived shows the friends in its list.
            new FriendApiService(this, this).getFriends(spUser.getInt("user_id", 0));
        });

        btnPlayRecord.setOnClickListener(v -> {
            Sound.play_click(this);
            dialogPlay.dismiss();
            goToFragment(new RecordFragment(), "record");
        });

        dialogPlay.show();
    }

    /**
     * Lets other code close the play dialog; before the first showPlayDialog, dialogPlay is null
     * and nothing happens.
     */
    public void dismisDialog() {
        if (dialogPlay != null) dialogPlay.dismiss();
    }

    @Override
    public void onClick(View view) {
        Sound.play_click(this);
        switch (view.getId()) {
            case R.id.btn_home:
                // Tapping the tab already shown does nothing, so its fragment is not rebuilt.
                if (!currentTag.equals("home")) goToFragment(new HomeFragment(), "home");
                break;
            case R.id.btn_shop:
                if (!currentTag.equals("shop")) goToFragment(new ShopFragment(), "shop");
                break;
            case R.id.btn_league:
                if (!currentTag.equals("weekly_ranking")) goToFragment(new WeeklyRankingFragment(), "weekly_ranking");
                break;
            case R.id.btn_profile:
                if (!currentTag.equals("profile")) goToFragment(new ProfileFragment(), "profile");
                break;
        }
    }

    /**
     * The image picker's and the cropper's results go to the fragment that started them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and crops are dropped with no message.
        if (resultCode != RESULT_OK) return;

        // The result goes to whatever fragment is in the container on return, chosen by its class;
        // any other fragment gets nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // A pick with no readable image URI is dropped.
            if (imageUri == null) return;
            if (fragment instanceof HomeFragment)
                ((HomeFragment) fragment).startCropImageActivity(imageUri);
            else if (fragment instanceof StatisticFragment)
                ((StatisticFragment) fragment).startCropImageActivity(imageUri);
            else if (fragment instanceof UpdateProfileFragment)
                ((UpdateProfileFragment) fragment).startCropImageActivity(imageUri);

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result == null) return;
            Bitmap avatar;
            // try-with-resources closes the stream whether or not decoding works.
            try (InputStream in = getContentResolver().openInputStream(result.getUri())) {
                avatar = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // decodeStream gives null for data it cannot decode, so no gems are charged for an
            // image that could not be read.
            if (avatar == null) return;

            // The avatar costs the 10 gems its confirmation dialog names.
            updateGem(-10);
            // Runs after updateGem, so the counter goes from the old balance down to the new one.
            animateGem(1, 10);
            Sound.play_gem(this);

            if (fragment instanceof HomeFragment)
                ((HomeFragment) fragment).saveUserAvatar(avatar);
            else if (fragment instanceof StatisticFragment)
                ((StatisticFragment) fragment).saveUserAvatar(avatar);
            else if (fragment instanceof UpdateProfileFragment)
                ((UpdateProfileFragment) fragment).saveUserAvatar(avatar);
        }
    }

    /**
     * The return of the ZarinPal gateway: when paid, buy_value is credited as buy_type.
     */
    private void verifyPayment(Uri data) {
        // The verification result comes back in this listener.
        ZarinPal.getPurchase(this).verificationPayment(data, new OnCallbackVerificationPaymentListener() {
            @Override
            public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {
                if (isPaymentSuccess) {
                    // Any type but "coin", the empty default included, credits gems.
                    String type = spApp.getString("buy_type", "");
                    // With no stored value the credit is 0.
                    int value = spApp.getInt("buy_value", 0);

                    if (type.equals("coin")) updateCoin(value);
                    else updateGem(value);

                    // The gateway's return does not carry the product sale's id.
                    addPayment(0, paymentRequest == null ? 0 : (int) paymentRequest.getAmount(), refID, true);
                    // The dialog shows the gateway's reference id as the purchase token.
                    showBuyDialog(true, refID, type, value);
                } else {
                    showBuyDialog(false, null, null, 0);
                }
            }
        });
    }

    /**
     * type and value are used only on success, so failures pass null and 0.
     */
    private void showBuyDialog(boolean success, String token, String type, int value) {
        String title, message;
        if (success) {
            if (type.equals("coin")) {
                Sound.play_coin(this);
                message = "خرید شما با موفقیت انجام شد و مقدار " + value + " سکه به حساب شما افزوده شد \n\n" +
                        "توکن خرید شما : " + token;
            } else {
                Sound.play_gem(this);
                message = "خرید شما با موفقیت انجام شد و مقدار " + value + " الماس به حساب شما افزوده شد \n\n" +
                        "توکن خرید شما : " + token;
            }
            title = "خرید موفق";
        } else {
            Sound.play_error(this);
            title = "خرید ناموفق";
            message = "خرید شما ناموفق بود";
        }
        dialog = Dialog.buildDialog(this, title, message, "حله", null, v -> {
            Sound.play_click(this);
            if (success) {
                // The balance already includes value, so the counter runs from balance minus value
                // up to balance.
                if (type.equals("coin")) animateCoin(0, value);
                else animateGem(0, value);
            }
            dialog.dismiss();
        }, null);
        dialog.show();
    }

    //FriendInterface
    @Override
    public void onFriendsReceived(boolean isSuccess, List<Friend> friends) {
        // Closes the dialog opened by the friend button in showPlayDialog.
        dialogLoading.dismiss();
        if (isSuccess) {
            // With no friends only a toast is shown and the list is not made visible here.
            if (friends.size() > 0) {
                listFriendsPlay.setVisibility(View.VISIBLE);
                listFriendsPlay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                listFriendsPlay.setAdapter(new FriendPlayAdapter(this, friends));
            } else {
                Toasts.showInfoToast(this, "شما هنوز دوستی اضافه نکرده اید");
            }
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }

    @Override //FriendInterface
    public void onFriendAdded(boolean isSuccess, String code) {

    }

    @Override //FriendInterface
    public void onFriendRemoved(boolean isSuccess) {

    }

    //UserInterface
    @Override
    public void onActiveProductsUpdated(boolean isSuccess, String activeProducts) {
        dialogLoading.dismiss();
        if (isSuccess) {
            // The active products are stored locally only after the server accepted them, and only
            // then is the success dialog built in updateActiveProducts shown.
            spUser.edit().putString("user_active_products", activeProducts).apply();
            dialog.show();
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }

    @Override //PaymentInterface
    public void onPaymentAdded(boolean isSuccess) {

    }

    @Override //PaymentInterface
    public void onPaymentsReceived(boolean isSuccess, List<Payment> payments) {

    }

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
    public void onUsedInviteCodeUpdated(boolean isSuccess, String error) {

    }

    @Override //UserInterface
    public void onPasswordUpdated(boolean isSuccess) {

    }
}
