/*
 * Shows leaderboards in a list, with four tabs (top, record, near me, friends) and a toggle
 * between all-time and weekly periods. Each load hides the list, asks a new RankingApiService for
 * one ranking and waits for the matching callback on this fragment, which rebuilds the list on
 * success or shows a connection toast on failure. typeAllOrWeek is shared state read by every
 * request, and selectedTabPosition tracks the tab last chosen. onCreateView must run setups before
 * setupTabLayout and the first load, since both use the views that setups assigns.
 */
package ir.weldania.accord.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.RankingAdapter;
import ir.weldania.accord.ApiService.RankingApiService;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.UserRanking;
import ir.weldania.accord.Interfaces.RankingInterface;
import ir.weldania.accord.R;

import java.util.List;

public class RankingFragment extends Fragment implements RankingInterface, View.OnClickListener {

    View view;
    RecyclerView listRanking;
    CustomFancyButton btnToggleRanking;
    LinearLayout layoutBack;
    TabLayout tabLayout;
    CustomTextView txtStaticScore, txtToolbar;
    SharedPreferences spUser;
    /**
     * Updated only in onTabSelected; onClick reads it to decide whether to play the click sound.
     */
    int selectedTabPosition = 0;

    /**
     * Period sent with every request; toggleRanking flips it between all and week.
     */
    String typeAllOrWeek = "all";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ranking, container, false);
        setups();
        setupTabLayout();
        // Adding the listener does not fire it for the first tab, which is already selected, so
        // the top list is requested here directly.
        getDataFromApiService("top");
        return view;
    }


    private void setups() {
        txtToolbar = (CustomTextView) view.findViewById(R.id.txt_toolbar);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        btnToggleRanking = (CustomFancyButton) view.findViewById(R.id.btn_toggle_ranking);
        btnToggleRanking.setOnClickListener(this);
        listRanking = (RecyclerView) view.findViewById(R.id.list_ranking);
        txtStaticScore = (CustomTextView) view.findViewById(R.id.txt_static_score);
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        layoutBack = (LinearLayout) view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
    }


    private void setupTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Sound.play_click(getActivity());
                selectedTabPosition = tab.getPosition();
                // Position maps to a type string; a position above 3 requests nothing.
                if (tab.getPosition() == 0) {
                    getDataFromApiService("top");
                } else if (tab.getPosition() == 1) {
                    getDataFromApiService("record");
                } else if (tab.getPosition() == 2) {
                    getDataFromApiService("near_me");
                } else if (tab.getPosition() == 3) {
                    getDataFromApiService("friends");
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


    private void getDataFromApiService(String type) {
        // The list stays hidden until a success callback shows it again, so a failed request
        // leaves only the toast visible.
        listRanking.setVisibility(View.GONE);
        // A new service per request, with this fragment as the receiver of its callbacks.
        RankingApiService api = new RankingApiService(getActivity(), this);
        if (type.equals("near_me")) {
            // The near-me ranking is requested with the stored user_score, or 0 if it was never
            // saved.
            int myScore = spUser.getInt("user_score", 0);
            api.getNearMeRanking(myScore, typeAllOrWeek);
            txtStaticScore.setText("امتیاز");
        } else if (type.equals("friends")) {
            // The friends ranking is requested by user_id, also 0 if missing.
            int myId = spUser.getInt("user_id", 0);
            api.getFriendsRanking(myId, typeAllOrWeek);
            txtStaticScore.setText("امتیاز");
        } else if (type.equals("top")) {
            api.getTopRanking(typeAllOrWeek);
            txtStaticScore.setText("امتیاز");
        } else if (type.equals("record")) {
            api.getRecordRanking(typeAllOrWeek);
            // The record tab sets a different column header from the other three tabs.
            txtStaticScore.setText("رکورد");
        }
    }

    @Override
    public void onWeekWinnersReceived(boolean isSuccess, List<UserRanking> list) {

    }

    @Override
    public void onUserRankReceived(boolean isSuccess, int rank) {

    }

    @Override
    public void onUserRankRecordReceived(boolean isSuccess, int rank_record) {

    }

    /**
     * Builds a fresh layout manager and adapter on each load. The mode is a per-list code for
     * RankingAdapter and does not follow tab position: the record tab passes 3 and the friends tab
     * passes 1.
     */
    private void setupListRanking(List<UserRanking> list, int mode) {
        listRanking.setVisibility(View.VISIBLE);
        listRanking.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        RankingAdapter rankingAdapter = new RankingAdapter(getActivity(), list, mode, "ranking");
        listRanking.setAdapter(rankingAdapter);
    }

    @Override
    public void onTopRankingReceived(boolean isSuccess, List<UserRanking> list) {
        if (isSuccess) {
            // Show Top Ranking
            setupListRanking(list, 0);
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onRecordRankingReceived(boolean isSuccess, List<UserRanking> list) {
        if (isSuccess) {
            // Show Record Ranking
            setupListRanking(list, 3);
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onNearMeRankingReceived(boolean isSuccess, List<UserRanking> list) {
        if (isSuccess) {
            // Show Near me Ranking
            setupListRanking(list, 2);
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onFriendsRankingReceived(boolean isSuccess, List<UserRanking> list) {
        if (isSuccess) {
            // Show Friends Ranking
            setupListRanking(list, 1);
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    private void toggleRanking() {
        // Starting from all, the first click sets week and swaps the toolbar and button labels; a
        // second click restores all.
        if (typeAllOrWeek.equals("all")) {
            typeAllOrWeek = "week";
            txtToolbar.setText("رتبه بندی - هفتگی");
            btnToggleRanking.setText("نمایش رتبه بندی کل");
        } else {
            typeAllOrWeek = "all";
            txtToolbar.setText("رتبه بندی - کل");
            btnToggleRanking.setText("نمایش رتبه بندی هفتگی");
        }
        // If another tab was selected, select() fires onTabSelected, which also requests top, so
        // top is requested twice. If tab 0 was already selected, only the empty onTabReselected
        // runs, and the explicit call below is what reloads the list with the new period.
        tabLayout.getTabAt(0).select();
        getDataFromApiService("top");
    }

    @Override
    public void onClick(View v) {
        // The click sound plays only while selectedTabPosition is 0, for both the toggle and the
        // back row.
        if (selectedTabPosition == 0)
            Sound.play_click(getActivity());
        switch (v.getId()) {
            case R.id.btn_toggle_ranking:
                toggleRanking();
                break;
            case R.id.layout_back:
                ((MainActivity)getActivity()).onBack();
                break;
        }
    }
}
