/*
 * Shows one match between two players: the venue, both players' names, avatars and scores, the
 * answers given so far, and a chat tab. From here the user can play their turn, add or report the
 * opponent, or open a player's profile. onCreate binds the views and asks GameApiService for the
 * game whose id is stored in the app preferences. onGameReceived keeps that game, fills the page
 * and requests the answers, and onAnswersReceived lays them out in rows of three. Requests show a
 * loading dialog kept in dialogLoading, which the callbacks dismiss, and the dialog opened for the
 * game stays up through the answers request. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reloads the game or the chat when a push about this match arrives,
 * choosing by the selected tab.
 */
package ir.weldania.accord.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.Adapter.AnswerAdapter;
import ir.weldania.accord.Adapter.ChatAdapter;
import ir.weldania.accord.ApiService.ChatApiService;
import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.ApiService.FriendApiService;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.ApiService.ReportApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEditText;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Chat;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.Interfaces.ChatInterface;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.ReportInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.Services.BackgroundMusicService;

import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends AppCompatActivity implements View.OnClickListener, GameInterface, FriendInterface, ReportInterface, ChatInterface {

    /**
     * The answers returned for this game, in server order. It stays null until onAnswersReceived
     * succeeds, and startGame checks for that before counting them. showAnswers reads it in groups
     * of three.
     */
    List<Answer> answers;
    /**
     * Set only by a successful onGameReceived and null before that. onClick, the chat tab and the
     * broadcast receiver all test it before using it.
     */
    Game game;
    /**
     * dialog holds whichever confirmation or custom dialog was built last, and its button handlers
     * dismiss it through this field, so building another dialog replaces the reference.
     * dialogLoading is rebuilt for each request that shows loading, and the callbacks dismiss it.
     */
    MaterialDialog dialog, dialogLoading;
    /**
     * spApp is read for selected_game_id and music_on and written with navigation keys before
     * MainActivity opens. spUser supplies user_id, which decides who is player 1 and who the
     * opponent is, and the booster flags read by the result dialog.
     */
    SharedPreferences spApp, spUser;

    /**
     * Tab 0 is chat and tab 1 is the game page. The start value of 1 matches the tab that setups
     * selects, because the tab listener does not run for that first selection. The broadcast
     * receiver reads this to choose between reloading the chat and reloading the game.
     */
    int selectedTabPosition = 1;
    /**
     * Copied from the is_show_result extra, which defaults to false. When true, the win, lose or
     * draw dialog is built from the other result extras.
     */
    boolean isShowResult = false;
    RelativeLayout layoutTopTab, layoutToolbar, layoutGame, layoutChat, btnSend, layoutNewMessages;
    LinearLayout layoutBack, layoutExtra, layoutInfo, btnAddFriend, btnReport;
    CircleImageView imgAvatarPlayer1, imgAvatarPlayer2;
    CustomFancyButton btnPlay;
    CustomTextView txtScorePlayer1, txtScorePlayer2, txtAreaName, txtAreaEntry, txtUnseenMessages;
    CustomEnTextView txtUsernamePlayer1, txtUsernamePlayer2;
    ImageView imgArea;
    SwipyRefreshLayout refreshLayout;
    TabLayout tabLayout;
    /**
     * Eight horizontal answer rows. showAnswers fills row n with answers at indexes 3(n-1) to
     * 3n-1.
     */
    RecyclerView listChats, listAnswers1, listAnswers2, listAnswers3, listAnswers4, listAnswers5, listAnswers6, listAnswers7, listAnswers8;
    CustomEditText inpChatBar;


    /**
     * Routing system back through back() means it writes the same preference keys as the toolbar
     * back button before MainActivity opens.
     */
    @Override
    public void onBackPressed() {
        back();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        // The action string INTENT_FILTER is the only one the receiver is registered for. It is
        // registered before the game loads, but it ignores this match's events until game is set.
        registerReceiver(myReceiver, new IntentFilter("INTENT_FILTER"));
        isShowResult = getIntent().getBooleanExtra("is_show_result", false);

        hideNavbar();
        setups();
        // Order matters: setups must bind the views before setupRefreshLayout and setupTabLayout use them.
        // Tab 1 is selected in setups before the listener is added at setupTabLayout, so that
        // first selection does not run onTabSelected.
        setupRefreshLayout();
        setupTabLayout();
        // The loading dialog opened here stays up until onAnswersReceived, because onGameReceived
        // requests the answers on success without dismissing it.
        getDataFromApiService("game", true);

        // This runs right after the game request goes out, so the result dialog appears over the
        // loading dialog. It reads only intent extras and preferences, not the game.
        if (isShowResult)
            showWinnerStatusDialog();

        // Only the presence of the is_from_game key matters; its value is not read.
        if (getIntent().getExtras() != null)
            if (getIntent().getExtras().containsKey("is_from_game"))
                startBackgroundSong();
    }


    @Override
    protected void onPause() {
        // The music service is stopped whenever this screen leaves the foreground and started
        // again in onResume. Both steps happen only while music_on is set, and music_on defaults
        // to true when missing.
        super.onPause();
        if (spApp.getBoolean("music_on", true))
            stopService(new Intent(this, BackgroundMusicService.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (spApp.getBoolean("music_on", true))
            startService(new Intent(this, BackgroundMusicService.class));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }


    /**
     * Starts the music service only if music_on is set, with the same default of true used by
     * onPause and onResume.
     */
    private void startBackgroundSong() {
        if (spApp.getBoolean("music_on", true)) {
            startService(new Intent(this, BackgroundMusicService.class));
        }
    }


    /**
     * Writes active_fragment as home and last_fragment as game_detail, then opens MainActivity
     * with the is_back extra. finish takes this screen off the back stack, so back from the main
     * screen does not return here.
     */
    private void back() {
        spApp.edit().putString("active_fragment", "home").apply();

        spApp.edit().putString("last_fragment", "game_detail").apply();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_back", true);

        startActivity(intent);
        finish();
    }


    /**
     * Loads both preference stores first, because every later method reads them. It then binds the
     * views and registers this activity as the click listener for the controls that onClick
     * dispatches on.
     */
    private void setups() {
        spApp = SharedPreference.getAppSharedPreference(this);
        spUser = SharedPreference.getUserSharedPreference(this);

        layoutTopTab = findViewById(R.id.layout_top_tab);
        layoutToolbar = findViewById(R.id.layout_toolbar);
        layoutExtra = findViewById(R.id.layout_extra);
        imgArea = findViewById(R.id.img_area);
        imgAvatarPlayer1 = findViewById(R.id.img_player1_avatar);
        imgAvatarPlayer1.setOnClickListener(this);
        imgAvatarPlayer2 = findViewById(R.id.img_player2_avatar);
        imgAvatarPlayer2.setOnClickListener(this);
        layoutBack = findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
        layoutInfo = findViewById(R.id.layout_info);
        layoutInfo.setOnClickListener(this);
        txtUsernamePlayer1 = findViewById(R.id.txt_player1_username);
        txtUsernamePlayer2 = findViewById(R.id.txt_player2_username);
        txtScorePlayer1 = findViewById(R.id.txt_player1_score);
        txtScorePlayer2 = findViewById(R.id.txt_player2_score);
        txtAreaName = findViewById(R.id.txt_area_name);
        txtAreaEntry = findViewById(R.id.txt_area_entry);

        tabLayout = findViewById(R.id.tab_layout);
        // Selecting the tab here, before setupTabLayout adds the listener, is what keeps
        // selectedTabPosition's start value in step with the UI.
        tabLayout.getTabAt(1).select();

        listAnswers1 = findViewById(R.id.list_answers_1);
        listAnswers2 = findViewById(R.id.list_answers_2);
        listAnswers3 = findViewById(R.id.list_answers_3);
        listAnswers4 = findViewById(R.id.list_answers_4);
        listAnswers5 = findViewById(R.id.list_answers_5);
        listAnswers6 = findViewById(R.id.list_answers_6);
        listAnswers7 = findViewById(R.id.list_answers_7);
        listAnswers8 = findViewById(R.id.list_answers_8);
        btnPlay = findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);

        layoutGame = findViewById(R.id.layout_game);
        layoutChat = findViewById(R.id.layout_chat);
        btnAddFriend = findViewById(R.id.btn_add_friend);
        btnAddFriend.setOnClickListener(this);
        btnReport = findViewById(R.id.btn_report);
        btnReport.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refresh);
        listChats = findViewById(R.id.list_chats);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        inpChatBar = findViewById(R.id.inp_chatbar);

        // Tapping this banner selects tab 0 through onClick. That runs the tab listener, which
        // hides the banner and loads the chat.
        layoutNewMessages = findViewById(R.id.layout_new_message);
        layoutNewMessages.setOnClickListener(this);
        txtUnseenMessages = findViewById(R.id.txt_unseen_messages);
    }


    /**
     * Hides the swipe spinner at once, because the loading dialog shown by getDataFromApiService
     * already shows progress. A pull reloads the game, and that reload goes on to reload the
     * answers.
     */
    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refreshLayout.setRefreshing(false);
                getDataFromApiService("game", true);
            }
        });
    }


    private void setupTabLayout() {
        // set click listener to tab layout for chat and game detail pages
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Stored so the broadcast receiver can tell which page is showing when a push
                // arrives.
                selectedTabPosition = tab.getPosition();

                // get height of page with screen density
                final float scale = getResources().getDisplayMetrics().density;
                // These convert dp to pixels with rounding. With density 2.0, 80 * 2 + 0.5 = 160.5
                // gives 160 px, and 320 * 2 + 0.5 = 640.5 gives 640 px. The short height fits the
                // chat page and the tall one leaves room for the venue area.
                int heightShort = (int) (80 * scale + 0.5f);
                int heightTall = (int) (320 * scale + 0.5f);

                // show chat page and hide game page
                if (selectedTabPosition == 0) {

                    // This changes the height on the existing layout params object; no new params
                    // are created.
                    layoutTopTab.getLayoutParams().height = heightShort;
                    layoutExtra.setVisibility(View.GONE);
                    layoutToolbar.setBackgroundColor(Color.TRANSPARENT);

                    layoutChat.setVisibility(View.VISIBLE);
                    layoutGame.setVisibility(View.GONE);
                    // The unseen-messages banner is hidden while chat is open, because the chat
                    // itself is reloaded just below.
                    layoutNewMessages.setVisibility(View.GONE);


                    // Chat is fetched again every time tab 0 is selected, once the game has loaded.
                    if (game != null)
                        getDataFromApiService("chat", true);
                    else
                        Toasts.showConnectionFailedToast(GameDetailActivity.this);

                }

                // show game page and hide chat page
                else if (selectedTabPosition == 1) {

                    layoutTopTab.getLayoutParams().height = heightTall;
                    // Tab 1 restores the shadow background that tab 0 replaced with a transparent
                    // colour, and it shows the venue area again.
                    layoutToolbar.setBackground(getResources().getDrawable(R.drawable.light_shadow));
                    layoutExtra.setVisibility(View.VISIBLE);

                    layoutChat.setVisibility(View.GONE);
                    layoutGame.setVisibility(View.VISIBLE);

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


    /**
     * Only the endpoints game and chat are handled. Results arrive asynchronously in
     * onGameReceived or onChatsReceived, because this activity is passed as the callback to each
     * API service.
     */
    private void getDataFromApiService(String endPoint, boolean isShowLoading) {

        if (isShowLoading) {
            // The new dialog replaces the field's reference, so the next callback dismisses this
            // one.
            dialogLoading = Dialog.buildLoadingDialog(this);
            dialogLoading.show();
        }

        // get game info from server and show it on page
        if (endPoint.equals("game")) {

            GameApiService gameApiService = new GameApiService(this, this);
            // Both ids fall back to 0 when the key is missing.
            gameApiService.getGame(spApp.getInt("selected_game_id", 0), spUser.getInt("user_id", 0));


        }

        // get chat list from server by current match id
        else if (endPoint.equals("chat")) {
            ChatApiService chatApiService = new ChatApiService(this, this);
            // This needs game to be set. Callers reach it only after checking game, or from
            // onChatSend, which runs after a game has loaded.
            chatApiService.getChatsByGame(game.getId());
        }
    }


    /**
     * Builds a fresh layout manager and adapter on each call, so the whole list is replaced rather
     * than appended to. The game is passed along with the chats to ChatAdapter.
     */
    private void setupChatList(List<Chat> chats) {
        // show list chat of match in scrollable listView

        listChats.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ChatAdapter mAdapter = new ChatAdapter(this, chats, game);
        listChats.setAdapter(mAdapter);

        // scroll to bottom of chat list
        listChats.scrollToPosition(chats.size() - 1);

    }

    /**
     * Called only from a successful onGameReceived, so game is set here. It fills the header, both
     * players and the play button, and it runs again on each refresh.
     */
    private void showData() {
        // show received match info on page

        if (game.getNumOfUnseenMessages() > 0) {
            layoutNewMessages.setVisibility(View.VISIBLE);
            // The count is joined with a fixed suffix. For example, 3 unseen messages produce the
            // text 3 followed by that suffix.
            txtUnseenMessages.setText(game.getNumOfUnseenMessages() + " پیام جدید");
        } else {
            layoutNewMessages.setVisibility(View.GONE);
        }

        // set background image for game
        String url = getString(R.string.app_url) + "/uploads/areas/" + game.getAreaImgUrl();
        // Disk and memory caches are both turned off, so each refresh fetches the image from the
        // server again rather than showing a stored copy.
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imgArea);


        String areaName = "محل برگزاری مسابقه : " + game.getAreaName();
        txtAreaName.setText(areaName);

        String areaEntry = game.getAreaEntry() + " سکه";
        txtAreaEntry.setText(areaEntry);

        // check whether first player has an avatar
        if (!game.getPlayer1AvatarUrl().equals("null")) {
            // load avatar for first player
            String avatarUrl = getString(R.string.app_url) + "/uploads/avatars/" + game.getPlayer1Id() + ".jpg";
            Glide.with(this)
                    .load(avatarUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgAvatarPlayer1);
        } else {
            // set default avatar according to gender of player
            if (game.getPlayer1Gender().equals("مرد")) {
                imgAvatarPlayer1.setImageResource(R.drawable.avatar_man_game);
            } else {
                imgAvatarPlayer1.setImageResource(R.drawable.avatar_woman_game);
            }
        }

        txtUsernamePlayer1.setText(game.getPlayer1Username());

        txtScorePlayer1.setText(String.valueOf(game.getPlayer1Score()));


        // A null opponent username means no second player has joined yet. In that case a
        // placeholder name and a score of 0 are shown, and the second avatar is left as it is.
        if (game.getPlayer2Username() != null) {
            if (!game.getPlayer2AvatarUrl().equals("null")) {
                // load avatar for second player
                String avatarUrl = getString(R.string.app_url) + "/uploads/avatars/" + game.getPlayer2Id() + ".jpg";
                Glide.with(this)
                        .load(avatarUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imgAvatarPlayer2);
            } else {
                // set default avatar according to gender of player
                if (game.getPlayer2Gender().equals("مرد")) {
                    imgAvatarPlayer2.setImageResource(R.drawable.avatar_man_game);
                } else {
                    imgAvatarPlayer2.setImageResource(R.drawable.avatar_woman_game);
                }
            }
            txtUsernamePlayer2.setText(game.getPlayer2Username());
            txtScorePlayer2.setText(String.valueOf(game.getPlayer2Score()));
        } else {
            txtUsernamePlayer2.setText("حریف تصادفی");
            txtScorePlayer2.setText(String.valueOf(0));
        }

        // set data for play button

        // set my turn state
        if (game.getIsMyTurn() == 1) {
            btnPlay.setText("بازی کن");
            btnPlay.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }

        // set wait for opponent player state
        else {
            btnPlay.setText("نوبت حریف");
            btnPlay.setBackgroundColor(getResources().getColor(R.color.colorPrimaryMedium));
        }

        // set ended or expired state
        if (game.getStatus() == 8 || game.getStatus() == -2) {
            btnPlay.setBackgroundColor(getResources().getColor(R.color.colorPrimaryMedium));
            if (game.getStatus() == 8) {
                btnPlay.setText("بازی به اتمام رسیده");
            } else {
                btnPlay.setText("بازی منقضی شده");
            }
        }

    }


    /**
     * Opens no loading dialog of its own. The one opened for the game request stays up until
     * onAnswersReceived dismisses it.
     */
    private void getAnswers() {
        // request answers of players for this game
        GameApiService gameApiService = new GameApiService(this, this);
        gameApiService.getAnswers(game.getId());
    }


    /**
     * The ended and expired checks come before the answers check, so those messages still appear
     * when the answers failed to load. Only the player whose turn it is gets to GameActivity.
     */
    private void startGame() {

        // game is ended or expired
        if (game.getStatus() == 8) {
            Toasts.showInfoToast(this, "بازی به اتمام رسیده");
        } else if (game.getStatus() == -2) {
            Toasts.showInfoToast(this, "بازی منقضی شده");
        } else if (answers == null) {
            // the answers failed to load, so this round's steps are unknown
            Toasts.showConnectionFailedToast(this);
        } else {
            // we can play
            if (game.getIsMyTurn() == 1) {

                // leftAnswers is how many of the three steps in the current round are still open,
                // worked out from the answer count. Status -1 allows 3 answers and status 0 allows
                // 6; any other status s allows (s + 1) * 3. Examples: status -1 with 1 answer
                // gives 3 - 1 = 2, status 0 with 5 answers gives 1, and status 2 with 7 answers
                // gives 9 - 7 = 2.
                int leftAnswers;

                if (game.getStatus() == -1) {
                    leftAnswers = 3 - answers.size();
                } else if (game.getStatus() == 0) {
                    leftAnswers = 6 - answers.size();
                } else {
                    leftAnswers = ((game.getStatus() + 1) * 3) - answers.size();
                }

                // Each step status stays -1 unless filled in below. Step three is not filled in by
                // this method.
                int stepOneStatus = -1;
                int stepTwoStatus = -1;
                int stepThreeStatus = -1;

                // get status of steps already answered in this round
                if (leftAnswers == 2) {
                    stepOneStatus = answers.get(answers.size() - 1).getIsCorrect();
                } else if (leftAnswers == 1) {
                    stepOneStatus = answers.get(answers.size() - 2).getIsCorrect();
                    stepTwoStatus = answers.get(answers.size() - 1).getIsCorrect();
                }

                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("game_id", game.getId());
                intent.putExtra("left_answers", leftAnswers);
                intent.putExtra("answer_1_status", stepOneStatus);
                intent.putExtra("answer_2_status", stepTwoStatus);
                intent.putExtra("answer_3_status", stepThreeStatus);

                startActivity(intent);
                // finish removes this screen from the back stack once GameActivity starts.
                finish();
            }
            // we are waiting for opponent player
            else {
                Toasts.showInfoToast(this,"الان نوبت حریفه");
            }
        }
    }


    /**
     * The opponent is found by comparing player 1's id with the current user's id. Player 1 can
     * add player 2 only after an opponent has joined, and player 2 adds player 1 by username. The
     * outcome arrives in onFriendAdded.
     */
    private void addFriend() {
        //add opponent player to the friend list of current user

        if (game.getPlayer1Id() == spUser.getInt("user_id", 0)) {

            if (game.getPlayer2Username() != null) {

                dialog = Dialog.buildDialog(this,
                        "افزودن دوست",
                        "آیا " + game.getPlayer2Username() + " را به لیست دوستان خود اضافه میکنید ؟",
                        "افزودن", "انصراف", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(GameDetailActivity.this);

                                // The confirmation is closed before the loading dialog appears.
                                // onFriendAdded dismisses the loading dialog whether the request
                                // worked or not.
                                dialog.dismiss();
                                dialogLoading = Dialog.buildLoadingDialog(GameDetailActivity.this);
                                dialogLoading.show();

                                FriendApiService friendApiService = new FriendApiService(GameDetailActivity.this, GameDetailActivity.this);
                                friendApiService.addFriend(spUser.getInt("user_id", 0), game.getPlayer2Username());

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(GameDetailActivity.this);
                                dialog.dismiss();
                            }
                        });

                dialog.show();

            } else {
                Toasts.showInfoToast(this, "حریف شما هنوز انتخاب نشده");
            }
        } else {

            dialog = Dialog.buildDialog(this,
                    "افزودن دوست",
                    "آیا " + game.getPlayer1Username() + " را به لیست دوستان خود اضافه میکنید ؟",
                    "افزودن", "انصراف", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Sound.play_click(GameDetailActivity.this);

                            dialog.dismiss();
                            dialogLoading = Dialog.buildLoadingDialog(GameDetailActivity.this);
                            dialogLoading.show();

                            FriendApiService friendApiService = new FriendApiService(GameDetailActivity.this, GameDetailActivity.this);
                            friendApiService.addFriend(spUser.getInt("user_id", 0), game.getPlayer1Username());

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Sound.play_click(GameDetailActivity.this);
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }
    }


    /**
     * Builds a custom dialog from the report layout. On a validation failure the dialog stays open
     * so the user can fix the choice; it is dismissed only when a report is actually sent. The
     * outcome arrives in onGameReported.
     */
    private void reportGame() {
        // show report dialog for report opponent player

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_report_game, null, false);

        dialog = Dialog.buildCustomDialog(this, view);

        RadioGroup radioGroup = view.findViewById(R.id.radio_group_report);
        CustomEditText inpReport = view.findViewById(R.id.inp_report);
        CustomFancyButton btnReport = view.findViewById(R.id.btn_report);
        CustomFancyButton btnCancel = view.findViewById(R.id.btn_cancel);

        // show or hide report edit box
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only option r6 takes free text, so the text box is shown just for it.
                if (checkedId == R.id.r6) {
                    inpReport.setVisibility(View.VISIBLE);
                } else {
                    inpReport.setVisibility(View.GONE);
                }
            }
        });

        // submit game as reported to server
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(GameDetailActivity.this);

                // getCheckedRadioButtonId returns -1 when no option is chosen, which leads to the
                // toast at the bottom of this handler.
                if (radioGroup.getCheckedRadioButtonId() != -1) {

                    int id = radioGroup.getCheckedRadioButtonId();
                    // The chosen button is looked up inside the dialog's view, so its label can be
                    // sent as the reason for any option other than r6.
                    RadioButton radioButton = view.findViewById(id);

                    // current user is player 1 of match and report opponent (player 2)
                    if (game.getPlayer1Id() == spUser.getInt("user_id", 0)) {

                        if (game.getPlayer2Username() != null) {

                            // The loading dialog is built here but shown only on the two paths
                            // that send a report.
                            dialogLoading = Dialog.buildLoadingDialog(GameDetailActivity.this);
                            ReportApiService reportApiService = new ReportApiService(GameDetailActivity.this, GameDetailActivity.this);

                            // get text of game report and send it to server
                            if (id == R.id.r6) {
                                // get game report text from edit box
                                if (!inpReport.getText().toString().equals("")) {
                                    dialog.dismiss();
                                    dialogLoading.show();
                                    reportApiService.reportGame(spUser.getInt("user_id", 0), game.getPlayer2Id(), game.getId(), inpReport.getText().toString());
                                } else {
                                    Toasts.showInfoToast(GameDetailActivity.this, "لطفا متن گزارش خود را وارد کنید");
                                }
                            } else {
                                // get game report from radio buttons
                                dialog.dismiss();
                                dialogLoading.show();
                                reportApiService.reportGame(spUser.getInt("user_id", 0), game.getPlayer2Id(), game.getId(), radioButton.getText().toString());
                            }
                        } else {
                            Toasts.showInfoToast(GameDetailActivity.this, "حریف شما هنوز انتخاب نشده");
                        }
                    }

                    // current user is player 2 of match and report opponent (player 1)
                    else {

                        // As for player 1: the free-text option sends the typed text, the others their label.
                        if (id == R.id.r6 && inpReport.getText().toString().equals("")) {
                            Toasts.showInfoToast(GameDetailActivity.this, "لطفا متن گزارش خود را وارد کنید");
                            return;
                        }
                        // Past the text check, the player-2 path closes the report dialog and
                        // shows loading before sending player 1's id as the reported user.
                        dialog.dismiss();
                        dialogLoading = Dialog.buildLoadingDialog(GameDetailActivity.this);
                        dialogLoading.show();

                        ReportApiService reportApiService = new ReportApiService(GameDetailActivity.this, GameDetailActivity.this);
                        reportApiService.reportGame(spUser.getInt("user_id", 0), game.getPlayer1Id(), game.getId(),
                                id == R.id.r6 ? inpReport.getText().toString() : radioButton.getText().toString());

                    }
                } else {
                    Toasts.showInfoToast(GameDetailActivity.this, "برای ثبت گزارش یکی از موارد بالا را انتخاب نمایید");
                }
            }
        });

        // Cancel only closes the dialog; nothing is sent.
        btnCancel.setOnClickListener(v -> {
            Sound.play_click(GameDetailActivity.this);
            dialog.dismiss();
        });

        dialog.show();

    }


    /**
     * A single-button dialog: the second label and the second listener are passed as null.
     */
    private void showGameHelpDialog() {
        // show rules of game in dialog

        dialog = Dialog.buildDialog(this, "قوانین بازی", getString(R.string.help_game), "حله", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(GameDetailActivity.this);
                dialog.dismiss();
            }
        }, null);

        dialog.show();
    }


    /**
     * Stores the profile to show, player 1's id, in spApp, and sets is_from_game_detail both as a
     * preference and as an intent extra before MainActivity opens. Unlike the player 2 path, this
     * one leaves active_fragment unchanged.
     */
    private void showPlayer1Statistic() {
        // show user profile page info in main page

        dialog = Dialog.buildDialog(this,
                "نمایش پروفایل",
                "برای نمایش پروفایل کاربر از دکمه ی زیر استفاده نمایید",
                "نمایش پروفایل", "انصراف", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sound.play_click(GameDetailActivity.this);

                        dialog.dismiss();

                        spApp.edit().putBoolean("statistic_is_other_user", true).apply();
                        spApp.edit().putInt("statistic_other_user_id", game.getPlayer1Id()).apply();

                        spApp.edit().putBoolean("is_from_game_detail", true).apply();

                        Intent intent = new Intent(GameDetailActivity.this, MainActivity.class);
                        intent.putExtra("is_from_game_detail", true);
                        startActivity(intent);
                        finish();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sound.play_click(GameDetailActivity.this);
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }


    private void showPlayer2Statistic() {
        // show user profile page info in main page
        if (game.getPlayer2Username() != null) {

            dialog = Dialog.buildDialog(this,
                    "نمایش پروفایل",
                    "برای نمایش پروفایل کاربر از دکمه ی زیر استفاده نمایید",
                    "نمایش پروفایل", "انصراف", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Sound.play_click(GameDetailActivity.this);

                            dialog.dismiss();

                            spApp.edit().putBoolean("statistic_is_other_user", true).apply();
                            spApp.edit().putInt("statistic_other_user_id", game.getPlayer2Id()).apply();

                            // Only this path resets active_fragment to home before opening the
                            // profile.
                            spApp.edit().putString("active_fragment", "home").apply();

                            spApp.edit().putBoolean("is_from_game_detail", true).apply();

                            Intent intent = new Intent(GameDetailActivity.this, MainActivity.class);
                            intent.putExtra("is_from_game_detail", true);
                            startActivity(intent);
                            finish();

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Sound.play_click(GameDetailActivity.this);
                            dialog.dismiss();
                        }
                    });

            dialog.show();

        }
    }


    /**
     * Text that is empty does nothing and shows no message. With no opponent, a toast is shown and
     * the input is cleared. Otherwise the recipient is whichever player is not the current user.
     * The text is left in the input until onChatSend, which reads it for the push and then clears
     * it.
     */
    private void sendChat() {

        if (game.getPlayer2Username() != null) {

            if (!inpChatBar.getText().toString().equals("")) {

                dialogLoading = Dialog.buildLoadingDialog(this);
                dialogLoading.show();

                ChatApiService chatApiService = new ChatApiService(this, this);

                // current user is player 1 and opponent is player 2
                if (game.getPlayer1Id() == spUser.getInt("user_id", 0)) {
                    chatApiService.sendMessage(game.getId(), spUser.getInt("user_id", 0), game.getPlayer2Id(), inpChatBar.getText().toString());
                }
                // current user is player 2 and opponent is player 1
                else {
                    chatApiService.sendMessage(game.getId(), spUser.getInt("user_id", 0), game.getPlayer1Id(), inpChatBar.getText().toString());
                }
            }
        } else {
            Toasts.showInfoToast(this, "حریف شما هنوز مشخص نشده");
            inpChatBar.setText("");
        }

    }


    /**
     * Splits answers into groups of three, one group per row, and shows only the rows that get
     * answers. With 7 answers, row 1 gets indexes 0-2, row 2 gets 3-5 and row 3 gets index 6. Rows
     * already visible are not hidden here, and answers past index 23 go into no row.
     */
    private void showAnswers() {
        // show correct and wrong answers of players if available


        if (answers.size() > 0) {

            List<Answer> answerList1 = new ArrayList<>();

            // The adapter is rebuilt at each step with the growing group list, so the last one
            // built holds the whole group. The number passed to AnswerAdapter is the row number,
            // from 1 to 8.
            for (int i = 0; i < answers.size(); i++) {
                if (i < 3) {
                    answerList1.add(answers.get(i));

                    listAnswers1.setVisibility(View.VISIBLE);
                    listAnswers1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList1, game, 1);
                    listAnswers1.setAdapter(mAdapter);
                }
            }
        }

        if (answers.size() > 3) {

            List<Answer> answerList2 = new ArrayList<>();

            for (int i = 3; i < answers.size(); i++) {
                if (i < 6) {
                    answerList2.add(answers.get(i));

                    listAnswers2.setVisibility(View.VISIBLE);
                    listAnswers2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList2, game, 2);
                    listAnswers2.setAdapter(mAdapter);
                }
            }
        }

        if (answers.size() > 6) {

            List<Answer> answerList3 = new ArrayList<>();

            for (int i = 6; i < answers.size(); i++) {
                if (i < 9) {
                    answerList3.add(answers.get(i));

                    listAnswers3.setVisibility(View.VISIBLE);
                    listAnswers3.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList3, game, 3);
                    listAnswers3.setAdapter(mAdapter);
                }
            }
        }

        if (answers.size() > 9) {

            List<Answer> answerList4 = new ArrayList<>();

            for (int i = 9; i < answers.size(); i++) {
                if (i < 12) {
                    answerList4.add(answers.get(i));

                    listAnswers4.setVisibility(View.VISIBLE);
                    listAnswers4.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList4, game, 4);
                    listAnswers4.setAdapter(mAdapter);
                }
            }
        }

        if (answers.size() > 12) {

            List<Answer> answerList5 = new ArrayList<>();

            for (int i = 12; i < answers.size(); i++) {
                if (i < 15) {
                    answerList5.add(answers.get(i));

                    listAnswers5.setVisibility(View.VISIBLE);
                    listAnswers5.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList5, game, 5);
                    listAnswers5.setAdapter(mAdapter);
                }
            }
        }

        if (answers.size() > 15) {

            List<Answer> answerList6 = new ArrayList<>();

            for (int i = 15; i < answers.size(); i++) {
                if (i < 18) {
                    answerList6.add(answers.get(i));

                    listAnswers6.setVisibility(View.VISIBLE);
                    listAnswers6.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList6, game, 6);
                    listAnswers6.setAdapter(mAdapter);
                }
            }
        }

        if (answers.size() > 18) {

            List<Answer> answerList7 = new ArrayList<>();

            for (int i = 18; i < answers.size(); i++) {
                if (i < 21) {
                    answerList7.add(answers.get(i));

                    listAnswers7.setVisibility(View.VISIBLE);
                    listAnswers7.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList7, game, 7);
                    listAnswers7.setAdapter(mAdapter);
                }
            }
        }

        if (answers.size() > 21) {

            List<Answer> answerList8 = new ArrayList<>();

            for (int i = 21; i < answers.size(); i++) {
                if (i < 24) {
                    answerList8.add(answers.get(i));

                    listAnswers8.setVisibility(View.VISIBLE);
                    listAnswers8.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                    AnswerAdapter mAdapter = new AnswerAdapter(this, answerList8, game, 8);
                    listAnswers8.setAdapter(mAdapter);
                }
            }
        }
    }


    /**
     * Every value comes from intent extras, and a missing one defaults to 0. A winner_id of 0
     * matches neither a real user id nor -1, so it falls through to the losing text. The booster
     * sections are shown only when the matching spUser flags are set.
     */
    private void showWinnerStatusDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_status, null, false);
        dialog = Dialog.buildCustomDialog(this, view);

        int winnerId = getIntent().getIntExtra("winner_id", 0);
        int coin = getIntent().getIntExtra("added_coin", 0);
        int xp = getIntent().getIntExtra("added_xp", 0);
        int score = getIntent().getIntExtra("added_score", 0);

        CustomTextView txtResult = view.findViewById(R.id.txt_result);
        CustomTextView txtCoin = view.findViewById(R.id.txt_coin);
        CustomTextView txtXp = view.findViewById(R.id.txt_xp);
        RelativeLayout layoutXpUp = view.findViewById(R.id.layout_xp_up);
        CustomTextView txtXpUp = view.findViewById(R.id.txt_xp_up);
        CustomTextView txtScore = view.findViewById(R.id.txt_score);
        RelativeLayout layoutScoreUp = view.findViewById(R.id.layout_score_up);
        CustomTextView txtScoreUp = view.findViewById(R.id.txt_score_up);
        CustomFancyButton btnDone = view.findViewById(R.id.btn_done);

        if (spUser.getBoolean("user_has_active_score", false)) {
            layoutScoreUp.setVisibility(View.VISIBLE);
            // The stored float is compared exactly with 1.5 and with 2. Any other value leaves the
            // section visible but keeps the label text from the layout.
            if (spUser.getFloat("user_active_score_value", 0) == 1.5) {
                txtScoreUp.setText("1.5 برابر");
            } else if (spUser.getFloat("user_active_score_value", 0) == 2f) {
                txtScoreUp.setText("2 برابر");
            }
        }

        if (spUser.getBoolean("user_has_active_xp", false)) {
            layoutXpUp.setVisibility(View.VISIBLE);
            if (spUser.getFloat("user_active_xp_value", 0) == 1.5) {
                txtXpUp.setText("1.5 برابر");
            } else if (spUser.getFloat("user_active_xp_value", 0) == 2f) {
                txtXpUp.setText("2 برابر");
            }
        }


        // current user is winner
        if (winnerId == spUser.getInt("user_id", 0)) {

            txtResult.setText("تبریک" + "\n" + "شما برنده ی مسابقه شدید");
            txtResult.setTextColor(getResources().getColor(R.color.colorGreen));

        }

        // match draw
        else if (winnerId == -1) {

            txtResult.setText("شما مساوی کردید");
            txtResult.setTextColor(getResources().getColor(R.color.colorPrimary));

        }
        // current user lose
        else {
            txtResult.setText("متاسفانه شما باختید");
            txtResult.setTextColor(getResources().getColor(R.color.colorRed));
        }

        txtXp.setText("+ " + xp);
        txtCoin.setText("+ " + coin);
        txtScore.setText("+ " + score);

        // A bounce-in animation of 2000 ms is played on the result text and repeated.
        YoYo.with(Techniques.BounceInDown)
                .duration(2000)
                .repeat(2)
                .playOn(view.findViewById(R.id.txt_result));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(GameDetailActivity.this);
                dialog.dismiss();
            }
        });

        // The coin sound plays for a win, a draw or a loss alike, just before the dialog shows.
        Sound.play_coin(this);
        dialog.show();

    }


    @Override
    public void onClick(View v) {
        // The click sound plays before the check below, so blocked taps still make it.
        Sound.play_click(this);
        // Until the game has loaded, only back and the rules work.
        if (game == null && v.getId() != R.id.layout_back && v.getId() != R.id.layout_info) {
            Toasts.showConnectionFailedToast(this);
            return;
        }
        switch (v.getId()) {

            case R.id.layout_back:
                back();
                break;

            case R.id.img_player1_avatar:
                showPlayer1Statistic();
                break;

            case R.id.img_player2_avatar:
                showPlayer2Statistic();
                break;

            case R.id.layout_info:
                showGameHelpDialog();
                break;

            case R.id.btn_add_friend:
                addFriend();
                break;

            case R.id.btn_report:
                reportGame();
                break;

            case R.id.btn_play:
                startGame();
                break;

            case R.id.btn_send:
                sendChat();
                break;

            case R.id.layout_new_message:
                // Selecting tab 0 runs the tab listener, which switches the page and loads the
                // chat.
                tabLayout.getTabAt(0).select();
                break;
        }
    }


    /**
     * This screen receives only games, answers, friend adds, game reports and chats. The remaining
     * GameInterface, FriendInterface, ReportInterface and ChatInterface callbacks are left empty.
     */
    @Override
    public void onGameStarted(boolean connected, Game game) {

    }


    @Override
    public void onGameFinished(boolean connected) {

    }


    @Override
    public void onGameUpdated(boolean connected) {

    }


    @Override
    public void onGameWithFriendStarted(boolean connected, Game game) {

    }


    /**
     * On success the loading dialog is left open on purpose, because getAnswers shares it and
     * onAnswersReceived closes it. On failure it is dismissed here, and game keeps its previous
     * value.
     */
    @Override
    public void onGameReceived(boolean connected, Game game) {
        // show match info on page

        if (connected) {

            // game stays null until this first success. The receiver, the chat tab and the
            // buttons wait for it.
            this.game = game;
            showData();
            getAnswers();

        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onMyTurnGamesReceived(boolean connected, List<Game> gameList) {

    }


    @Override
    public void onOpponentTurnGamesReceived(boolean connected, List<Game> gameList) {

    }


    @Override
    public void onFinishedGamesReceived(boolean connected, List<Game> gameList) {

    }


    @Override
    public void onSelectedSongsIdReceived(boolean connected, int songId1, int songId2, int songId3) {

    }


    @Override
    public void onAnswerSubmitted(boolean connected) {

    }


    @Override
    public void onAnswerReceived(boolean connected, Answer answer) {

    }


    @Override
    public void onPlayersActiveProductsReceived(boolean connected, float scoreBooster, float xpBooster, float otherPlayerScoreBooster, float otherPlayerXpBooster) {

    }


    /**
     * The loading dialog is dismissed on both outcomes. On failure, answers keeps its earlier
     * value, which is null on the first load, so startGame then shows the connection-failed
     * message.
     */
    @Override
    public void onAnswersReceived(boolean connected, List<Answer> answerList) {
        // show player answers

        dialogLoading.dismiss();
        if (connected) {
            answers = answerList;
            showAnswers();
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onFriendsReceived(boolean connected, List<Friend> friendList) {

    }


    /**
     * When the request fails, the message tells why. not_exist means no such user, and
     * is_duplicate means the users are already friends. Any other message is treated as a
     * connection failure.
     */
    @Override
    public void onFriendAdded(boolean connected, String message) {

        dialogLoading.dismiss();
        if (connected) {
            Toasts.showSuccessToast(this, "کاربر با موفقیت به لیست دوستان شما افزوده شد");
        } else {

            if (message.equals("not_exist")) {
                Toasts.showErrorToast(this, "کاربر وجود ندارد !");
            } else if (message.equals("is_duplicate")) {
                Toasts.showInfoToast(this, "کاربر انتخاب شده از قبل دوست شما هستند :)");
            } else {
                Toasts.showConnectionFailedToast(this);
            }

        }
    }


    @Override
    public void onFriendRemoved(boolean connected) {

    }


    @Override
    public void onSongReceived(boolean connected, Song song) {

    }


    @Override
    public void onRandomSongsReceived(boolean connected, List<RandomSong> randomSongList) {

    }


    @Override
    public void onSongReported(boolean connected) {

    }


    /**
     * The loading dialog opened when the report was sent is dismissed first, and then success or
     * failure is shown.
     */
    @Override
    public void onGameReported(boolean connected) {
        // player game is reported

        dialogLoading.dismiss();
        if (connected) {
            Toasts.showSuccessToast(this, "با تشکر , گزارش شما ثبت و به زودی پیگیری خواهد شد");
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }


    /**
     * On success the chat list is reloaded with a fresh loading dialog. Then a push goes to the
     * opponent's Firebase token, carrying the sender's own username and the text still in the
     * input. The input is cleared only after that, and on failure the text stays for another try.
     */
    @Override
    public void onChatSend(boolean connected, Chat chat) {
        // send new text message for player (opponent)

        dialogLoading.dismiss();
        if (connected) {

            getDataFromApiService("chat", true);

            FirebaseApiService firebaseApiService = new FirebaseApiService(this);
            if (game.getPlayer1Id() == spUser.getInt("user_id", 0)) {
                firebaseApiService.sendMessage(game.getId(), game.getPlayer1Username(), inpChatBar.getText().toString(), game.getPlayer2FbToken());
            } else {
                firebaseApiService.sendMessage(game.getId(), game.getPlayer2Username(), inpChatBar.getText().toString(), game.getPlayer1FbToken());
            }

            inpChatBar.setText("");
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }


    /**
     * This dismisses whatever dialog dialogLoading last held. That covers reloads the receiver
     * starts without a dialog of their own.
     */
    @Override
    public void onChatsReceived(boolean connected, List<Chat> chatList) {
        // show chat text messages between players

        dialogLoading.dismiss();
        if (connected) {
            setupChatList(chatList);
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onMessagesSeen(boolean connected) {
    }


    /**
     * Hides the status and navigation bars in sticky immersive mode, which needs KitKat or later.
     * The listener applies the same flags again whenever the bars come back.
     */
    private void hideNavbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // hide system bars again when they become visible
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again whenever the window regains focus, for example after a
        // dialog over this screen closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Acts on the type extra. A play_game_finished event for this match plays the coin sound when
     * its status is 7, and it reloads the game only while the game tab is showing. A send_chat
     * event plays the chat sound for any game. For this match, chat events reload the chat
     * silently on the chat tab. On the game tab only send_chat reloads the game, which refreshes
     * the unseen-messages banner, and seen_chat there changes nothing.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                if (bundle.getString("type").equals("play_game_finished")) {

                    // current match game is done and player status is known
                    if (game != null && bundle.getInt("game_id") == game.getId()) {

                        if (bundle.getInt("status") == 7) {
                            Sound.play_coin(GameDetailActivity.this);
                        }
                        if (selectedTabPosition == 1) {
                            getDataFromApiService("game", true);
                        }
                    }
                } else if (bundle.getString("type").equals("send_chat") || bundle.getString("type").equals("seen_chat")) {

                    if (bundle.getString("type").equals("send_chat")) {
                        Sound.play_chat(GameDetailActivity.this);
                    }

                    if (game != null && bundle.getInt("game_id") == game.getId()) {
                        // show new message in chat part
                        if (selectedTabPosition == 0) {
                            // This reload passes false, so no loading dialog is opened.
                            getDataFromApiService("chat", false);
                        } else {
                            if (bundle.getString("type").equals("send_chat")) {
                                getDataFromApiService("game", false);
                            }
                        }
                    }
                }
            }
        }
    };

}
