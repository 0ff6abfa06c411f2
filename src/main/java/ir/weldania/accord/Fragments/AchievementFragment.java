/*
 * Shows the user's achievements by chaining three server requests and then filling a vertical
 * list. The statistic is fetched first, then the user's collected achievement ids, then the full
 * achievement list. Each step starts from the previous step's success callback, and any failure
 * stops the chain with a connection toast. Granting an achievement through addAchievement restarts
 * the same chain, so the list is rebuilt with fresh data.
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

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.AchievementAdapter;
import ir.weldania.accord.ApiService.AchievementApiService;
import ir.weldania.accord.ApiService.StatisticApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.DataModel.Achievement;
import ir.weldania.accord.DataModel.Statistic;
import ir.weldania.accord.DataModel.StatisticRecord;
import ir.weldania.accord.Interfaces.AchievementInterface;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AchievementFragment extends Fragment implements AchievementInterface, StatisticInterface, View.OnClickListener {

    /**
     * Holds ids parsed from the server's comma-separated string, or null when the server sent the
     * literal text "null".
     */
    List<String> userCollectedAchievementsId;

    SharedPreferences spUser, spApp;

    View view;
    RecyclerView listAchievements;
    LinearLayout layoutBack;

    /**
     * Created in addAchievement and dismissed in onAchievementAdded, so that callback relies on
     * addAchievement having run first.
     */
    MaterialDialog dialogLoading;

    /**
     * Set in onStatisticReceived before the list is built, so the adapter always receives the
     * latest fetched value.
     */
    Statistic statistic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_achievement, container, false);
        // Must run before getStatistic, which reads spUser.
        setups();
        getStatistic();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the saved scroll offset so a later visit starts the list at the top, since
        // setupAchievementList falls back to 0.
        spApp.edit().remove("list_scroll_y").apply();
    }

    /**
     * متدی برای نمونه سازی اولیه
     */

    private void setups() {
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        spApp = SharedPreference.getAppSharedPreference(getActivity());

        listAchievements = view.findViewById(R.id.list_achievements);

        layoutBack = view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
    }


    /**
     * متدی برای گرفتن اطلاعات خود از طریق ای پی آی سرویس مربوطه
     */

    private void getStatistic() {
        // A missing user_id is sent as 0.
        new StatisticApiService(getActivity(), this).getStatistic(spUser.getInt("user_id", 0));
    }

    private void getUserCollectedAchievements() {
        new AchievementApiService(getActivity(), this).getAchievementsByUserId(spUser.getInt("user_id", 0));
    }

    private void getAchievements() {
        new AchievementApiService(getActivity(), this).getAchievements();
    }


    /**
     * متدی برای نمایش اطلاعت دریافتی از ای پی آی سرویس امربوطه
     */

    private void setupAchievementList(List<Achievement> achievements) {
        listAchievements.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        AchievementAdapter adapter = new AchievementAdapter(getActivity(), this, listAchievements, achievements, statistic, userCollectedAchievementsId);
        listAchievements.setAdapter(adapter);
        // Restores any offset stored under list_scroll_y; with none stored it scrolls by 0.
        listAchievements.smoothScrollBy(0, spApp.getInt("list_scroll_y", 0));
    }

    /**
     * متدی برای اضافه کردن مدال مربوطه به کاربر
     */

    public void addAchievement(int achievement_number) {
        dialogLoading = Dialog.buildLoadingDialog(getActivity());
        dialogLoading.show();

        // The result arrives in onAchievementAdded.
        new AchievementApiService(getActivity(), this).addAchievement(spUser.getInt("user_id", 0), achievement_number);
    }


    /**
     * متدهای مربوط به رابط مخصوص به ای پی آی سرویس مربوطه
     */

    @Override
    public void onAchievementAdded(boolean isSuccessful) {
        dialogLoading.dismiss();
        // On success the whole chain restarts from the statistic so both progress and collected
        // ids are refreshed.
        if (isSuccessful) getStatistic();
        else Toasts.showConnectionFailedToast(getActivity());
    }

    @Override
    public void onUserAchievementsReceived(boolean isSuccessful, String collectedAchievementId) {

        if (isSuccessful) {
            // For example, "3,7,12" becomes the list ["3", "7", "12"].
            if (!collectedAchievementId.equals("null"))
                userCollectedAchievementsId = new ArrayList<>(Arrays.asList(collectedAchievementId.split(",")));
            else userCollectedAchievementsId = null;

            // The full list is requested only after the collected ids are known, so the adapter
            // gets both together.
            getAchievements();
        } else Toasts.showConnectionFailedToast(getActivity());
    }

    @Override
    public void onAchievementsReceived(boolean isSuccessful, List<Achievement> achievements) {

        if (isSuccessful) setupAchievementList(achievements);
        else Toasts.showConnectionFailedToast(getActivity());
    }

    @Override
    public void onStatisticReceived(boolean isSuccessful, Statistic receivedStatistic) {

        if (isSuccessful) {
            statistic = receivedStatistic;
            // Advances the chain to the second request.
            getUserCollectedAchievements();
        } else Toasts.showConnectionFailedToast(getActivity());
    }

    @Override
    public void onStatisticRecordReceived(boolean isSuccessful, StatisticRecord statisticRecord) {

    }

    @Override
    public void onClick(View v) {
        Sound.play_click(getActivity());

        switch (v.getId()) {
            case R.id.layout_back:
                ((MainActivity) getActivity()).onBack();
                break;
        }
    }
}
