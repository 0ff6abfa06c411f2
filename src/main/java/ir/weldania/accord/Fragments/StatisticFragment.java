/*
 * Shows a player's profile: avatar, username, level, score, ranks, win, loss and draw counts with
 * a pie chart, answer accuracy, record stats, and a grid of earned honors. The profile is either
 * the signed-in user's or another user's, chosen through app preferences. onCreateView wires the
 * views, reads which user to show, then starts a chain of requests: the statistic result fills the
 * screen and starts the honor request, and the honor result closes the loading dialog and fills
 * the honor grid. For another user the screen offers adding them as a friend or starting a game
 * against them. For the signed-in user, an avatar tap leads through a gem check and a permission
 * request to picking, cropping and uploading a new avatar, with each API service reporting back
 * through this fragment's interface methods.
 */
package ir.weldania.accord.Fragments;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.HonorAdapter;
import ir.weldania.accord.ApiService.FriendApiService;
import ir.weldania.accord.ApiService.HonorApiService;
import ir.weldania.accord.ApiService.StatisticApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.PercentFormatter;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.DataModel.Honor;
import ir.weldania.accord.DataModel.Statistic;
import ir.weldania.accord.DataModel.StatisticRecord;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.Interfaces.HonorInterface;
import ir.weldania.accord.Interfaces.StatisticInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is passed as listener to every API service it creates. Of the interface methods,
 * only the statistic, honor, friend-added and image-saved callbacks and onClick do work.
 */
public class StatisticFragment extends Fragment implements StatisticInterface , HonorInterface , View.OnClickListener , FriendInterface , UserInterface
{
    View view;
    TabLayout tabLayout;
    CircleImageView imgAvatar;
    NestedScrollView layoutStatistic, layoutHonor;
    CustomEnTextView txtUsername;
    CustomTextView txtScore, txtRank, txtRankWeek, txtLevel, txtGamePlayed, txtGameWon, txtGameLoss, txtGameDraw, txtGameCorrectPercentage, txtGameCorrectAverage, txtGameRecordPlayed, txtGameRecordBest;
    PieChart chartPie;
    MaterialDialog dialog, dialogLoading;
    LinearLayout layoutAddFriend , btnRequestGame , layoutBack;
    SharedPreferences spApp, spUser;
    /**
     * Id whose statistic is fetched and whose avatar URL is built in showData. It is set once in
     * setups, so setups must run before getDataFromApiService.
     */
    int userId;
    Statistic statistic;
    List<Honor> honors;
    RecyclerView listHonors;
    CustomTextView txtNoHonor;
    /**
     * Whole-number shares of games played, computed in showData and fed to the pie chart. They
     * keep their initial 0 when no games were played.
     */
    int gameWonPercentage = 0;
    int gameLossPercentage = 0;
    int gameDrawPercentage = 0;
    int selectedTabPosition = 0;
    /**
     * True when app preferences ask for another user's profile. It stays true even when that id is
     * the signed-in user's own, a case that setups and onClick detect by comparing ids.
     */
    boolean isOtherUser = false;
    ImageView imgEditProfile;


    public StatisticFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The order matters: setups fills userId and the view fields that the tab listener and the
        // statistic request use, so it must run before the other two calls.
        view = inflater.inflate(R.layout.fragment_statistic, container, false);
        setups();
        setupTabLayout();
        getDataFromApiService();
        return view;
    }


    private void setups()
    {
        /* shared preference */
        spApp = SharedPreference.getAppSharedPreference(getActivity());
        spUser = SharedPreference.getUserSharedPreference(getActivity());

        /* view setup */
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        // The avatar, add-friend, request-game and back views all use this fragment as listener
        // and are told apart by id in onClick.
        imgAvatar.setOnClickListener(this);
        imgEditProfile = (ImageView) view.findViewById(R.id.img_edit_profile);

        layoutStatistic = (NestedScrollView) view.findViewById(R.id.layout_statistic);
        layoutHonor = (NestedScrollView) view.findViewById(R.id.layout_honors);

        listHonors = (RecyclerView) view.findViewById(R.id.list_honor);
        txtNoHonor = (CustomTextView) view.findViewById(R.id.txt_no_honor);
        txtUsername = (CustomEnTextView) view.findViewById(R.id.txt_username);
        txtScore = (CustomTextView) view.findViewById(R.id.txt_score);
        txtRank = (CustomTextView) view.findViewById(R.id.txt_rank);
        txtRankWeek = (CustomTextView) view.findViewById(R.id.txt_rank_week);
        txtLevel = (CustomTextView) view.findViewById(R.id.txt_level);
        chartPie = (PieChart) view.findViewById(R.id.chart_pie);
        txtGamePlayed = (CustomTextView) view.findViewById(R.id.txt_game_played);
        txtGameWon = (CustomTextView) view.findViewById(R.id.txt_game_won);
        txtGameLoss = (CustomTextView) view.findViewById(R.id.txt_game_loss);
        txtGameDraw = (CustomTextView) view.findViewById(R.id.txt_game_draw);
        txtGameCorrectPercentage = (CustomTextView) view.findViewById(R.id.txt_game_correct_percentage);
        txtGameCorrectAverage = (CustomTextView) view.findViewById(R.id.txt_game_correct_average);
        txtGameRecordPlayed = (CustomTextView) view.findViewById(R.id.txt_game_record_played);
        txtGameRecordBest = (CustomTextView) view.findViewById(R.id.txt_game_record_best);
        layoutAddFriend = (LinearLayout) view.findViewById(R.id.btn_add_friend);
        layoutAddFriend.setOnClickListener(this);
        btnRequestGame = (LinearLayout) view.findViewById(R.id.btn_request_game);
        btnRequestGame.setOnClickListener(this);

        /* check for is other user */
        isOtherUser = spApp.getBoolean("statistic_is_other_user", false);

        // A missing flag defaults to false, which means the signed-in user's own profile.
        if(isOtherUser)
        {
            /* check for is other user is user id or not */
            if(spApp.getInt("statistic_other_user_id", 0) == spUser.getInt("user_id", 0))
            {
                userId = spUser.getInt("user_id", 0);
            }
            else
            {
                // Only for a different user is the edit icon hidden and the add-friend and
                // request-game buttons shown.
                imgEditProfile.setVisibility(View.GONE);
                layoutAddFriend.setVisibility(View.VISIBLE);
                btnRequestGame.setVisibility(View.VISIBLE);
                userId = spApp.getInt("statistic_other_user_id", 0);
            }
        }
        else
        {
            userId = spUser.getInt("user_id", 0);
        }


        layoutBack = (LinearLayout) view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
    }


    private void setupTabLayout()
    {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                Sound.play_click(getActivity());

                // Position 0 shows the statistic panel and position 1 the honors panel. Any other
                // position only records the position and plays the sound.
                selectedTabPosition = tab.getPosition();
                if (tab.getPosition() == 0)
                {
                    layoutStatistic.setVisibility(View.VISIBLE);
                    layoutHonor.setVisibility(View.GONE);
                }
                else if (tab.getPosition() == 1)
                {
                    layoutStatistic.setVisibility(View.GONE);
                    layoutHonor.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
    }


    private void getDataFromApiService()
    {
        /* add loading dialog to screen */
        dialogLoading = Dialog.buildLoadingDialog(getActivity());
        // The loading dialog stays up across both the statistic and the honor requests. It is
        // dismissed in onStatisticReceived on failure, otherwise in onHonorsReceived.
        dialogLoading.show();

        StatisticApiService statisticApiService = new StatisticApiService(getActivity(), this);
        statisticApiService.getStatistic(userId);
    }


    private void showData()
    {
        /* show data on screen */
        if (statistic.isUserHasAvatar())
        {
            // The URL is the same for a user across avatar changes, so Glide skips both disk and
            // memory caches to load a replaced image fresh.
            String url = getActivity().getString(R.string.app_url) + "/uploads/avatars/" + userId + ".jpg";
            Glide.with(getActivity())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgAvatar);
        }
        else
        {
            // Without an avatar, the gender is compared with a fixed literal. A match gives the
            // man drawable and every other value gives the woman drawable.
            if (statistic.getUserGender().equals("مرد"))
            {
                imgAvatar.setImageResource(R.drawable.avatar_man);
            }
            else
            {
                imgAvatar.setImageResource(R.drawable.avatar_woman);
            }
        }
        txtUsername.setText(statistic.getUserUsername());
        txtLevel.setText(String.valueOf(statistic.getUserLevel()));
        txtScore.setText("امتیاز : " + statistic.getUserScore());
        txtRank.setText(String.valueOf(statistic.getUserRank()));
        txtRankWeek.setText(String.valueOf(statistic.getUserRankWeek()));
        // The guard avoids division by zero. Integer division truncates, so the three shares need
        // not add up to 100: 7 games with 3 won, 2 lost and 2 drawn give 42, 28 and 28, a total of
        // 98.
        if (statistic.getGamesPlayed() > 0)
        {
            gameWonPercentage = (statistic.getGamesWon() * 100) / statistic.getGamesPlayed();
            gameLossPercentage = (statistic.getGamesLose() * 100) / statistic.getGamesPlayed();
            gameDrawPercentage = (statistic.getGamesDraw() * 100) / statistic.getGamesPlayed();
        }
        txtGamePlayed.setText("بازی : " + statistic.getGamesPlayed());
        txtGameWon.setText("برد : " + statistic.getGamesWon() + " ( " + gameWonPercentage + "% )");
        txtGameLoss.setText("باخت : " + statistic.getGamesLose() + " ( " + gameLossPercentage + "% )");
        txtGameDraw.setText("مساوی : " + statistic.getGamesDraw() + " ( " + gameDrawPercentage + "% )");
        txtGameCorrectPercentage.setText(statistic.getGamesCorrectPercentage() + "%");
        // "#.##" keeps up to two decimals and drops trailing zeros, so an average of 7.456 shows
        // as "7.46 / 12" and 8.0 shows as "8 / 12".
        DecimalFormat df = new DecimalFormat("#.##");
        txtGameCorrectAverage.setText(df.format(statistic.getGamesCorrectAverage()) + " / 12");
        txtGameRecordPlayed.setText(String.valueOf(statistic.getGamesRecordPlayed()));
        txtGameRecordBest.setText(String.valueOf(statistic.getGamesRecordBest()));

        /* setup pie chart */
        setupPieChart();
    }


    private void setupPieChart()
    {
        // Entries are added in won, loss, draw order, which must match the green, red, blue order
        // given to setColors below.
        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(gameWonPercentage, "برد"));
        pieEntries.add(new PieEntry(gameLossPercentage, "باخت"));
        pieEntries.add(new PieEntry(gameDrawPercentage, "مساوی"));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(8f);

        // With no games played the chart is given no data, so it draws the no-data text set below
        // instead of an empty pie.
        if (statistic.getGamesPlayed() > 0)
        {
            chartPie.setData(data);
        }

        chartPie.setDrawEntryLabels(false);
        chartPie.getDescription().setEnabled(false);
        chartPie.setDrawHoleEnabled(false);

        /* chartPie empty data */
        chartPie.setNoDataText("داده ای وجود ندارد");
        chartPie.setNoDataTextColor(getActivity().getResources().getColor(R.color.colorRed));

        chartPie.getLegend().setEnabled(false);

        // Colors are set after the data set is wrapped in PieData. The chart holds this same data
        // set object, so invalidate draws with these colors.
        dataSet.setColors(getActivity().getResources().getColor(R.color.colorGreen), getActivity().getResources().getColor(R.color.colorRed), getActivity().getResources().getColor(R.color.colorBlue));
        chartPie.invalidate();
    }


    private void setupHonorList()
    {
        // Runs only after onHonorsReceived has assigned honors. Earned honors fill a three-column
        // vertical grid. An empty list hides the grid and shows the no-honor text.
        if(honors.size() > 0)
        {
            listHonors.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
            HonorAdapter adapter = new HonorAdapter(getActivity(), honors);
            listHonors.setAdapter(adapter);
        }
        else
        {
            listHonors.setVisibility(View.GONE);
            txtNoHonor.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStatisticReceived(boolean isSuccess, Statistic statistic)
    {
        // On success the statistic field is stored and shown before the honor request starts,
        // because getUserReachedHonors reads that field when the honors arrive.
        if (isSuccess)
        {
            this.statistic = statistic;
            showData(); // show data to screen.
            HonorApiService honorApiService = new HonorApiService(getActivity(), this);
            honorApiService.getHonors();
        }
        else
        {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(getActivity());
        }
    }


    /**
     * Maps each positive counter in the statistic to an honor by fixed position: indexes 0 to 2
     * for scoreFirst, scoreSecond and scoreThird, and 3 to 5 for the three record counters. The
     * server list must hold at least six honors in this order, or get throws
     * IndexOutOfBoundsException. For example, scoreFirst 2 and recordThird 1 with all other
     * counters 0 give [honors[0], honors[5]].
     */
    private List<Honor> getUserReachedHonors(List<Honor> honors)
    {
        List<Honor> userReachedHonors = new ArrayList<>();

        if (statistic.getScoreFirst() > 0)
        {
            userReachedHonors.add(honors.get(0));
        }
        if (statistic.getScoreSecond() > 0)
        {
            userReachedHonors.add(honors.get(1));
        }
        if (statistic.getScoreThird() > 0)
        {
            userReachedHonors.add(honors.get(2));
        }

        if (statistic.getRecordFirst() > 0)
        {
            userReachedHonors.add(honors.get(3));
        }
        if (statistic.getRecordSecond() > 0)
        {
            userReachedHonors.add(honors.get(4));
        }
        if (statistic.getRecordThird() > 0)
        {
            userReachedHonors.add(honors.get(5));
        }

        return userReachedHonors;
    }


    @Override
    public void onHonorsReceived(boolean isSuccess, List<Honor> honors)
    {
        /* close loading dialog */
        dialogLoading.dismiss();

        if (isSuccess)
        {
            this.honors = getUserReachedHonors(honors); // get reached honors, like first user in world score.
            setupHonorList(); // setup honors list.
        }
        else
        {
            // On failure the statistic panel is already filled, but the honor grid is left as
            // inflated.
            Toasts.showConnectionFailedToast(getActivity());
        }
    }


    private void requestGame()
    {
        // apply updates the in-memory preferences at once, so every value written here can be read
        // as soon as the fragment below is opened.
        spApp.edit().putString("area_is_from", "statistic").apply(); // add is from to sp for callback area
        spApp.edit().putString("play_type", "friend").apply();
        // The opponent's id, token, avatar flag and gender come from the loaded statistic, so this
        // relies on onStatisticReceived having succeeded.
        spApp.edit().putInt("play_friend_id", statistic.getUserId()).apply(); // for apply game against.
        spApp.edit().putString("play_friend_fb_token", statistic.getUserFbToken()).apply(); // for apply game against.
        spApp.edit().putBoolean("play_friend_has_avatar", statistic.isUserHasAvatar()).apply(); // for apply game against.
        spApp.edit().putString("play_friend_gender", statistic.getUserGender()).apply(); // for apply game against.
        ((MainActivity) getActivity()).goToFragment(new AreaFragment(), "area"); // goto game
    }


    @Override
    public void onClick(View view)
    {
        Sound.play_click(getActivity());

        switch (view.getId())
        {
            // The change-avatar dialog opens only for the own profile: when the other-user flag is
            // off, or when the other id equals the signed-in id. For a different user, a tap only
            // plays the click sound.
            case R.id.img_avatar:

                /* if its current user profile, activate avatar changing . */
                if(!isOtherUser)
                {
                    showChangeAvatarDialog();
                }
                else // show changing avatar dialog only for current user.
                {
                    if (spApp.getInt("statistic_other_user_id", 0) == spUser.getInt("user_id", 0))
                    {
                        showChangeAvatarDialog();
                    }
                }
                break;

            case R.id.btn_add_friend:
                addFriend();
                break;

            case R.id.btn_request_game:
                requestGame();
                break;

            case R.id.layout_back:
                ((MainActivity)getActivity()).onBack();
                break;

            default:
                break;
        }
    }



    /* ------------------------------------------------------------------  FRIENDS -------------------------------------------------------------------- */

    private void addFriend()
    {
        // Confirmation dialog naming the shown user. Confirming sends the signed-in user's id with
        // the shown username, and the answer arrives in onFriendAdded, which closes the loading
        // dialog opened here. The dialog field is shared with the avatar dialogs, and each button
        // dismisses whichever dialog it currently holds.
        dialog = Dialog.buildDialog(getActivity(), "افزودن دوست", "آیا " + statistic.getUserUsername() + " را به لیست دوستان خود اضافه میکنید ؟", "افزودن", "انصراف", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Sound.play_click(getActivity());

                dialog.dismiss(); // dismiss dialog
                dialogLoading = Dialog.buildLoadingDialog(getActivity()); // add loading dialog
                dialogLoading.show(); // add loading dialog to screen


                /* add to database */
                FriendApiService friendApiService = new FriendApiService(getActivity(), StatisticFragment.this);
                friendApiService.addFriend(spUser.getInt("user_id", 0), statistic.getUserUsername());
            }

        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Sound.play_click(getActivity());
                dialog.dismiss();
            }

        });
        dialog.show();
    }


    @Override
    public void onFriendAdded(boolean isSuccess, String error)
    {
        /* dismiss loading dialog */
        dialogLoading.dismiss();

        /* show response to user */
        if (isSuccess)
        {
            Toasts.showSuccessToast(getActivity(), "کاربر با موفقیت به لیست دوستان شما افزوده شد");
        }
        else
        {
            // On failure the error string must be non-null. "not_exist" and "is_duplicate" get
            // their own toasts, and any other string is reported as a connection failure.
            if(error.equals("not_exist"))
            {
                Toasts.showErrorToast(getActivity(), "کاربر وجود ندارد !");
            }
            else if(error.equals("is_duplicate"))
            {
                Toasts.showInfoToast(getActivity(), "کاربر انتخاب شده از قبل دوست شما هستند :)");
            }
            else
            {
                Toasts.showConnectionFailedToast(getActivity());
            }
        }
    }


    /**
     * The fragment only ever calls addFriend, so this FriendInterface callback and onFriendRemoved
     * below have nothing to handle and stay empty.
     */
    @Override
    public void onFriendsReceived(boolean isSuccess, List<Friend> friends)
    {

    }


    @Override
    public void onFriendRemoved(boolean isSuccess)
    {

    }




    /* ----------------------------- avatar changing part ------------------------ */

    private void showChangeAvatarDialog()
    {
        // Confirmation for a 10-gem avatar change. The gem balance is checked only after the user
        // confirms: 10 or more continues to the picker, fewer opens the not-enough-gem dialog.
        dialog = Dialog.buildDialog(getActivity(), "تغییر آواتار", "آیا برای تغییر آواتار خود و پرداخت 10 الماس اطمینان دارید ؟", "بله - 10 الماس", "انصراف", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Sound.play_click(getActivity());

                dialog.dismiss();
                if (((MainActivity)getActivity()).getGem() >= 10)
                {
                    openGallery();
                }
                else
                {
                    showNotEnoughGemDialog();
                }
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Sound.play_click(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void openGallery()
    {
        // From API 23 on, the permission is requested with code 1 and the picker opens from
        // onRequestPermissionsResult. Older versions open the picker right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        else
        {
            CropImage.startPickImageActivity(getActivity());
        }
    }


    public void startCropImageActivity(Uri imageUri)
    {
        // Oval crop at a 1:1 ratio with a requested output of 320 by 320. It is started with the
        // activity, so the crop result is delivered to the activity, not to this fragment.
        CropImage.activity(imageUri).setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(320, 320).setRequestedSize(320, 320).start(getActivity());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 from openGallery is handled. An empty result array, which the
        // platform returns when a request is interrupted, is treated as denied.
        if (requestCode == 1)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                CropImage.startPickImageActivity(getActivity());
            }
            else
            {
                Toasts.showInfoToast(getActivity(), "Camera Permission Denied !");
            }
        }
    }


    private String imageToString(Bitmap bitmap)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        /* resize image to 256 x 256 */
        bitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
        // JPEG quality 50 of 100 trades detail for a smaller byte array before encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // Base64.DEFAULT wraps the output with line breaks, so the returned string contains
        // newlines.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }


    /**
     * Public entry point taking the cropped bitmap. It shows the bitmap at once as a preview, then
     * uploads it as Base64 under the signed-in user's id rather than userId. The outcome arrives
     * in onImageSaved.
     */
    public void saveUserAvatar(Bitmap bitmap)
    {
        /* add bitmap to avatar image view */
        imgAvatar.setImageBitmap(bitmap);

        /* change bitmap to string */
        String image = imageToString(bitmap);

        /* save string to database */
        UserApiService userApiService = new UserApiService(getActivity(), this);
        userApiService.saveUserAvatar(spUser.getInt("user_id", 0), image);
    }


    @Override
    public void onImageSaved(boolean isSuccess, boolean isAvatarSet)
    {
        // Three outcomes. If both flags are true, the image is reloaded from the server and the
        // avatar is recorded in user preferences. A failed request shows the connection toast, and
        // a successful request that did not set the avatar shows an upload-error toast. The
        // context comes from the image view.
        if (isSuccess && isAvatarSet)
        {
            /* save image to screen */
            String url = imgAvatar.getContext().getString(R.string.app_url) + "/uploads/avatars/" + spUser.getInt("user_id", 0) + ".jpg";
            Glide.with(imgAvatar)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgAvatar);

            /* set user have avatar to true */
            spUser.edit().putBoolean("user_has_avatar", true).apply();
        }
        else if (!isSuccess)
        {
            Toasts.showConnectionFailedToast(imgAvatar.getContext());
        }
        else
        {
            Toasts.showErrorToast(imgAvatar.getContext(), "در آپلود تصویر خطایی به وجود آمده");
        }
    }


    private void showNotEnoughGemDialog()
    {
        Sound.play_error(getActivity());

        // Passes null as the second label and its listener, leaving one button that only dismisses
        // the dialog.
        dialog = Dialog.buildDialog(getActivity(), "کمبود الماس", "متاسفانه موجودی الماس شما برای این خرید کافی نمیباشد", "حله", null, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Sound.play_click(getActivity());
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }



    /* ---------------------------------- dont need this -------------------------------- */

    @Override
    public void onUsernameValidate(boolean isSuccess, boolean isDuplicate)
    {

    }


    /**
     * saveUserAvatar is the only UserApiService call made here, so onImageSaved is the only
     * UserInterface callback with work to do. This and the remaining UserInterface methods are
     * empty.
     */
    @Override
    public void onEmailValidate(boolean isSuccess, boolean isExists, boolean isValid)
    {

    }


    @Override
    public void onPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid)
    {

    }


    @Override
    public void onForgotPasswordPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid)
    {

    }


    @Override
    public void onForgotPasswordEmailValidate(boolean isSuccess, boolean isExists, boolean isValid)
    {

    }


    @Override
    public void onSignIn(boolean isSuccess, boolean isValid, User user)
    {

    }


    @Override
    public void onSignUp(boolean isSuccess, boolean isSignedUp, User user)
    {

    }


    @Override
    public void onPasswordChangedByPhoneNumber(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword)
    {

    }


    @Override
    public void onPasswordChangedByEmail(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword)
    {

    }


    @Override
    public void onUsernameUpdated(boolean isSuccess, boolean isDuplicate)
    {

    }


    @Override
    public void onEmailUpdated(boolean isSuccess, boolean isDuplicate)
    {

    }


    @Override
    public void onPasswordUpdated(boolean isSuccess)
    {

    }


    @Override
    public void onCoinUpdated(boolean isSuccess)
    {

    }


    @Override
    public void onGemUpdated(boolean isSuccess)
    {

    }


    @Override
    public void onEnergyUpdated(boolean isSuccess)
    {

    }


    @Override
    public void onHeartUpdated(boolean isSuccess)
    {

    }


    @Override
    public void onXpUpdated(boolean isSuccess)
    {

    }


    @Override
    public void onActiveProductsUpdated(boolean isSuccess, String activeProducts)
    {

    }


    @Override
    public void onScoreUpdated(boolean isSuccess)
    {

    }


    @Override
    public void onUsedInviteCodeUpdated(boolean isSuccess, String error)
    {

    }


    /**
     * Only getStatistic is requested from the statistic service, so this StatisticInterface
     * callback has nothing to handle.
     */
    @Override
    public void onStatisticRecordReceived(boolean isSuccess, StatisticRecord statisticRecord)
    {

    }

}
