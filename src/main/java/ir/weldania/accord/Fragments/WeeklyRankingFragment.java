/*
 * Shows the weekly league ranking screen. After the view is inflated and its widgets are bound, it
 * requests app data, and that reply decides everything else. With the league active it loads the
 * top list, fetches the user's score rank and then record rank in sequence, and starts a
 * countdown. With the league inactive it loads the past round's winners instead. Tab selection
 * re-queries the matching list, and selectedTabPosition is the shared state that later
 * asynchronous callbacks read to choose the adapter mode and the rank to display.
 */
package ir.weldania.accord.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.Adapter.RankingAdapter;
import ir.weldania.accord.ApiService.AppApiService;
import ir.weldania.accord.ApiService.RankingApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.App;
import ir.weldania.accord.DataModel.UserRanking;
import ir.weldania.accord.Interfaces.AppInterface;
import ir.weldania.accord.Interfaces.RankingInterface;
import ir.weldania.accord.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeeklyRankingFragment extends Fragment implements
        RankingInterface, AppInterface, View.OnClickListener {

    View view;
    RecyclerView listRanking = null;
    ImageView imgFirst, imgSecond, imgThird;
    SharedPreferences spUser;
    App app;
    CountDownTimer timer;
    CustomTextView txtUserRank, txtStaticUserRank, txtStaticScore, txtTimeLeft;
    CustomTextView txtFirst, txtSecond, txtThird;
    TabLayout tabLayout;
    /**
     * Cached ranks for the score tab and the record tab; they stay 0 until their requests succeed,
     * so showUserRank can display 0 before then.
     */
    int userRank, userRankRecord;
    RelativeLayout btnInfo;
    MaterialDialog dialog;
    /**
     * Index of the current tab, 0 for score and 1 for record; callbacks read it when the reply
     * arrives, so a reply is drawn for the tab selected at that moment, not when it was requested.
     */
    int selectedTabPosition = 0;
    boolean isLeagueActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_weekly_ranking, container, false);
        setups();
        // Tabs, lists and the timer are set up only from onAppDataReceived, because each branch
        // depends on the league state in that reply.
        getAppData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks once the view is gone so onTick no longer writes to a detached text view;
        // timer is null when the league was inactive and no countdown started.
        if (timer != null) timer.cancel();
    }

    private void setups() {
        btnInfo = view.findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);

        tabLayout = view.findViewById(R.id.tab_layout);
        listRanking = view.findViewById(R.id.list_ranking);

        txtStaticUserRank = view.findViewById(R.id.txt_static_user_rank);
        txtStaticScore = view.findViewById(R.id.txt_static_score);
        txtUserRank = view.findViewById(R.id.txt_user_rank);
        txtTimeLeft = view.findViewById(R.id.txt_time_left);
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        imgFirst = view.findViewById(R.id.img_first);
        imgSecond = view.findViewById(R.id.img_second);
        imgThird = view.findViewById(R.id.img_third);
        txtFirst = view.findViewById(R.id.txt_first);
        txtSecond = view.findViewById(R.id.txt_second);
        txtThird = view.findViewById(R.id.txt_third);

    }

    private void getAppData() {
        new AppApiService(getActivity(), this).getAppData();
    }

    private void setupTimeLeft() {

        // Counts down to the end of this week's Friday
        Calendar c = Calendar.getInstance(Locale.getDefault());
        long now = c.getTimeInMillis();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 6 minus today, taken modulo 7, is
        // the day offset to Friday. For example, Wednesday (4) moves ahead 2 days, Sunday (1) 5
        // and Saturday (7), the week's first day, 6.
        c.add(Calendar.DATE, (6 - c.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        // Hour 24 relies on Calendar's lenient rollover to midnight at the start of the next day.
        // Example: Wednesday 15:00 moves to Friday 15:00, then to Saturday 00:00, giving a period
        // of 57 hours.
        c.set(Calendar.HOUR_OF_DAY, 24);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        final long period = c.getTimeInMillis() - now;

        timer = new CountDownTimer(period, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Each unit is derived from the total and then shown modulo the next larger unit;
                // 90061 seconds left shows as 1 day, 1 hour, 1 minute and 1 second.
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;

                String leftTime = days + " روز و " + hours % 24 + " ساعت و " + minutes % 60 + " دقیقه و " + seconds % 60 + " ثانیه";
                txtTimeLeft.setText(leftTime);

            }

            @Override
            public void onFinish() {
                txtTimeLeft.setText("لیگ به اتمام رسید و جوایز به زودی به حساب برندگان واریز خواهد شد");
                // The smaller text size makes room for the longer end-of-league message, the same
                // one shown when the app data reports the league ended.
                txtTimeLeft.setTextSize(8);
            }
        }.start();

    }

    private void setupTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Sound.play_click(getActivity());

                selectedTabPosition = tab.getPosition();

                // Here a flag of 1 means the league is running: each tab asks for its own live
                // list and shows the cached rank for that tab. Otherwise both tabs go through
                // getWeekWinners, which picks score or record from selectedTabPosition set just
                // above.
                if (app.getIsLeagueActive() == 1){
                    if (tab.getPosition() == 0) {
                        getDataFromApiService("top");
                    } else if (tab.getPosition() == 1) {
                        getDataFromApiService("record");
                    }
                    showUserRank();
                }
                else{
                    if (tab.getPosition() == 0) {
                        getWeekWinners();
                    } else if (tab.getPosition() == 1) {
                        getWeekWinners();
                    }

                }


                // The column header follows the tab in both league states.
                if (tab.getPosition() == 0) {
                    txtStaticScore.setText("امتیاز");
                } else if (tab.getPosition() == 1) {
                    txtStaticScore.setText("رکورد");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void getDataFromApiService(String mode) {
        // The list is hidden while the request runs and shown again only by setupListRanking on
        // success; a failed reply, or a mode other than top or record, leaves it hidden.
        listRanking.setVisibility(View.GONE);

        RankingApiService service = new RankingApiService(getActivity(), this);
        if (mode.equals("top"))
            service.getTopRanking("week");
        else if (mode.equals("record"))
            service.getRecordRanking("week");

    }

    private void getWeekWinners() {
        listRanking.setVisibility(View.GONE);

        RankingApiService service = new RankingApiService(getActivity(), this);
        // Requests the winners of the round named in the app data; the score or record choice
        // follows the current tab.
        if (selectedTabPosition == 0)
            service.getWeekWinners(app.getLeagueRound(), "score");
        else
            service.getWeekWinners(app.getLeagueRound(), "record");

    }

    /**
     * Builds a fresh layout manager and adapter on every reply, replacing the previous list; mode
     * is passed to the adapter unchanged, 0 for score lists and 3 for record lists.
     */
    private void setupListRanking(List<UserRanking> userRankings, int mode) {

        listRanking.setVisibility(View.VISIBLE);
        listRanking.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        RankingAdapter rankingAdapter = new RankingAdapter(getActivity(), userRankings, mode, "weekly_ranking");
        listRanking.setAdapter(rankingAdapter);
    }

    @Override
    public void onTopRankingReceived(boolean isSuccessful, List<UserRanking> userRankings) {
        if (isSuccessful)
            setupListRanking(userRankings, 0);
        else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    /**
     * Near-me and friends rankings are never requested here; these empty bodies only satisfy
     * RankingInterface.
     */
    @Override
    public void onNearMeRankingReceived(boolean isSuccessful, List<UserRanking> userRankings) {

    }

    @Override
    public void onFriendsRankingReceived(boolean isSuccessful, List<UserRanking> userRankings) {

    }

    @Override
    public void onRecordRankingReceived(boolean isSuccessful, List<UserRanking> userRankings) {
        if (isSuccessful)
            setupListRanking(userRankings, 3);
        else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onWeekWinnersReceived(boolean isSuccessful, List<UserRanking> userRankings) {
        if (isSuccessful) {
            // Winners use the same adapter mode as the live list of the selected tab.
            if (selectedTabPosition == 0)
                setupListRanking(userRankings, 0);
            else if (selectedTabPosition == 1)
                setupListRanking(userRankings, 3);
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onUserRankReceived(boolean isSuccessful, int rank) {
        if (isSuccessful) {
            // The score rank is stored first and only then is the record rank requested, so the
            // rank text is drawn once both have succeeded; if either fails a toast shows and the
            // rank text stays unset.
            userRank = rank;

            RankingApiService service = new RankingApiService(getActivity(), this);
            // Falls back to user id 0 when none is stored.
            service.getUserRankRecord(spUser.getInt("user_id",
                    0), "week");

        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onUserRankRecordReceived(boolean isSuccessful, int rank) {
        if (isSuccessful) {
            userRankRecord = rank;
            showUserRank();

        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    private void getUserRanksFromApiService() {
        RankingApiService service = new RankingApiService(getActivity(), this);
        service.getUserRank(spUser.getInt("user_id", 0), "week");
    }

    private void showUserRank() {

        // Shows whichever cached rank matches the tab; called from the record-rank callback and on
        // each tab change while the league is active.
        if (selectedTabPosition == 0)
            txtUserRank.setText("نفر " + userRank);
        else if (selectedTabPosition == 1)
            txtUserRank.setText("نفر " + userRankRecord);

    }

    private void showInfoDialog(){
        // The dialog is kept in a field so the confirm button's listener can dismiss it.
        dialog = Dialog.buildDialog(getActivity(), "لیگ هفتگی", getString(R.string.help_week_league), "حله", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Sound.play_click(getActivity());
                        dialog.dismiss();
                    }
                }, null);
        dialog.show();
    }

    @Override
    public void onAppDataReceived(boolean isSuccessful, App app) {
        if (isSuccessful) {
            // The listener is attached before app is stored; it reads app only when a tab is
            // selected later.
            setupTabLayout();
            this.app = app;

            // Only 0 marks the league as ended here: the past round's winners are listed, the rank
            // label is retitled and no countdown starts.
            if (app.getIsLeagueActive() == 0) {
                isLeagueActive = false;
                txtStaticUserRank.setText("برندگان هفته قبلی");
                txtTimeLeft.setText("لیگ به اتمام رسیده و جوایز به زودی به حساب برندگان واریز خواهد شد");
                txtTimeLeft.setTextSize(8);

                getWeekWinners();
            }else {
                isLeagueActive = true;
                // The top list and the rank chain are requested together, so their replies may
                // arrive in either order.
                getDataFromApiService("top");
                getUserRanksFromApiService();
                setupTimeLeft();
            }

            // The prize string must hold at least four comma-separated fields: a type, where
            // "coin" selects coin icons and anything else gem icons, then the amounts for first,
            // second and third place. For example "coin,500,300,100" shows coins with 500, 300 and
            // 100.
            List<String> awards = Arrays.asList(app.getLeaguePrize().split(","));
            if (awards.get(0).equals("coin")) {
                imgFirst.setImageResource(R.drawable.coin_single);
                imgSecond.setImageResource(R.drawable.coin_single);
                imgThird.setImageResource(R.drawable.coin_single);

            } else {
                imgFirst.setImageResource(R.drawable.gem);
                imgSecond.setImageResource(R.drawable.gem);
                imgThird.setImageResource(R.drawable.gem);
            }

            txtFirst.setText(awards.get(1));
            txtSecond.setText(awards.get(2));
            txtThird.setText(awards.get(3));

        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    /**
     * Ban status is never requested here; the empty body only satisfies AppInterface.
     */
    @Override
    public void onIsUserBannedReceived(boolean isSuccessful, boolean isBanned, String reason, String dateRelease) {

    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click routed here, before the id check.
        Sound.play_click(getActivity());

        if (v.getId() == R.id.btn_info) {
            showInfoDialog();
        }
    }
}
