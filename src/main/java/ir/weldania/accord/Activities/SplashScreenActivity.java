/*
 * Runs the launch sequence: it reads notification extras from the launching intent, then chains
 * server requests through callbacks, each started only when the previous one succeeds. Without a
 * stored sign-in the chain is app data, then the next screen. With one it is app data, ban check,
 * collected achievement ids, all achievements, the user's statistic, then sign-in with stored
 * credentials, and finally startApp. Fields filled by earlier callbacks (app, achievements,
 * statistic, user) are read by later steps, so the order of the chain matters. Any network failure
 * hides the loading animation and shows a retry button that restarts the chain from the app-data
 * request.
 */
package ir.weldania.accord.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cunoraz.gifview.library.GifView;

import ir.weldania.accord.ApiService.AchievementApiService;
import ir.weldania.accord.ApiService.AppApiService;
import ir.weldania.accord.ApiService.BannedDescriptionApiService;
import ir.weldania.accord.ApiService.StatisticApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEditText;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Achievement;
import ir.weldania.accord.DataModel.App;
import ir.weldania.accord.DataModel.Statistic;
import ir.weldania.accord.DataModel.StatisticRecord;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.AchievementInterface;
import ir.weldania.accord.Interfaces.AppInterface;
import ir.weldania.accord.Interfaces.BannedDescriptionInterface;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.Services.BackgroundMusicService;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Acts as its own listener for five API callback interfaces, so each service built with "this,
 * this" reports its result back to one of the methods below on this activity.
 */
public class SplashScreenActivity extends AppCompatActivity implements AppInterface, UserInterface, BannedDescriptionInterface, AchievementInterface, StatisticInterface {


    GifView gifLoading;
    CustomFancyButton btnRetry;

    SharedPreferences spApp, spUser;
    /**
     * Read from app preferences in onCreate; cleared in onSignIn when the stored password is
     * refused, which sends startApp to the sign-in screen instead.
     */
    boolean isUserSigned;

    AppApiService appApiService;
    App app;
    UserApiService userApiService;
    User user;
    List<Achievement> achievements;
    Statistic statistic;

    /**
     * dialog is reused: showDialogBanned sets it, and showDialogBannedDescription then overwrites
     * it, so later dismiss calls close only the most recent of the two.
     */
    MaterialDialog dialog, dialogLoading;

    /**
     * At most one of these three flags becomes true, chosen by which extra key is checked first in
     * onCreate.
     */
    boolean isFromChatNotification = false;
    boolean isFromGameNotification = false;
    boolean isFromRequestNotification = false;

    /**
     * Notification game id; it stays 0 when the extras carry no "game_id" key, because
     * Bundle.getInt defaults to 0.
     */
    int gameId;

    /**
     * Collected achievement ids as strings; null means the server sent the literal "null", that
     * is, none collected.
     */
    List<String> userCollectedAchievementsId;
    int numOfReadyToCollectAchievements = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Starts the ad SDK with a fixed key; both outcomes are only logged, so the launch chain
        // never waits on them.
        TapsellPlus.initialize(this, "YOUR_TAPSELL_APP_ID", new TapsellPlusInitListener() {
            @Override
            public void onInitializeSuccess(AdNetworks ad) {
                Log.i("ACC9RD", "onInitializeSuccess: ");
            }

            @Override
            public void onInitializeFailed(AdNetworks adNetworks, AdNetworkError adError) {
                Log.i("ACC9RD", "onInitializeFailed: ");
            }
        });

        hideNavbar();

        Bundle extras = getIntent().getExtras();

        // Notification flags are checked in a fixed order: chat first, then game, then request.
        // For a bundle holding both chat and game keys, only the chat flag and game id are taken.
        if (extras != null) {

            if (extras.containsKey("is_chat_notification")) {

                isFromChatNotification = extras.getBoolean("is_chat_notification");
                gameId = extras.getInt("game_id");

            } else if (extras.containsKey("is_game_notification")) {

                isFromGameNotification = extras.getBoolean("is_game_notification");
                gameId = extras.getInt("game_id");

            } else if (extras.containsKey("is_request_notification")) {

                isFromRequestNotification = extras.getBoolean("is_request_notification");
            }
        }

        // setups must run first: it assigns spApp, which removeExtraData and the isUserSigned read
        // on the next lines use.
        setups();
        setupBtnRetry();
        removeExtraData();

        isUserSigned = spApp.getBoolean("user_is_signed", false);


        // The first request is posted on the main looper and runs 50 ms after onCreate returns,
        // not inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                appApiService.getAppData();
            }
        }, 50);

    }

    /**
     * Starts the music service unless the "music_on" preference is false; the default is on.
     * Nothing in this activity calls it.
     */
    private void startBackgroundSong() {
        if (spApp.getBoolean("music_on", true)) {
            startService(new Intent(this, BackgroundMusicService.class));
        }
    }

    private void setups() {
        gifLoading = findViewById(R.id.gif_loading);
        btnRetry = findViewById(R.id.btn_splash_retry);

        spApp = SharedPreference.getAppSharedPreference(this);
        spUser = SharedPreference.getUserSharedPreference(this);

        appApiService = new AppApiService(this, this);
        userApiService = new UserApiService(this, this);
    }

    /**
     * Retry restarts the whole chain at getAppData, so every earlier step is requested again, not
     * just the one that failed.
     */
    private void setupBtnRetry() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(SplashScreenActivity.this);
                gifLoading.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                appApiService.getAppData();
            }
        });
    }

    /**
     * Each launch deletes these three app-preference keys, so any screen reading them finds them
     * absent until they are set again.
     */
    private void removeExtraData() {

        spApp.edit().remove("statistic_is_other_user").apply();
        spApp.edit().remove("statistic_other_user_id").apply();
        spApp.edit().remove("last_fragment").apply();

    }

    /**
     * The dialog cannot be cancelled and neither button continues the launch chain, so the user
     * stays on this screen.
     */
    private void showUpdateDialog(String changeLogs) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null, false);

        Dialog.buildUnCancellableCustomDialog(this, dialogView).show();

        CustomFancyButton btnDownloadFromCafeBazaar = dialogView.findViewById(R.id.btn_download_cafe_bazaar);
        CustomFancyButton btnDownloadFromSite = dialogView.findViewById(R.id.btn_download_site);
        CustomTextView txtChangeLog = dialogView.findViewById(R.id.txt_change_log);

        // On Android N and later the two-argument fromHtml with compact mode is used; older
        // versions fall back to the single-argument form. TextUtils.concat keeps the spans
        // produced from the HTML change log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtChangeLog.setText(TextUtils.concat("تغییرات نسخه ی جدید :\n", Html.fromHtml(changeLogs, Html.FROM_HTML_MODE_COMPACT)));
        } else {
            txtChangeLog.setText(TextUtils.concat("تغییرات نسخه ی جدید :\n", Html.fromHtml(changeLogs)));
        }

        btnDownloadFromCafeBazaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(SplashScreenActivity.this);
                Uri uri = Uri.parse("https://cafebazaar.ir/app/ir.weldania.accord");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnDownloadFromSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(SplashScreenActivity.this);
                Uri uri = Uri.parse("https://downloads.example/app.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    //AppInterface
    @Override
    public void onAppDataReceived(boolean isSuccess, App app) {

        // On success the server's app code is saved right away, before the version check, so it is
        // stored even when the update dialog stops the chain.
        if (isSuccess) {
            this.app = app;
            spApp.edit().putString("app_code", app.getAppCode()).apply();

            // Installed version compared with the server's latest. For example, a server value of
            // 19 is greater than 18 and shows the update dialog; 18 or less continues the chain.
            int appVersionCode = 18;

            if (appVersionCode < app.getAppLastVersionCode()) {
                showUpdateDialog(app.getAppLastVersionChangeLog());
            } else {

                if (isUserSigned) {
                    // Signed-in users are checked for a ban using the stored id; user_id defaults
                    // to 0 when the key is missing.
                    appApiService.isUserBanned(spUser.getInt("user_id", 0));
                } else {

                    startApp();
                }
            }

        } else {

            connectionFailed();
        }
    }

    @Override //AppInterface
    public void onIsUserBannedReceived(boolean isSuccess, boolean isBanned, String banReason, String banExpirationDate) {
        // Not banned leads to the achievement requests; banned shows the blocking dialog and stops
        // the chain there.
        if (isSuccess) {
            if (!isBanned) {

                getUserCollectedAchievements();

            } else {

                showDialogBanned(banReason, banExpirationDate);
            }
        } else {

            connectionFailed();

        }
    }

    private void showDialogBanned(String banReason, String banExpirationDate) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_banned, null, false);

        dialog = Dialog.buildUnCancellableCustomDialog(this, dialogView);

        CustomTextView txtDescription = dialogView.findViewById(R.id.txt_description);
        CustomFancyButton btnSendDescription = dialogView.findViewById(R.id.btn_send_description);
        CustomFancyButton btnDone = dialogView.findViewById(R.id.btn_done);

        // The server date is parsed as "yyyy-MM-dd HH:mm" in the device locale and shown in the
        // Persian calendar. If parsing throws, the stack trace is logged and the description text
        // is never set.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        PersianDateFormat persianDateFormat = new PersianDateFormat("l j F Y ساعت i : H");

        try {
            Date date = simpleDateFormat.parse(banExpirationDate);
            txtDescription.setText("دلیل مسدود شدن : \n" + banReason + "\nزمان رفع محدودیت :\n" + persianDateFormat.format(new PersianDate(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        dialog.show();

        // Done closes the dialog and finishes the activity, which ends the launch without opening
        // another screen.
        btnDone.setOnClickListener(v -> {
            Sound.play_click(this);
            dialog.dismiss();
            finish();
        });

        btnSendDescription.setOnClickListener(v -> {
            Sound.play_click(this);
            showDialogBannedDescription();
        });

    }

    /**
     * Opened on top of the ban dialog, which stays shown underneath; cancel dismisses only this
     * description dialog and returns to it.
     */
    private void showDialogBannedDescription() {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_banned_description, null, false);

        dialog = Dialog.buildUnCancellableCustomDialog(this, dialogView);

        CustomEditText inpDescription = dialogView.findViewById(R.id.inp_description);
        CustomFancyButton btnDone = dialogView.findViewById(R.id.btn_done);
        CustomFancyButton btnCancel = dialogView.findViewById(R.id.btn_cancel);

        dialog.show();

        btnDone.setOnClickListener(v -> {
            Sound.play_click(this);

            // An empty description only shows an info toast. Any other text shows a loading dialog
            // and submits the text with the stored user id; the result arrives in
            // onDescriptionSubmitted.
            if (!inpDescription.getText().toString().equals("")) {

                dialogLoading = Dialog.buildLoadingDialog(this);
                dialogLoading.show();

                new BannedDescriptionApiService(this, this).submitDescription(spUser.getInt("user_id", 0), inpDescription.getText().toString());
            } else
                Toasts.showInfoToast(this, "لطفا توضیحات خود را وارد کنید");
        });

        btnCancel.setOnClickListener(v -> {
            Sound.play_click(this);
            dialog.dismiss();
        });
    }

    //BannedDescriptionInterface
    @Override
    public void onDescriptionSubmitted(boolean isSuccess) {

        // The loading dialog is closed in both outcomes, since submitDescription always precedes
        // this callback.
        dialogLoading.dismiss();

        // On success the description dialog closes, two toasts show, and the activity finishes
        // 1500 ms later so the toasts can appear first. On failure the description dialog stays
        // open, so the user can press done again.
        if (isSuccess) {

            dialog.dismiss();

            Toasts.showSuccessToast(this, "توضیحات شما با موفقیت ثبت شد");

            Toasts.showSuccessToast(this, "پیگیری توضیحات به زودی انجام خواهد شد");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);

        } else {

            Toasts.showConnectionFailedToast(this);

        }
    }

    private void getUserCollectedAchievements() {

        new AchievementApiService(this, this).getAchievementsByUserId(spUser.getInt("user_id", 0));

    }

    //AchievementInterface
    @Override
    public void onUserAchievementsReceived(boolean isSuccess, String ids) {
        // ids arrives as a comma-separated string. For example, "3,7,12" becomes a list of three
        // ids, while the literal "null" sets the field to null, which later skips the subtraction.
        if (isSuccess) {

            if (!ids.equals("null")) {

                userCollectedAchievementsId = new ArrayList<>(Arrays.asList(ids.split(",")));

            } else {

                userCollectedAchievementsId = null;

            }

            getAchievements();

        } else {

            connectionFailed();

        }
    }

    private void getAchievements() {

        new AchievementApiService(this, this).getAchievements();

    }

    //AchievementInterface
    @Override
    public void onAchievementsReceived(boolean isSuccess, List<Achievement> list) {
        if (isSuccess) {

            // Kept for setNumReadyToCollectAchievements, which runs only after the statistic also
            // arrives.
            this.achievements = list;

            getStatistic();

        } else {

            connectionFailed();

        }
    }

    private void getStatistic() {

        new StatisticApiService(this, this).getStatistic(spUser.getInt("user_id", 0));

    }

    //StatisticInterface
    @Override
    public void onStatisticReceived(boolean isSuccess, Statistic statistic) {
        if (isSuccess) {

            // Stored before the count below, since the counting loop reads this field.
            this.statistic = statistic;

            setNumReadyToCollectAchievements();

        } else {

            connectionFailed();

        }
    }

    //StatisticInterface
    @Override
    public void onStatisticRecordReceived(boolean isSuccess, StatisticRecord statisticRecord) {

    }

    private void setNumReadyToCollectAchievements() {

        // start counting from zero so a retry does not add to a previous count
        numOfReadyToCollectAchievements = 0;

        // Counts achievements whose threshold the user's statistic meets, matching each type
        // string to one statistic field; types not listed here are not counted. For example, with
        // "play" 10 and "win" 5 achievements, 12 games played and 3 won, only the play one counts,
        // giving 1.
        for (int i = 0; i < achievements.size(); i++) {

            Achievement achievement = achievements.get(i);

            if (achievement.getType().equals("play")) {

                if (statistic.getGamesPlayed() >= achievement.getValue()) {

                    numOfReadyToCollectAchievements++;

                }

            } else if (achievement.getType().equals("win")) {

                if (statistic.getGamesWon() >= achievement.getValue()) {

                    numOfReadyToCollectAchievements++;

                }

            } else if (achievement.getType().equals("score")) {

                if (statistic.getUserScore() >= achievement.getValue()) {

                    numOfReadyToCollectAchievements++;

                }

            } else if (achievement.getType().equals("level")) {

                if (statistic.getUserLevel() >= achievement.getValue()) {

                    numOfReadyToCollectAchievements++;

                }

            } else if (achievement.getType().equals("buy")) {


                if (statistic.getProductBuy() >= achievement.getValue()) {

                    numOfReadyToCollectAchievements++;

                }

            } else if (achievement.getType().equals("play_record")) {

                if (statistic.getGamesRecordPlayed() >= achievement.getValue()) {

                    numOfReadyToCollectAchievements++;

                }

            }
        }

        // Ids already collected are subtracted from the count of reached thresholds. Continuing
        // the example, one collected id turns 1 into 0.
        if (userCollectedAchievementsId != null) {

            numOfReadyToCollectAchievements = numOfReadyToCollectAchievements - userCollectedAchievementsId.size();
        }

        // Stored in app preferences for use after this screen, then the chain continues with
        // sign-in using the stored username and password.
        spApp.edit().putInt("num_of_ready_to_collect_achievements", numOfReadyToCollectAchievements).apply();

        userApiService.signIn(spUser.getString("user_username", ""), spUser.getString("user_pass", ""));
    }

    //AchievementInterface
    @Override
    public void onAchievementAdded(boolean isSuccess) {

    }

    //UserInterface
    @Override
    public void onSignIn(boolean isSuccess, boolean isValid, User user) {

        // Valid credentials store the returned user for startApp. A successful call with invalid
        // credentials still continues, but as signed out. Only a failed call shows retry.
        if (isSuccess && isValid) {

            this.user = user;

            startApp();

        } else if (isSuccess) {

            // the stored password was refused, so the user signs in again
            isUserSigned = false;
            startApp();

        } else {

            connectionFailed();
        }

    }

    /**
     * Empty implementations below satisfy UserInterface; this screen only acts on onSignIn.
     */
    @Override  //UserInterface
    public void onSignUp(boolean isSuccess, boolean isSignedUp, User user) {

    }

    @Override  //UserInterface
    public void onUsernameUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override   //UserInterface
    public void onEmailUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override   //UserInterface
    public void onUsedInviteCodeUpdated(boolean isSuccess, String error) {

    }

    @Override  //UserInterface
    public void onActiveProductsUpdated(boolean isSuccess, String activeProducts) {

    }

    @Override  //UserInterface
    public void onPasswordUpdated(boolean isSuccess) {

    }

    @Override
    public void onPasswordChangedByEmail(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override  //UserInterface
    public void onPasswordChangedByPhoneNumber(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override  //UserInterface
    public void onImageSaved(boolean isSuccess, boolean isNew) {

    }

    @Override //UserInterface
    public void onEmailValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override   //UserInterface
    public void onForgotPasswordEmailValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override  //UserInterface
    public void onForgotPasswordPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override   //UserInterface
    public void onUsernameValidate(boolean isSuccess, boolean isDuplicate) {

    }

    @Override   //UserInterface
    public void onPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override  //UserInterface
    public void onCoinUpdated(boolean isSuccess) {

    }

    @Override   //UserInterface
    public void onGemUpdated(boolean isSuccess) {

    }

    @Override    //UserInterface
    public void onScoreUpdated(boolean isSuccess) {

    }

    @Override    //UserInterface
    public void onXpUpdated(boolean isSuccess) {

    }

    @Override   //UserInterface
    public void onEnergyUpdated(boolean isSuccess) {

    }

    @Override   //UserInterface
    public void onHeartUpdated(boolean isSuccess) {

    }


    /**
     * Whenever isUserSigned is true here, user was set by a valid onSignIn, because that is the
     * only signed-in path that reaches this method. The signed-out path reaches it straight from
     * onAppDataReceived or from a refused password.
     */
    private void startApp() {

        Intent intent;
        SharedPreferences.Editor editorApp = spApp.edit();
        SharedPreferences.Editor editorUser = spUser.edit();

        // App rules and the SMS number are saved for both signed-in and signed-out users; each put
        // is applied at once and the editor is applied again at the end.
        editorApp.putString("app_rules", app.getAppRules()).apply();
        editorApp.putString("sms_number", app.getSmsNumber()).apply();

        if (isUserSigned) {

            // Refreshes every cached user field from the server's copy, so later screens read
            // current values from user preferences.
            editorUser.putInt("user_id", user.getId());
            editorUser.putString("user_phone_number", user.getPhoneNumber());
            editorUser.putString("user_username", user.getUsername());
            editorUser.putString("user_pass", user.getPassword());
            editorUser.putString("user_gender", user.getGender());

            // An email ending with the fixed suffix is stored as an empty string; any other
            // address is stored as is.
            if (user.getEmail().endsWith("@app-maker.example")) {
                editorUser.putString("user_email", "");
            } else {
                editorUser.putString("user_email", user.getEmail());
            }

            editorUser.putString("user_active_products", user.getActiveProducts());

            // activeProducts must be a JSON object with "score" and "xp" objects, each with an
            // "id". The string "null" as the id marks no active product; otherwise its bought time
            // and detail value and day limit are saved. A JSONException is only logged, so keys
            // put before the failure are still applied and the user fields after the block are
            // still written.
            try {
                JSONObject jsonObject = new JSONObject(user.getActiveProducts());
                JSONObject objectScore = jsonObject.getJSONObject("score");
                JSONObject objectXp = jsonObject.getJSONObject("xp");

                if (objectScore.getString("id").equals("null")) {

                    editorUser.putBoolean("user_has_active_score", false);

                } else {

                    editorUser.putBoolean("user_has_active_score", true);
                    editorUser.putString("user_active_score_bought", objectScore.getString("bought"));
                    JSONObject objectDetail = objectScore.getJSONObject("detail");
                    editorUser.putFloat("user_active_score_value", (float) objectDetail.getDouble("value"));
                    editorUser.putInt("user_active_score_limit_day", objectDetail.getInt("limit_day"));
                }

                if (objectXp.getString("id").equals("null")) {

                    editorUser.putBoolean("user_has_active_xp", false);

                } else {

                    editorUser.putBoolean("user_has_active_xp", true);
                    editorUser.putString("user_active_xp_bought", objectXp.getString("bought"));
                    JSONObject objectDetail = objectXp.getJSONObject("detail");
                    editorUser.putFloat("user_active_xp_value", (float) objectDetail.getDouble("value"));
                    editorUser.putInt("user_active_xp_limit_day", objectDetail.getInt("limit_day"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            editorUser.putInt("user_xp", user.getXp());
            editorUser.putInt("user_coin", user.getCoin());
            editorUser.putInt("user_gem", user.getGem());
            editorUser.putInt("user_score", user.getScore());
            editorUser.putInt("user_score_week", user.getScoreWeek());
            editorUser.putInt("user_record", user.getRecord());
            editorUser.putInt("user_record_week", user.getRecordWeek());
            editorUser.putInt("user_energy", user.getEnergy());
            editorUser.putInt("user_heart", user.getHeart());
            editorUser.putString("user_self_invite_code", user.getSelfInviteCode());
            editorUser.putString("user_used_invite_code", user.getUsedInviteCode());

            // The avatar flag is false only when the URL is the literal string "null".
            if (user.getAvatarUrl().equals("null")) {
                editorUser.putBoolean("user_has_avatar", false);
            } else {
                editorUser.putBoolean("user_has_avatar", true);
            }

            // Chat and game notifications open the game detail screen for gameId and also save it
            // as the selected game. A request notification opens the main screen with its flag,
            // and no notification opens the main screen plainly.
            if (isFromGameNotification || isFromChatNotification) {

                intent = new Intent(SplashScreenActivity.this, GameDetailActivity.class);
                intent.putExtra("game_id", gameId);
                editorApp.putInt("selected_game_id", gameId);

                if (isFromGameNotification) {

                    intent.putExtra("is_game_notification", true);

                } else if (isFromChatNotification) {

                    intent.putExtra("is_chat_notification", true);

                }

            } else if (isFromRequestNotification) {

                intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                intent.putExtra("is_request_notification", true);

            } else {

                intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            }


        } else {
            // Signed-out users, or users whose stored password was refused, go to the sign-in
            // screen.
            intent = new Intent(SplashScreenActivity.this, SignActivity.class);
        }


        // All pending user and app edits are applied before the next activity starts and this one
        // finishes, so it cannot be returned to with back.
        editorUser.apply();
        editorApp.apply();

        startActivity(intent);
        finish();
    }

    /**
     * Shared failure handler for every step of the chain: it swaps the loading animation for the
     * retry button.
     */
    private void connectionFailed() {
        gifLoading.setVisibility(View.GONE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * On KitKat and later this hides the status and navigation bars in sticky immersive mode. The
     * listener re-applies the same flags whenever the system clears the fullscreen flag, so the
     * bars hide again.
     */
    private void hideNavbar() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);// hide status bar
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }

                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returning, for example after a dialog or another window, can restore the system
        // bars, so the same immersive flags are set again here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

    }

}
