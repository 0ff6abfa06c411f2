/*
 * Shows the user's profile menu, where each button opens another screen inside MainActivity, shows
 * a dialog, opens the store rating page or signs the user out. onCreateView inflates the layout
 * and calls setups, which loads both preference stores and makes this fragment the click listener
 * of every button. Only after that does showNewMessages read counts from the app store to reveal
 * the badge rows. onClick plays a click sound and dispatches on the view id to one private method
 * per button. Several navigation methods write marker keys such as last_fragment or is_from into
 * the app preferences, and the rules, about and log-out dialogs all share the single dialog field.
 */
package ir.weldania.accord.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Activities.SplashScreenActivity;
import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.Interfaces.FirebaseInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.Services.BackgroundMusicService;

public class ProfileFragment extends Fragment
        implements View.OnClickListener, FirebaseInterface {

    /**
     * Root of the inflated layout; setups finds every child view through it, so it must be
     * assigned before setups runs.
     */
    View view;

    CustomFancyButton btnShowStatistic, btnShowRules, btnEditProfile,
            btnShowFriends, btnShowGameRequests, btnSettings, btnShowPayments, btnAboutUs, btnLogOut, btnAchievements,
            btnShowRanking, btnShowMyQuizes, btnRate;

    /**
     * spUser holds per-user values such as user_id, and spApp holds badge counts, navigation
     * markers and rule text; both are loaded in setups.
     */
    SharedPreferences spUser, spApp;

    /**
     * showNewMessages only ever makes these badge rows visible and never hides them, so their
     * hidden state comes from the layout itself.
     */
    LinearLayout layoutNewAchievements, layoutNewRequests;
    CustomTextView txtNewAchievements, txtNewRequests;

    /**
     * Holds whichever dialog was built last; the dismiss handlers read this field when clicked,
     * not when they were created.
     */
    MaterialDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must come before showNewMessages, which reads spApp and the badge views that setups
        // assigns.
        setups();
        showNewMessages();
        return view;
    }

    private void setups() {
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        spApp = SharedPreference.getAppSharedPreference(getActivity());
        btnShowStatistic = view.findViewById(R.id.btn_show_statistic);
        btnShowStatistic.setOnClickListener(this);
        btnAchievements = view.findViewById(R.id.btn_show_achievements);
        btnAchievements.setOnClickListener(this);
        btnShowRanking = view.findViewById(R.id.btn_show_ranking);
        btnShowRanking.setOnClickListener(this);
        btnShowFriends = view.findViewById(R.id.btn_show_friends);
        btnShowFriends.setOnClickListener(this);
        btnShowGameRequests = view.findViewById(R.id.btn_show_game_requests);
        btnShowGameRequests.setOnClickListener(this);
        btnEditProfile = view.findViewById(R.id.btn_edit_profile);
        btnEditProfile.setOnClickListener(this);
        btnSettings = view.findViewById(R.id.btn_settings);
        btnSettings.setOnClickListener(this);
        btnShowPayments = view.findViewById(R.id.btn_show_payments);
        btnShowPayments.setOnClickListener(this);
        btnShowMyQuizes = view.findViewById(R.id.btn_show_my_quizes);
        btnShowMyQuizes.setOnClickListener(this);
        btnShowRules = view.findViewById(R.id.btn_show_rules);
        btnShowRules.setOnClickListener(this);
        btnRate = view.findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(this);
        btnAboutUs = view.findViewById(R.id.btn_about_us);
        btnAboutUs.setOnClickListener(this);
        btnLogOut = view.findViewById(R.id.btn_log_out);
        btnLogOut.setOnClickListener(this);
        layoutNewAchievements = (LinearLayout) view.findViewById(R.id.layout_new_achievement);
        layoutNewRequests = (LinearLayout) view.findViewById(R.id.layout_new_requests);
        txtNewAchievements = (CustomTextView) view.findViewById(R.id.txt_achievement);
        txtNewRequests = (CustomTextView) view.findViewById(R.id.txt_requests);
    }

    private void showNewMessages() {
        // A missing key reads as 0, so the row keeps its layout state; with a count of 3 the row
        // becomes visible and its text is the number 3 followed by the achievement label.
        if (spApp.getInt("num_of_ready_to_collect_achievements", 0) > 0) {
            layoutNewAchievements.setVisibility(View.VISIBLE);
            txtNewAchievements.setText(spApp.getInt("num_of_ready_to_collect_achievements", 0) + " دستاورد");
        }
        // Same rule for pending requests, counted under num_of_requests.
        if (spApp.getInt("num_of_requests", 0) > 0) {
            layoutNewRequests.setVisibility(View.VISIBLE);
            txtNewRequests.setText(spApp.getInt("num_of_requests", 0) + " درخواست");
        }
    }

    private void showStatisticFragment() {
        ((MainActivity) getActivity()).goToFragment(new StatisticFragment(), "statistic");
        // Each edit() and apply() pair commits one change on its own, so these three are separate
        // writes rather than one batch.
        spApp.edit().putString("last_fragment", "profile").apply();
        // Removing both other-user keys means the statistics screen opened from here no longer
        // finds values left by an earlier visit.
        spApp.edit().remove("statistic_is_other_user").apply();
        spApp.edit().remove("statistic_other_user_id").apply();
    }

    private void showAchievementsFragment() {
        ((MainActivity) getActivity()).goToFragment(new AchievementFragment(), "achievement");
    }

    private void showRankingFragment() {
        // Records profile as the origin before the ranking screen is opened.
        spApp.edit().putString("is_from", "profile").apply();
        ((MainActivity) getActivity()).goToFragment(new RankingFragment(), "ranking");
    }

    private void showFriendsFragment() {
        ((MainActivity) getActivity()).goToFragment(new FriendFragment(), "friend");
    }

    private void showGameRequestsFragment() {
        // Here last_fragment is written before navigation, while showStatisticFragment writes it
        // after.
        spApp.edit().putString("last_fragment", "profile").apply();
        ((MainActivity) getActivity()).goToFragment(new GameRequestFragment(), "game_request");
    }

    private void showUpdateProfileFragment() {
        ((MainActivity) getActivity()).goToFragment(new UpdateProfileFragment(), "update_profile");
    }

    private void showSettingsFragment() {
        ((MainActivity) getActivity()).goToFragment(new SettingsFragment(), "settings");
    }

    private void showPaymentsFragment() {
        ((MainActivity) getActivity()).goToFragment(new MyPaymentFragment(), "my_payment");
    }

    private void showMyQuizFragment() {
        spApp.edit().putString("last_fragment", "profile").apply();
        ((MainActivity) getActivity()).goToFragment(new MyQuizesFragment(), "my_quiz");
    }

    private void showRulesDialog() {
        // This local view shadows the field, so the lookups below search the dialog layout, not
        // the fragment layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rules, null, false);

        CustomTextView txtRules = (CustomTextView) view.findViewById(R.id.txt_rules);
        CustomFancyButton btnDone = (CustomFancyButton) view.findViewById(R.id.btn_done);

        dialog = Dialog.buildCustomDialog(getActivity(), view);
        // The text comes from app_rules in the app preferences; if that key is missing, the
        // default is used.
        txtRules.setText(spApp.getString("app_rules", ""));
        dialog.show();

        // Dismisses through the field, which at click time still points at this dialog unless
        // another one was built after it.
        btnDone.setOnClickListener(clickedView -> {
            Sound.play_click(getActivity());
            dialog.dismiss();
        });
    }

    private void showMarketRate() {
        try {
            // Targets the store app by package; if that app is not installed, startActivity throws
            // ActivityNotFoundException, and the catch turns it into an error toast instead of a
            // crash.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse("bazaar://details?id=ir.weldania.accord"));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        } catch (Exception e) {
            Toasts.showErrorToast(getActivity(), "ارتباط با کافه بازار با مشکل مواجه شده");
        }
    }

    private void showAboutUsDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about_us, null, false);
        dialog = Dialog.buildCustomDialog(getActivity(), view);
        dialog.show();

        CustomFancyButton btnWebsite = (CustomFancyButton) view.findViewById(R.id.btn_website);
        CustomFancyButton btnTelegram = (CustomFancyButton) view.findViewById(R.id.btn_telegram);
        CustomFancyButton btnInstagram = (CustomFancyButton) view.findViewById(R.id.btn_instagram);

        // Each link button plays the click sound and hands its address to whatever app handles
        // ACTION_VIEW for it, leaving the dialog open.
        btnWebsite.setOnClickListener(clickedView -> {
            Sound.play_click(getActivity());
            Uri uri = Uri.parse("https://app.example");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        btnTelegram.setOnClickListener(clickedView -> {
            Sound.play_click(getActivity());
            Uri uri = Uri.parse("https://t.me/example_channel");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        btnInstagram.setOnClickListener(clickedView -> {
            Sound.play_click(getActivity());
            Uri uri = Uri.parse("https://instagram.com/_u/example_account");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
    }

    /**
     * Builds a confirm dialog; nothing changes until its first listener runs, and the second
     * listener only dismisses.
     */
    private void logOut() {
        dialog = Dialog.buildDialog(getActivity(), "خروج از حساب کاربری", "آیا برای خروج از حساب کاربری خود مطمئنید ؟", "خروج", "انصراف",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Sound.play_click(getActivity());
                        // The server update is sent with this fragment as callback, but
                        // onUserFirebaseUpdated is empty, so sign-out goes on without waiting for
                        // or checking the result.
                        FirebaseApiService api = new FirebaseApiService(getActivity(), ProfileFragment.this);
                        api.updateUserFirebase(spUser.getInt("user_id", 0), "");

                        // Stops the background music service so it does not keep playing after
                        // this activity finishes.
                        getActivity().stopService(new Intent(getActivity(), BackgroundMusicService.class));

                        // The signed-in flag is removed from both stores; removing it from only
                        // one would leave the other still holding it.
                        spApp.edit().remove("user_is_signed").apply();
                        spUser.edit().remove("user_is_signed").apply();

                        // The energy and heart stores are wiped entirely, not key by key.
                        SharedPreference.getEnergySharedPreference(getActivity()).edit().clear().apply();
                        SharedPreference.getHeartSharedPreference(getActivity()).edit().clear().apply();

                        // Dismissed before finish so the dialog's window is not left attached to a
                        // finishing activity.
                        dialog.dismiss();
                        // Starting the splash screen and then finishing the host activity takes it
                        // off the back stack, so Back cannot return to the signed-in screens.
                        getActivity().startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                        getActivity().finish();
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

    @Override
    public void onUserFirebaseUpdated(boolean isSuccess) {

    }

    @Override
    public void onClick(View v) {
        // The sound plays for every button before dispatch, so the individual handlers do not play
        // it again.
        Sound.play_click(getActivity());
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.btn_show_statistic:
                showStatisticFragment();
                break;
            case R.id.btn_show_rules:
                showRulesDialog();
                break;
            case R.id.btn_edit_profile:
                showUpdateProfileFragment();
                break;
            case R.id.btn_settings:
                showSettingsFragment();
                break;
            case R.id.btn_show_achievements:
                showAchievementsFragment();
                break;
            case R.id.btn_show_friends:
                showFriendsFragment();
                break;
            case R.id.btn_show_game_requests:
                showGameRequestsFragment();
                break;
            case R.id.btn_show_payments:
                showPaymentsFragment();
                break;
            case R.id.btn_show_my_quizes:
                showMyQuizFragment();
                break;
            case R.id.btn_rate:
                showMarketRate();
                break;
            case R.id.btn_about_us:
                showAboutUsDialog();
                break;
            case R.id.btn_show_ranking:
                showRankingFragment();
                break;
            case R.id.btn_log_out:
                logOut();
                break;
        }
    }
}
