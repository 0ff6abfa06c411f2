/*
 * Drives the home screen: it shows the signed-in user's avatar, level progress, score, energy and
 * hearts from shared preferences, runs countdown timers that refill energy every 90 minutes up to
 * 5 and hearts every 3 hours up to 3, and fills ranking and game lists from the server. Loading is
 * a chain of callbacks: the all-time nearby ranking request leads to the weekly one, then my-turn,
 * opponent-turn and finished games, then game requests and finally notifications, with
 * rankingListType deciding which ranking list a reply fills. onStop saves each meter's progress
 * and the exit time so setupEnergyTimer and setupHeartTimer can credit the elapsed time on the
 * next onStart. A broadcast receiver restarts parts of the chain when a game ends, a friend
 * request is accepted or a chat arrives, and the avatar can be replaced by cropping an image and
 * uploading it as Base64 JPEG.
 */
package ir.weldania.accord.Fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.GameAdapter;
import ir.weldania.accord.Adapter.HomeRankingAdapter;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.ApiService.GameRequestApiService;
import ir.weldania.accord.ApiService.NotificationApiService;
import ir.weldania.accord.ApiService.RankingApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.GameRequest;
import ir.weldania.accord.DataModel.Notification;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.DataModel.UserRanking;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.Interfaces.NotificationInterface;
import ir.weldania.accord.Interfaces.RankingInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the listener interfaces of several API service classes; each service is constructed
 * with this fragment and reports its results through the callbacks below, of which only some do
 * any work.
 */
public class HomeFragment extends Fragment implements View.OnClickListener
        ,UserInterface,
        RankingInterface,
        GameInterface,
        GameRequestInterface,
        NotificationInterface{

    static final String TAG = "ACC9RD";
    /**
     * Captured in onAttach; the timer callbacks and updateEnergy and updateHeart use this context
     * instead of getActivity().
     */
    Context mContext;
    /**
     * spUser holds the cached profile (id, credentials, xp, score, energy, heart); spEnergy and
     * spHeart each hold millis_fulled and exit_date for their meter; spApp holds screen-level
     * values such as is_from, last_fragment and num_of_requests.
     */
    SharedPreferences spUser, spEnergy,spHeart, spApp;
    CountDownTimer timerEnergy,timerHeart;
    /**
     * Milliseconds until the next unit refills; onTick keeps them current so onStop can turn them
     * into a saved progress value.
     */
    long energyMillisLeft = 0, heartMillisLeft = 0;
    /**
     * dialogLoading is built by a near_me ranking request and dismissed at the end or failure of
     * the load chain; dialog holds whichever confirm, help or notification dialog was built last.
     */
    MaterialDialog dialog,dialogLoading;
    /**
     * Filled by calculateLevel; pre_xp_needed and next_xp_needed are the xp thresholds where the
     * current and the next level start.
     */
    int current_level, current_level_needed, next_level, pre_xp_needed, next_xp_needed;
    float current_xp, left_to_next_level, percentage_of_passed_level, passed_from_pre_level;
    View view;

    CustomTextView txtXp, txtScore, txtLevel, txtEnergy,txtHeart,txtRecord,txtEnergyCountdown, txtHeartCountdown;
    CustomTextView txtRequests;
    CustomEnTextView txtUsername;
    CircleImageView imgAvatar;
    RelativeLayout imgLevel,layoutRequests, layoutOpponentTurnGames, layoutMyTurnGames, layoutFinishedGames,layoutRanking,layoutRankingWeek;
    RecyclerView listNearMeRanking, listNearMeWeekRanking, listMyTurnGames, listOpponentTurnGames, listFinishedGames;
    CustomFancyButton btnRequests,btnPlayNormal;
    NestedScrollView scrollView;
    ImageView imgEnergy;

    FloatingActionButton btnFreeCoin;
    RelativeLayout layoutAvatar;

    AnimateHorizontalProgressBar pbXp, pbEnergy,pbHeart;

    SwipyRefreshLayout refreshLayout;

    /**
     * Tells onNearMeRankingReceived which list a reply belongs to: near_me for all-time,
     * near_me_week for weekly; it is switched to near_me_week before the weekly request goes out.
     */
    String rankingListType = "near_me";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Registered here and unregistered in onDestroy; broadcasts with this action go to
        // myReceiver.
        getActivity().registerReceiver(myReceiver, new IntentFilter("INTENT_FILTER"));
        // setups must run first because every later step reads the views and preferences it
        // assigns, and calculateLevel must precede showData, which prints the level fields.
        setups();
        calculateLevel();
        showData();
        onRefresh();
        // Starts the load chain that the ranking, game, request and notification callbacks
        // continue.
        getDataFromApiService(rankingListType);
        setupScrollView();
        return view;
    }

    @Override
    public void onStart() {
        // Both timers are rebuilt from the saved exit state each time the fragment starts, before
        // the superclass call; the views they update already exist from onCreateView.
        setupEnergyTimer();
        setupHeartTimer();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Saves progress toward full as one number: whole units times the 5,400,000 ms interval
        // plus the part of the current interval already elapsed. With 2 energy and 1,000,000 ms
        // left: 2 * 5,400,000 + 4,400,000 = 15,200,000. A full meter saves 27,000,000, five
        // intervals.
        int user_energy = spUser.getInt("user_energy", 0);
        long millis_fulled = user_energy != 5 ? user_energy * 5400000 + (5400000 - energyMillisLeft) : 27000000;
        spEnergy.edit().putLong("millis_fulled",millis_fulled).apply();
        // The exit time lets setupEnergyTimer add the time spent away to millis_fulled.
        spEnergy.edit().putLong("exit_date",new Date().getTime()).apply();
        // The running timer stops here; on the next start the saved values take over from it.
        if (timerEnergy != null) timerEnergy.cancel();

        // While is_stop_to_play_record is true the heart state is not saved and its timer keeps
        // running.
        if(!spApp.getBoolean("is_stop_to_play_record",false)){
            int user_heart = spUser.getInt("user_heart", 0);
            // Same scheme with 10,800,000 ms units: 1 heart and 3,000,000 ms left gives 10,800,000
            // + 7,800,000 = 18,600,000; a full meter saves 32,400,000.
            long millis_fulled_heart = user_heart != 3 ? user_heart * 10800000 + (10800000 - heartMillisLeft) : 32400000;
            spHeart.edit().putLong("millis_fulled",millis_fulled_heart).apply();
            spHeart.edit().putLong("exit_date",new Date().getTime()).apply();
            if (timerHeart != null) timerHeart.cancel();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(myReceiver);
    }

    private void setups() {
        spApp = SharedPreference.getAppSharedPreference(getActivity());
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        spEnergy = SharedPreference.getEnergySharedPreference(getActivity());
        spHeart = SharedPreference.getHeartSharedPreference(getActivity());

        scrollView = view.findViewById(R.id.scrollview);

        imgLevel = view.findViewById(R.id.img_level);
        // Every listener set in this method routes to onClick, which dispatches by view id.
        imgLevel.setOnClickListener(this);

        layoutRequests = view.findViewById(R.id.layout_requests);
        layoutOpponentTurnGames = view.findViewById(R.id.layout_opponent_turn_games);
        layoutMyTurnGames = view.findViewById(R.id.layout_my_turn_games);
        layoutFinishedGames = view.findViewById(R.id.layout_finished_games);

        layoutRanking = view.findViewById(R.id.layout_home_ranking);
        layoutRanking.setOnClickListener(this);

        layoutRankingWeek = view.findViewById(R.id.layout_home_ranking_week);
        layoutRankingWeek.setOnClickListener(this);

        listOpponentTurnGames = view.findViewById(R.id.list_opponent_turn_games);
        listMyTurnGames = view.findViewById(R.id.list_my_turn_games);
        listFinishedGames = view.findViewById(R.id.list_finished_games);

        listNearMeRanking = view.findViewById(R.id.list_near_me_ranking);
        listNearMeWeekRanking  =view.findViewById(R.id.list_near_me_week_ranking);

        layoutAvatar = view.findViewById(R.id.layout_avatar);
        layoutAvatar.setOnClickListener(this);

        imgAvatar = view.findViewById(R.id.img_avatar);

        txtUsername =  view.findViewById(R.id.txt_username);

        txtRecord = view.findViewById(R.id.txt_record);
        txtXp = view.findViewById(R.id.txt_xp);
        txtScore = view.findViewById(R.id.txt_score);
        txtLevel = view.findViewById(R.id.txt_level);
        txtEnergy = view.findViewById(R.id.txt_energy);
        txtHeart = view.findViewById(R.id.txt_heart);
        imgEnergy = view.findViewById(R.id.img_energy);
        txtEnergyCountdown = view.findViewById(R.id.txt_energy_countdown);
        txtHeartCountdown = view.findViewById(R.id.txt_heart_countdown);

        pbXp = view.findViewById(R.id.pb_xp);
        pbEnergy = view.findViewById(R.id.pb_energy);
        pbEnergy.setOnClickListener(this);
        pbHeart = view.findViewById(R.id.pb_heart);
        pbHeart.setOnClickListener(this);

        txtRequests = view.findViewById(R.id.txt_requests);
        btnRequests = view.findViewById(R.id.btn_requests);
        btnRequests.setOnClickListener(this);
        btnPlayNormal = view.findViewById(R.id.btn_play_normal);
        btnPlayNormal.setOnClickListener(this);
        btnFreeCoin = view.findViewById(R.id.btn_free_coins);
        btnFreeCoin.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refresh);
    }

    private void onRefresh() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe spinner is cleared at once; progress is shown by the loading dialog
                // that the near_me request opens.
                refreshLayout.setRefreshing(false);
                // Resetting the type makes the reply fill the all-time list and rerun the whole
                // chain.
                rankingListType = "near_me";
                getDataFromApiService(rankingListType);
            }
        });
    }

    /**
     * Bounces the free coin button at 1,500 ms per bounce with a repeat count of 6.
     */
    private void animateFreeCoinBtn() {
        YoYo.with(Techniques.Bounce)
                .duration(1500)
                .repeat(6)
                .playOn(view.findViewById(R.id.btn_free_coins));
    }

    private void setupScrollView() {
        scrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scrolling down (scrollY growing) fades the free coin button out, any
                        // other change fades it in; each scroll event starts a new 200 ms fade.
                        if (oldScrollY < scrollY)
                            hideBtnFreeCoin();
                        else
                            showBtnFreeCoin();
                    }
                });
    }

    private void hideBtnFreeCoin(){
        YoYo.with(Techniques.FadeOut)
                .duration(200)
                .playOn(view.findViewById(R.id.btn_free_coins));
    }

    private void showBtnFreeCoin(){
        YoYo.with(Techniques.FadeIn)
                .duration(200)
                .playOn(view.findViewById(R.id.btn_free_coins));
    }

    private void getDataFromApiService(String type) {
        RankingApiService rankingApiService = new RankingApiService(getActivity(), this);
        // Only the near_me request builds and shows a new loading dialog; the near_me_week request
        // runs while that dialog is still open. Any other type sends nothing.
        if (type.equals("near_me")) {
            dialogLoading = Dialog.buildLoadingDialog(getActivity());
            dialogLoading.show();
            // The ranking is centred on the cached score, with all for the all-time list and week
            // for the weekly one.
            rankingApiService.getNearMeRanking(spUser.getInt("user_score", 0), "all");
        } else if (type.equals("near_me_week")) {
            rankingApiService.getNearMeRanking(spUser.getInt("user_score", 0), "week");
        }
    }

    private void getGamesFromApiService(String type,boolean is_loading) {
        // is_loading reshows the existing dialogLoading, so a near_me ranking request must have
        // built it earlier, as onCreateView does. The reply arrives in the callback for the chosen
        // type; unknown types send nothing.
        if(is_loading) dialogLoading.show();
        GameApiService gameApiService = new GameApiService(getActivity(), this);
        if (type.equals("my_turn")) {
            gameApiService.getMyTurnGames(spUser.getInt("user_id", 0));
        } else if (type.equals("opponent_turn")) {
            gameApiService.getOpponentTurnGames(spUser.getInt("user_id", 0));
        } else if (type.equals("finished")) {
            gameApiService.getFinishedGames(spUser.getInt("user_id", 0));
        }
    }

    private void getRequestFromApiService() {
        // The reply arrives in onGameRequestsReceived.
        GameRequestApiService gameRequestApiService = new GameRequestApiService(getActivity(), this);
        gameRequestApiService.getGameRequests(spUser.getInt("user_id", 0),-1);
    }

    private void calculateLevel() {
        // Level thresholds follow xp = 50 * L * (L - 1), so level 1 starts at 0, level 2 at 100
        // and level 3 at 300; the next line inverts that formula and truncates.
        current_xp = spUser.getInt("user_xp", 0);

        // Example: 150 xp gives sqrt((300 + 25) * 100) ≈ 180.3, then (180.3 + 50) / 100 ≈ 2.3, so
        // level 2; 0 xp gives sqrt(2500) = 50 and level 1.
        current_level = (int) ((Math.sqrt((current_xp * 2 + 25) * 100) + 50) / 100);
        next_level = current_level + 1;

        // (L² + L) / 2 * 100 - L * 100 is where level L starts; for level 2 that is 300 - 200 =
        // 100.
        double xp = Math.pow(current_level, 2) + current_level;
        xp = xp / 2;
        xp = xp * 100;
        xp = xp - current_level * 100;
        pre_xp_needed = (int) xp;

        // Same formula for the next level; for level 3: (9 + 3) / 2 * 100 - 300 = 300.
        xp = Math.pow(next_level, 2) + next_level;
        xp = xp / 2;
        xp = xp * 100;
        xp = xp - next_level * 100;
        next_xp_needed = (int) xp;

        left_to_next_level = next_xp_needed - current_xp;

        passed_from_pre_level = current_xp - pre_xp_needed;

        // Width of the current level, equal to 100 * L; with 150 xp, 50 of 200 xp are passed, so
        // the percentage is 25.
        current_level_needed = next_xp_needed - pre_xp_needed;

        percentage_of_passed_level = passed_from_pre_level * 100 / current_level_needed;
    }

    private void showData() {
        // The avatar URL stays the same after each upload, so both Glide caches are skipped and
        // the current file is fetched every time.
        if (spUser.getBoolean("user_has_avatar",false)) {
            String url =getActivity().getString(R.string.app_url)+"/uploads/avatars/" + spUser.getInt("user_id",0) + ".jpg";
            Glide.with(getActivity())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgAvatar);
        } else {
            // Without an uploaded avatar, the stored gender is compared with a fixed value to pick
            // the man image; an empty or any other value gives the woman image.
            if (spUser.getString("user_gender", "").equals("مرد"))
                imgAvatar.setImageResource(R.drawable.avatar_man);
            else
                imgAvatar.setImageResource(R.drawable.avatar_woman);
        }

        txtUsername.setText(spUser.getString("user_username", ""));
        txtRecord.setText("رکورد " + spUser.getInt("user_record",0));
        txtLevel.setText(String.valueOf(current_level));
        txtScore.setText(spUser.getInt("user_score", 0) + " امتیاز");
        // Shown as level width / progress, e.g. " 200 / 50" for 150 xp.
        txtXp.setText(" " + current_level_needed + " / " + (int) passed_from_pre_level);
        pbXp.setProgress((int) percentage_of_passed_level);
        txtEnergy.setText(spUser.getInt("user_energy",0)+" / 5");
        txtHeart.setText(spUser.getInt("user_heart",0)+" / 3");
        pbEnergy.setProgress(spUser.getInt("user_energy",0));
        pbHeart.setProgress(spUser.getInt("user_heart",0));
        setupUserEnergyImage( spUser.getInt("user_energy",0));

        // Countdowns are visible only while a meter is below its maximum of 5 energy or 3 hearts.
        if (spUser.getInt("user_energy",0) != 5) {
            txtEnergyCountdown.setVisibility(View.VISIBLE);
        } else {
            txtEnergyCountdown.setVisibility(View.GONE);
        }

        if(spUser.getInt("user_heart",0) != 3){
            txtHeartCountdown.setVisibility(View.VISIBLE);
        } else {
            txtHeartCountdown.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws only the xp-derived views after onSignIn recomputes the level; avatar and meters are
     * left as they are.
     */
    private void showScoreAndLevel() {
        txtLevel.setText(String.valueOf(current_level));
        txtScore.setText(spUser.getInt("user_score", 0) + " امتیاز");
        txtXp.setText(" " + current_level_needed + " / " + (int) passed_from_pre_level);
        pbXp.setProgress((int) percentage_of_passed_level);
    }

    private void setupListNearMeRanking(List<UserRanking> users) {
        listNearMeRanking.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The two ranking lists get the same numeric adapter arguments and differ only in the last
        // flag, true for the weekly list.
        HomeRankingAdapter rankingAdapter = new HomeRankingAdapter(getActivity(), users, 3, 2, false);
        listNearMeRanking.setAdapter(rankingAdapter);
    }

    private void setupListNearMeWeekRanking(List<UserRanking> users) {
        listNearMeWeekRanking.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        HomeRankingAdapter rankingAdapter = new HomeRankingAdapter(getActivity(), users, 3, 2, true);
        listNearMeWeekRanking.setAdapter(rankingAdapter);
    }

    private void setupListMyTurnGames(List<Game> games) {
        listMyTurnGames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The three game lists share GameAdapter and differ in the type string, which matches the
        // request type that loaded them.
        GameAdapter gameAdapter = new GameAdapter(getActivity(), games, "my_turn");
        listMyTurnGames.setAdapter(gameAdapter);
    }

    private void setupListOpponentTurnGames(List<Game> games) {
        listOpponentTurnGames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        GameAdapter gameAdapter = new GameAdapter(getActivity(), games, "opponent_turn");
        listOpponentTurnGames.setAdapter(gameAdapter);
    }

    private void setupListFinishedGames(List<Game> games) {
        listFinishedGames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        GameAdapter gameAdapter = new GameAdapter(getActivity(), games, "finished");
        listFinishedGames.setAdapter(gameAdapter);
    }

    private void setupEnergyTimer() {
        Log.i(TAG, "setupEnergyTimer: ");
        // Energy below 5 with a saved exit_date is rebuilt from millis_fulled plus the time away;
        // a full meter, or a first run with no exit_date, skips this.
        if (spUser.getInt("user_energy",0) < 5) {
            long exit_date = spEnergy.getLong("exit_date",0);
            if (exit_date != 0) {
                long enter_to_app_date = new Date().getTime();
                long passed_millis = enter_to_app_date - exit_date;
                passed_millis += spEnergy.getLong("millis_fulled",0);
                // Reaching five intervals fills the meter and hides the countdown, and the check
                // below then starts no timer.
                if (passed_millis >= 27000000) {
                    spUser.edit().putInt("user_energy",5).apply();
                    updateEnergy(5);
                    txtEnergyCountdown.setVisibility(View.GONE);
                } else {
                    // Example: 15,200,000 saved plus 6,000,000 away = 21,200,000, giving 3 energy
                    // and 5,400,000 - 5,000,000 = 400,000 ms left. The stored count is replaced by
                    // this value and sent to the server.
                    int energy = (int)passed_millis/5400000;
                    energyMillisLeft = 5400000 - passed_millis%5400000;
                    spUser.edit().putInt("user_energy",energy).apply();
                    updateEnergy(energy);
                }
            }
        }

        // Checked again because the block above may have filled the meter.
        if(spUser.getInt("user_energy",0) < 5) {
            // With no exit_date ever saved a full interval is used; otherwise energyMillisLeft
            // holds the value from the calculation above or from the last running timer.
            if (spEnergy.getLong("exit_date",0) == 0) {
                energyMillisLeft = 5400000;
            }

            startEnergyTimer(energyMillisLeft);
        }
    }

    private void setupHeartTimer() {
        Log.i(TAG, "setupHeartTimer: ");
        // Mirrors setupEnergyTimer with 3 hearts and 10,800,000 ms intervals, full at 32,400,000.
        if (spUser.getInt("user_heart",0) < 3) {
            long exit_date = spHeart.getLong("exit_date",0);
            if (exit_date != 0) {
                long enter_to_app_date = new Date().getTime();
                long passed_millis = enter_to_app_date - exit_date;
                passed_millis += spHeart.getLong("millis_fulled",0);
                if (passed_millis >= 32400000) {
                    spUser.edit().putInt("user_heart",3).apply();
                    updateHeart(3);
                    txtHeartCountdown.setVisibility(View.GONE);
                } else {
                    // Example: 18,600,000 saved plus 5,000,000 away = 23,600,000, giving 2 hearts
                    // and 10,800,000 - 2,000,000 = 8,800,000 ms left; 20,000,000 away would pass
                    // 32,400,000 and refill to 3.
                    int heart = (int)passed_millis/10800000;
                    heartMillisLeft = 10800000 - passed_millis%10800000;
                    spUser.edit().putInt("user_heart",heart).apply();
                    updateHeart(heart);
                }
            }
        }

        if(spUser.getInt("user_heart",0) <3) {
            if(spHeart.getLong("exit_date",0) == 0){
                heartMillisLeft = 10800000;
            }

            startHeartTimer(heartMillisLeft);
        }
    }

    private void startEnergyTimer(long millis) {
        // Cancels any running energy timer first so only one counts down; it ticks every second.
        if (timerEnergy != null) timerEnergy.cancel();
        timerEnergy = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                energyMillisLeft = millisUntilFinished;
                // Shown as whole minutes and remaining seconds without zero padding: 400,000 ms is
                // "6 : 40", 65,000 ms is "1 : 5".
                txtEnergyCountdown.setText("" + String.format("%d : %d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }

            @Override
            public void onFinish() {
                // On expiry one unit is added to the stored count, a new full-interval timer
                // starts and the server is told. After the increment that reaches 5 one more timer
                // still runs, and its finish only hides the countdown.
                if (spUser.getInt("user_energy",0) < 5) {
                    Sound.play_energy_heart_reward(mContext);
                    int energy = spUser.getInt("user_energy",0) + 1;
                    spUser.edit().putInt("user_energy", energy).apply();
                    energyMillisLeft = 5400000;
                    startEnergyTimer(energyMillisLeft);
                    updateEnergy(energy);
                } else {
                    energyMillisLeft = 0;
                    txtEnergyCountdown.setVisibility(View.GONE);
                    timerEnergy.cancel();
                }
            }
        };
        timerEnergy.start();
    }

    private void startHeartTimer(long millis) {
        // Same countdown and refill as startEnergyTimer, for hearts up to 3 with 10,800,000 ms
        // intervals.
        if (timerHeart != null) timerHeart.cancel();
        timerHeart = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                heartMillisLeft = millisUntilFinished;
                txtHeartCountdown.setText("" + String.format("%d : %d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }

            @Override
            public void onFinish() {
                if (spUser.getInt("user_heart",0) < 3) {
                    Sound.play_energy_heart_reward(mContext);
                    int heart = spUser.getInt("user_heart",0) + 1;
                    spUser.edit().putInt("user_heart", heart).apply();
                    heartMillisLeft = 10800000;
                    startHeartTimer(heartMillisLeft);
                    updateHeart(heart);
                } else {
                    heartMillisLeft = 0;
                    txtHeartCountdown.setVisibility(View.GONE);
                    timerHeart.cancel();
                }
            }
        };
        timerHeart.start();
    }

    private void updateEnergy(int energy) {
        // Sends the new count to the server; onEnergyUpdated then redraws from spUser, which every
        // caller writes before calling this.
        new UserApiService(mContext, this).updateEnergy(spUser.getInt("user_id",0), energy);
    }

    private void updateHeart(int heart) {
        // Same as updateEnergy; the reply arrives in onHeartUpdated.
        new UserApiService(mContext, this).updateHeart(spUser.getInt("user_id",0), heart);
    }

    @Override
    public void onEnergyUpdated(boolean updated) {
        // Reads the count from spUser rather than from the reply, so the value the caller stored
        // is what gets shown; a failed update changes nothing on screen.
        if (updated) {
            int user_energy = spUser.getInt("user_energy", 0);
            pbEnergy.setProgress(user_energy);
            txtEnergy.setText(user_energy + " / 5");
            // At full energy the countdown is hidden and energyMillisLeft is zeroed.
            if (user_energy == 5) {
                spEnergy.edit().putLong("last_millis",0).apply();
                txtEnergyCountdown.setVisibility(View.GONE);
                energyMillisLeft = 0;
            }

            setupUserEnergyImage(user_energy);
        }
    }

    @Override
    public void onHeartUpdated(boolean updated) {
        // Same as onEnergyUpdated for hearts, without a meter image.
        if (updated) {
            int user_heart = spUser.getInt("user_heart", 0);
            pbHeart.setProgress(user_heart);
            txtHeart.setText(user_heart + " / 3");
            if (user_heart == 3) {
                spHeart.edit().putLong("last_millis",0).apply();
                txtHeartCountdown.setVisibility(View.GONE);
                heartMillisLeft = 0;
            }
        }
    }

    private void setupUserEnergyImage(int energy) {
        // Maps an energy count to a battery icon; values other than 0, 2, 3, 4 and 5 leave the
        // current image in place.
        if (energy == 0) {
            imgEnergy.setImageResource(R.drawable.ic_battery_0);
        } else if (energy == 2) {
            imgEnergy.setImageResource(R.drawable.ic_battery_40);
        } else if (energy == 3) {
            imgEnergy.setImageResource(R.drawable.ic_battery_60);
        } else if (energy == 4) {
            imgEnergy.setImageResource(R.drawable.ic_battery_80);
        } else if (energy == 5) {
            imgEnergy.setImageResource(R.drawable.ic_battery_100);
        }
    }

    private void showChangeAvatarDialog(){
        // Confirms a paid avatar change; the gem balance comes from MainActivity, and only a
        // balance of at least 10 proceeds to openGallery, otherwise the shortage dialog appears.
        dialog = Dialog.buildDialog(getActivity(),
                "تغییر آواتار",
                "آیا برای تغییر آواتار خود و پرداخت 10 الماس اطمینان دارید ؟",
                "بله - 10 الماس", "انصراف",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Sound.play_click(getActivity());
                        dialog.dismiss();
                        if (((MainActivity)getActivity()).getGem() >= 10)
                            openGallery();
                        else
                            showNotEnoughGemDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Sound.play_click(getActivity());
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void showNotEnoughGemDialog(){
        Sound.play_error(getActivity());
        dialog = Dialog.buildDialog(getActivity(),
                "کمبود الماس","متاسفانه موجودی الماس شما برای این خرید کافی نمیباشد",
                "حله", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Sound.play_click(getActivity());
                        dialog.dismiss();
                    }
                },null);
        dialog.show();
    }

    private void openGallery(){
        // On Android 6.0 and later the camera permission is requested at runtime with request code
        // 1, and the picker starts from onRequestPermissionsResult once granted; older versions
        // grant it at install, so the picker starts directly. The picker runs on the host
        // activity, which receives its result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.CAMERA
            };
            requestPermissions(permissions, 1);
        } else {
            CropImage.startPickImageActivity(getActivity());
        }
    }

    public void startCropImageActivity(Uri imageUri) {
        // Opens the crop screen with an oval mask, square aspect and 320 x 320 output; the result
        // goes to the host activity, not to this fragment.
        CropImage.activity(imageUri)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(320, 320)
                .setRequestedSize(320, 320)
                .start(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, from openGallery, is handled; an empty result array counts as
        // denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(getActivity());
            } else {
                Toasts.showInfoToast(getActivity(),"Camera Permission Denied !");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before the superclass call so the timer callbacks and the energy and heart
        // updates have a context.
        mContext = context;
        super.onAttach(context);
    }

    private String imageToString(Bitmap bitmap) {
        // Scales to 256 x 256 regardless of aspect ratio, encodes as JPEG at quality 50 and
        // returns Base64 with the default flags, which insert line breaks.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap sBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
        sBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] imgBytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imgBytes, Base64.DEFAULT);
    }

    public void saveUserAvatar(Bitmap avatar) {
        // Shows the new bitmap at once, then uploads it; onImageSaved reports whether saving and
        // uploading worked.
        imgAvatar.setImageBitmap(avatar);
        String imageString = imageToString(avatar);
        new UserApiService(getActivity(),this).saveUserAvatar(spUser.getInt("user_id",0),imageString);
    }

    private void showHelpDialog(String title, String message){
        // Single-button dialog used for the level, energy and heart explanations.
        dialog = Dialog.buildDialog(getActivity(),
                title,message,
                "حله", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Sound.play_click(getActivity());
                        dialog.dismiss();
                    }
                },null);
        dialog.show();
    }

    private void goToRankingFragment() {
        // Records in spApp that the ranking screen was opened from home before switching to it.
        spApp.edit().putString("is_from", "home").apply();
        ((MainActivity) getActivity()).goToFragment(new RankingFragment(), "ranking");
    }

    @Override
    public void onClick(View view) {
        // The click sound plays before dispatch, for every listener set in setups.
        Sound.play_click(mContext);
        switch (view.getId()) {
            case R.id.btn_play_normal:
                ((MainActivity) getActivity()).showPlayDialog();
                break;
            case R.id.btn_requests:
                // Stores the origin screen before opening the request list.
                spApp.edit().putString("last_fragment", "home").apply();
                ((MainActivity) getActivity()).goToFragment(new GameRequestFragment(), "game_request");
                break;
            case R.id.img_level:
                showHelpDialog("مرحله ی شما",getString(R.string.help_level));
                break;
            // Both ranking panels open the same ranking screen.
            case R.id.layout_home_ranking:
            case R.id.layout_home_ranking_week:
                goToRankingFragment();
                break;
            case R.id.btn_free_coins:
                ((MainActivity) getActivity()).goToFragment(new FreeCoinFragment(), "free_coin");
                break;
            case R.id.layout_avatar:
                showChangeAvatarDialog();
                break;
            case R.id.pb_energy:
                showHelpDialog("مقدار انرژی شما",getString(R.string.help_energy));
                break;
            case R.id.pb_heart:
                showHelpDialog("تعداد قلب شما",getString(R.string.help_heart));
                break;
        }
    }

    @Override
    public void onImageSaved(boolean saved,boolean uploaded) {
        // saved and uploaded reloads from the server URL with caches skipped and sets
        // user_has_avatar so showData loads it next time; not saved shows a connection toast;
        // saved but not uploaded shows an upload error. imgAvatar's context is used for Glide and
        // the toasts.
        if(saved && uploaded){
            String url =imgAvatar.getContext().getString(R.string.app_url)+"/uploads/avatars/" + spUser.getInt("user_id",0) + ".jpg";
            Glide.with(imgAvatar)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgAvatar);
            spUser.edit().putBoolean("user_has_avatar",true).apply();
        } else if(!saved){
            Toasts.showConnectionFailedToast(imgAvatar.getContext());
        } else {
            Toasts.showErrorToast(imgAvatar.getContext(),"در آپلود تصویر خطایی به وجود آمده");
        }
    }

    @Override
    public void onNearMeRankingReceived(boolean received, List<UserRanking> ranking) {
        // First reply of the load chain: with near_me it fills the all-time list, switches
        // rankingListType and requests the weekly ranking; the weekly reply fills its list and
        // moves on to my-turn games without another loading dialog. A failure dismisses the
        // loading dialog and ends the chain.
        if (received) {
            if (rankingListType.equals("near_me")) {
                setupListNearMeRanking(ranking);
                rankingListType = "near_me_week";
                getDataFromApiService("near_me_week");
            } else {
                setupListNearMeWeekRanking(ranking);
                getGamesFromApiService("my_turn",false);
            }
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onMyTurnGamesReceived(boolean received, List<Game> games) {
        // Each game list is shown only when non-empty; success moves on to the next list, failure
        // dismisses the loading dialog and stops.
        if (received) {
            if (games.size()>0) {
                layoutMyTurnGames.setVisibility(View.VISIBLE);
                setupListMyTurnGames(games);
            } else {
                layoutMyTurnGames.setVisibility(View.GONE);
            }
            getGamesFromApiService("opponent_turn",false);
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onOpponentTurnGamesReceived(boolean received, List<Game> games) {
        if (received) {
            if (games.size()>0) {
                layoutOpponentTurnGames.setVisibility(View.VISIBLE);
                setupListOpponentTurnGames(games);
            } else {
                layoutOpponentTurnGames.setVisibility(View.GONE);
            }
            getGamesFromApiService("finished",false);
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onFinishedGamesReceived(boolean received, List<Game> games) {
        // Last game step, so the loading dialog is dismissed whatever the result; success
        // continues to game requests.
        dialogLoading.dismiss();
        if (received) {
            if (games.size()>0) {
                layoutFinishedGames.setVisibility(View.VISIBLE);
                setupListFinishedGames(games);
            } else {
                layoutFinishedGames.setVisibility(View.GONE);
            }
            getRequestFromApiService();

            //for xp and score
            for (int i = 0; i < games.size(); i++) {
                // Any finished game with status -2 triggers one sign-in request, whose reply
                // refreshes coin, xp and score; the loop stops at the first match.
                if(games.get(i).getStatus() == -2){
                    getSignInData();
                    break;
                }
            }
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onSelfGameRequestsReceived(boolean received, List<GameRequest> requests) {

    }

    @Override
    public void onGameRequestsReceived(boolean received, List<GameRequest> requests) {
        // The request count is stored in spApp before MainActivity.showBadge runs; the request
        // panel is made visible only when there are requests, and a zero count leaves its
        // visibility unchanged. Notifications are fetched next on success.
        if (received) {
            spApp.edit().putInt("num_of_requests", requests.size()).apply();
            ((MainActivity) getActivity()).showBadge();
            if (requests.size() > 0) {
                layoutRequests.setVisibility(View.VISIBLE);
                txtRequests.setText(requests.size() + " درخواست");
                animateRequests();
            }
            new NotificationApiService(getActivity(),this).getNotifications(spUser.getInt("user_id",0));
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    /**
     * Handles broadcasts with the INTENT_FILTER action; each carries a type string in its extras,
     * and intents with no extras are ignored.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundleReceiver = intent.getExtras();
            if (bundleReceiver != null) {
                if (bundleReceiver.getString("type").equals("play_game_finished")) {
                    // Status 7 plays the coin sound, reruns the full load chain and refreshes
                    // profile numbers through sign-in; any other status reloads only the game
                    // lists, reshowing the existing loading dialog.
                    if (bundleReceiver.getInt("status") == 7) {
                        Sound.play_coin(getActivity());
                        rankingListType = "near_me";
                        getDataFromApiService(rankingListType);
                        getSignInData();
                    } else {
                        getGamesFromApiService("my_turn",true);
                    }
                } else if (bundleReceiver.getString("type").equals("friend_game_request_accepted")) {
                    // An accepted friend request reloads the game lists, recomputes the energy
                    // timer and redraws the header from stored values.
                    getGamesFromApiService("my_turn",true);
                    setupEnergyTimer();
                    showData();
                } else if(bundleReceiver.getString("type").equals("send_chat")){
                    // A chat plays a sound and reloads the game lists quietly, without the loading
                    // dialog.
                    Sound.play_chat(getActivity());
                    getGamesFromApiService("my_turn",false);
                }
            }
        }
    };

    @Override
    public void onNotificationsReceived(boolean received, List<Notification> notifications) {
        // Last step of the load chain; a failed fetch is dropped without a toast.
        if(received){
            showNotifications(notifications);
        }
    }

    private void showNotifications(List<Notification> notifications) {
        // Builds and shows one dialog per notification, so several can stack; dialog ends up
        // referring to the last one.
        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = notifications.get(i);

            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_notification, null, false);
            dialog = Dialog.buildCustomDialog(getActivity(),dialogView);
            CustomTextView txtTitle = dialogView.findViewById(R.id.txt_dialog_title);
            CustomTextView txtContent = dialogView.findViewById(R.id.txt_dialog_content);
            ImageView imgNotification = dialogView.findViewById(R.id.img_notification);
            CustomFancyButton btn1 = dialogView.findViewById(R.id.btn_1);
            CustomFancyButton btn2 = dialogView.findViewById(R.id.btn_2);

            txtTitle.setText(notification.getTitle());
            txtContent.setText(notification.getContent());
            btn1.setText(notification.getBtn1Text());

            // An empty image URL hides the image and an empty second label hides that button;
            // otherwise each button opens its own URL with ACTION_VIEW.
            if(notification.getImgUrl().equals(""))
                imgNotification.setVisibility(View.GONE);
            else {
                Glide.with(getActivity())
                        .load(notification.getImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imgNotification);
            }

            if(notification.getBtn2Text().equals(""))
                btn2.setVisibility(View.GONE);
            else {
                btn2.setText(notification.getBtn2Text());
                btn2.setOnClickListener(v -> {
                    Intent openURL2 = new Intent(Intent.ACTION_VIEW);
                    openURL2.setData(Uri.parse(notification.getUrl2()));
                    startActivity(openURL2);
                });
            }

            btn1.setOnClickListener(v -> {
                Intent openURL = new Intent(Intent.ACTION_VIEW);
                openURL.setData(Uri.parse(notification.getUrl1()));
                startActivity(openURL);
            });

            dialog.show();
            // Each notification is reported as seen as soon as its dialog is shown, not when it is
            // closed.
            new NotificationApiService(getActivity(),this)
                    .submitNotificationSeen(spUser.getInt("user_id",0),notification.getId());
        }
    }

    private void animateRequests() {
        // Bounces the request panel; any exception is printed instead of thrown.
        try {
            YoYo.with(Techniques.Bounce)
                    .duration(1500)
                    .repeat(5)
                    .playOn(view.findViewById(R.id.layout_requests));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getSignInData() {
        // Repeats the sign-in with the cached username and password to fetch current coin, xp and
        // score; the reply arrives in onSignIn.
        new UserApiService(getActivity(), this)
                .signIn(spUser.getString("user_username", ""), spUser.getString("user_pass", ""));
    }

    @Override
    public void onSignIn(boolean received, boolean signIn, User user) {
        // Only coin, xp and score are stored; calculateLevel and showScoreAndLevel then redraw the
        // level area, and the coin display in MainActivity is refreshed with any exception
        // printed. A failed or refused sign-in shows a connection toast.
        if (received && signIn) {
            //coin , xp and score check
            spUser.edit().putInt("user_coin",user.getCoin()).apply();
            spUser.edit().putInt("user_xp",user.getXp()).apply();
            spUser.edit().putInt("user_score",user.getScore()).apply();

            calculateLevel();
            showScoreAndLevel();
            try {
                ((MainActivity) getActivity()).showCoin();
            } catch (Exception e){e.printStackTrace();}
        } else
            Toasts.showConnectionFailedToast(getActivity());

    }

    /**
     * The remaining callbacks are required by the implemented interfaces; this screen takes no
     * action on them.
     */
    @Override
    public void onSignUp(boolean received, boolean isSignedUp, User user) {}

    @Override
    public void onAnswerReceived(boolean received, Answer answer) {}

    @Override
    public void onAnswersReceived(boolean received, List<Answer> answers) {}

    @Override
    public void onTopRankingReceived(boolean received, List<UserRanking> ranking) {}

    @Override
    public void onWeekWinnersReceived(boolean received, List<UserRanking> winners) {}

    @Override
    public void onFriendsRankingReceived(boolean received, List<UserRanking> ranking) {}

    @Override
    public void onRecordRankingReceived(boolean received, List<UserRanking> ranking) {}

    @Override
    public void onUserRankReceived(boolean received, int rank) {}

    @Override
    public void onUserRankRecordReceived(boolean received, int rank) {}

    @Override
    public void onPasswordUpdated(boolean updated) {}

    @Override
    public void onCoinUpdated(boolean received) {}

    @Override
    public void onGemUpdated(boolean received) {}

    @Override
    public void onXpUpdated(boolean received) {}

    @Override
    public void onScoreUpdated(boolean received) {}

    @Override
    public void onEmailUpdated(boolean updated,boolean isDuplicate) {}

    @Override
    public void onUsernameUpdated(boolean updated, boolean isDuplicate) {}

    @Override
    public void onUsernameValidate(boolean received, boolean isDuplicate) {}

    @Override
    public void onEmailValidate(boolean received, boolean isExists, boolean isValid) {}

    @Override
    public void onPhoneNumberValidate(boolean received, boolean isExists, boolean isValid) {}

    @Override
    public void onActiveProductsUpdated(boolean updated,String activeProducts) {}

    @Override
    public void onPlayersActiveProductsReceived(boolean received, float scoreBooster, float xpBooster, float otherPlayerScoreBooster, float otherPlayerXpBooster) {}

    @Override
    public void onUsedInviteCodeUpdated(boolean updated,String error) {}

    @Override
    public void onForgotPasswordPhoneNumberValidate(boolean received, boolean isExists, boolean isValid) {}

    @Override
    public void onForgotPasswordEmailValidate(boolean received, boolean isExists, boolean isValid) {}

    @Override
    public void onPasswordChangedByPhoneNumber(boolean received, boolean isPasswordChanged, boolean isPreviousPassword) {}

    @Override
    public void onPasswordChangedByEmail(boolean received, boolean isPasswordChanged, boolean isPreviousPassword) {}

    /**
     * Song and game session callbacks from GameInterface are likewise left empty.
     */
    @Override
    public void onSelectedSongsIdReceived(boolean received, int song1, int song2, int song3) {

    }

    @Override
    public void onSongReceived(boolean received, Song song) {

    }

    @Override
    public void onRandomSongsReceived(boolean received, List<RandomSong> songs) {

    }

    @Override
    public void onGameStarted(boolean received, Game game) {

    }

    @Override
    public void onGameWithFriendStarted(boolean received, Game game) {
    }

    @Override
    public void onGameFinished(boolean received) {

    }

    @Override
    public void onGameReceived(boolean received, Game game) {

    }

    @Override
    public void onGameUpdated(boolean received) {

    }

    @Override
    public void onAnswerSubmitted(boolean received) {

    }

    /**
     * Game request submission and update replies are not used on the home screen.
     */
    @Override
    public void onGameRequestSubmitted(boolean received,int gameRequestId) {}

    @Override
    public void onGameRequestUpdated(boolean updated,int status) { }

}
