/*
 * Shows the signed-in user's record-mode statistics and lets them start a record game.
 * onCreateView binds the views, shows a loading dialog and asks StatisticApiService for the
 * numbers. The answer comes back through onStatisticRecordReceived, which closes the dialog and
 * fills six text fields. Starting a game needs at least one gem and a nonzero heart count. It then
 * spends one of each, shifts the heart refill timestamp and opens GameRecordActivity.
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

import ir.weldania.accord.Activities.GameRecordActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.StatisticApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Statistic;
import ir.weldania.accord.DataModel.StatisticRecord;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.R;

public class RecordFragment extends Fragment implements View.OnClickListener, StatisticInterface {

    View view;
    LinearLayout layoutBack;
    CustomTextView txtRecordNum, txtRecordRank, txtRecordRankWeek,
            txtRecordBest, txtRecordBestWeek, txtRecordLast;
    CustomFancyButton btnPlay;
    /**
     * Set only by a successful record callback; showData reads it, so showData must not run before
     * that callback.
     */
    StatisticRecord statisticRecord;
    /**
     * spUser holds user_id and user_heart; spHeart holds the millis_fulled refill timestamp.
     */
    SharedPreferences spUser, spHeart;
    /**
     * dialog is a field because the anonymous click listener in showShortageOfHeartDialog
     * dismisses it.
     */
    MaterialDialog dialog, dialogLoading;

    public RecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_record, container, false);
        setups();
        // Runs on every view creation, so returning to this fragment fetches fresh statistics.
        getDataFromApiService();
        return view;
    }

    private void setups() {
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        spHeart = SharedPreference.getHeartSharedPreference(getActivity());
        layoutBack = view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
        txtRecordNum = view.findViewById(R.id.txt_record_num);
        txtRecordRank = view.findViewById(R.id.txt_record_rank);
        txtRecordRankWeek = view.findViewById(R.id.txt_record_rank_week);
        txtRecordBest = view.findViewById(R.id.txt_record_best);
        txtRecordBestWeek = view.findViewById(R.id.txt_record_best_week);
        txtRecordLast = view.findViewById(R.id.txt_record_last);
        btnPlay = view.findViewById(R.id.btn_play_record);
        btnPlay.setOnClickListener(this);
    }

    private void showData() {
        txtRecordNum.setText(String.valueOf(statisticRecord.getNum()));
        txtRecordRank.setText(String.valueOf(statisticRecord.getRank()));
        txtRecordRankWeek.setText(String.valueOf(statisticRecord.getRankWeek()));
        txtRecordBest.setText(String.valueOf(statisticRecord.getBestRecord()));
        txtRecordBestWeek.setText(String.valueOf(statisticRecord.getBestRecordWeek()));
        txtRecordLast.setText(String.valueOf(statisticRecord.getLastRecord()));
    }

    private void getDataFromApiService() {
        // The loading dialog stays up until onStatisticRecordReceived dismisses it.
        dialogLoading = Dialog.buildLoadingDialog(getActivity());
        dialogLoading.show();
        StatisticApiService service = new StatisticApiService(getActivity(), this);
        // If no user_id was ever stored, the request is sent with 0.
        service.getRecordStatistic(spUser.getInt("user_id", 0));
    }

    @Override
    public void onStatisticReceived(boolean success, Statistic statistic) {

    }

    @Override
    public void onStatisticRecordReceived(boolean success, StatisticRecord statisticRecord) {
        // Dismissed on both outcomes, so a failed request never leaves the spinner showing.
        dialogLoading.dismiss();
        if (success) {
            this.statisticRecord = statisticRecord;
            showData();
        } else {
            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    private void startGame() {
        // The cast assumes the host activity is MainActivity; the gem balance lives there, not in
        // preferences.
        if (((MainActivity) getActivity()).getGem() >= 1) {
            // Only a stored value of exactly 0 counts as out of hearts; a missing key also reads
            // as 0.
            if (spUser.getInt("user_heart", 0) == 0) {
                showShortageOfHeartDialog();
            } else {
                Sound.play_gem(getActivity());
                ((MainActivity) getActivity()).updateGem(-1);
                ((MainActivity) getActivity()).animateGem(1, 1);
                // Example: with 3 hearts stored, the count becomes 2. The timestamp shift is
                // 3*60*60*1000 = 10,800,000 ms, computed as an int and widened to long before the
                // subtraction.
                spUser.edit().putInt("user_heart", spUser.getInt("user_heart",
                        0) - 1).apply();
                // Move the heart refill time back by three hours
                spHeart.edit().putLong("millis_fulled", spHeart.getLong("millis_fulled",
                        0L) - 3 * 60 * 60 * 1000).apply();
                Sound.play_energy_heart_reward(getActivity());
                // The activity is launched only after the gem and heart have been deducted.
                Intent intent = new Intent(getActivity(), GameRecordActivity.class);
                startActivity(intent);
            }
        } else {
            // Shown when the gem balance is below 1; no heart is checked or spent in this case.
            Toasts.showInfoToast(getActivity(), "موجودی الماس شما کافی نمیباشد");
        }
    }

    private void showShortageOfHeartDialog() {
        Sound.play_error(getActivity());
        // The dialog is assigned before show(), so the listener's dialog.dismiss() always sees the
        // built instance.
        dialog = Dialog.buildDialog(getActivity(), "کمبود قلب",
                "شما قلب کافی برای شروع مسابقه ی جدید را ندارید\nبرای دریافت قلب میتونی منتظر بمونی (ثانیه شمار در صفحه ی اصلی) و یا میتونی از فروشگاه قلب بخری",
                "حله", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sound.play_click(getActivity());
                        dialog.dismiss();
                    }
                }, null);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back hands navigation to MainActivity; the play button runs the gem and heart checks in
        // startGame.
        switch (id) {
            case R.id.layout_back:
                ((MainActivity) getActivity()).onBack();
                break;
            case R.id.btn_play_record:
                startGame();
                break;
        }
    }
}
