/*
 * Shows a list of game requests, either ones the user sent or ones sent to the user, and runs the
 * accept and refuse actions behind each row. The adapter is also the callback target for the game
 * and request API services, so one row action becomes a chain of calls. Accepting starts a friend
 * game, then marks the request with status 1, then navigates to the game screen. Refusing or
 * deleting marks the request with status 2, then asks the owning fragment to reload the list. The
 * fields updatedRequestId, startedGame and dialogLoading carry state from a click to the callbacks
 * that finish it.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.Activities.GameDetailActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.GameRequestApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.GameRequest;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.Fragments.GameRequestFragment;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.R;

import java.util.List;

public class GameRequestAdapter extends RecyclerView.Adapter<GameRequestAdapter.GameRequestViewHolder>
        implements GameRequestInterface, GameInterface {
    /**
     * The accept path casts this to MainActivity once a game has started, so the adapter expects
     * to be built with that activity as its context.
     */
    Context context;
    private List<GameRequest> gameRequests;
    SharedPreferences spUser;
    private SharedPreferences spApp;

    /**
     * Computed once in the constructor from the stored XP, so XP gained while the adapter is alive
     * does not change which areas the accept button allows.
     */
    private int currentLevel;
    private SharedPreferences spEnergy;
    private GameRequestFragment gameRequestFragment;
    MaterialDialog dialog;
    MaterialDialog dialogLoading;
    /**
     * Compared against "self" when binding rows and against "other" in the refuse handler, and
     * passed back to the fragment when the list is reloaded.
     */
    private String type;
    /**
     * Written just before each API call and read in onGameWithFriendStarted, so the status update
     * targets the row that was clicked.
     */
    int updatedRequestId = 0;
    /**
     * Set only when a friend game starts successfully, and read in the status 1 branch for the
     * game id and entry fee.
     */
    private Game startedGame;

    public GameRequestAdapter(Context context, List<GameRequest> gameRequests, GameRequestFragment gameRequestFragment
            , String type) {
        this.context = context;
        this.gameRequests = gameRequests;
        spUser = SharedPreference.getUserSharedPreference(context);
        spApp = SharedPreference.getAppSharedPreference(context);
        spEnergy = SharedPreference.getEnergySharedPreference(context);
        this.gameRequestFragment = gameRequestFragment;
        this.type = type;

        // Level is (50 + sqrt((2*xp + 25) * 100)) / 100, cut down to an int. For xp 0 this gives
        // (50 + 50) / 100 = 1, for xp 100 it gives (50 + sqrt(22500)) / 100 = 2, and for xp 300 it
        // gives (50 + 250) / 100 = 3.
        int xp = spUser.getInt("user_xp", 0);
        double level = (50 + Math.sqrt(((2 * xp) + 25) * 100)) / 100;
        currentLevel = (int) level;
    }

    @Override
    public GameRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_request, parent, false);
        return new GameRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GameRequestViewHolder holder, int position) {
        final GameRequest gameRequest = gameRequests.get(position);

        // In "self" mode the row shows the user being asked, and accept is hidden because only the
        // receiver can start the game. The refuse button becomes a delete button.
        if (type.equals("self")) {
            holder.btnAccept.setVisibility(View.GONE);
            holder.btnRefuse.setText("حذف درخواست");

            // Disk and memory caches are both skipped, so each bind fetches the avatar again and a
            // replaced image at the same id-based path shows up.
            if (gameRequest.isRequestedHasAvatar()) {
                String request_avatar_url = context.getString(R.string.app_url)
                        + "/uploads/avatars/" + gameRequest.getRequestedId() + ".jpg";
                Glide.with(context)
                        .load(request_avatar_url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.imgRequesterAvatar);
            } else {
                // The man avatar is used only when the gender string equals this literal. Any
                // other value falls back to the woman avatar.
                if (gameRequest.getRequestedGender().equals("مرد")) {
                    holder.imgRequesterAvatar.setImageResource(R.drawable.avatar_man);
                } else {
                    holder.imgRequesterAvatar.setImageResource(R.drawable.avatar_woman);
                }
            }

            holder.txtRequest.setText("شما درخواست بازی برای " + gameRequest.getRequestedUsername() + " ارسال کرده اید "
                    + ", لطفا منتظر نتیجه درخواست بمانید");
        } else {
            // Any mode other than "self" shows the requester, the user who sent the request.
            if (gameRequest.isRequesterHasAvatar()) {
                String request_avatar_url = context.getString(R.string.app_url)
                        + "/uploads/avatars/" + gameRequest.getRequesterId() + ".jpg";
                Glide.with(context)
                        .load(request_avatar_url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.imgRequesterAvatar);
            } else {
                if (gameRequest.getRequesterGender().equals("مرد")) {
                    holder.imgRequesterAvatar.setImageResource(R.drawable.avatar_man);
                } else {
                    holder.imgRequesterAvatar.setImageResource(R.drawable.avatar_woman);
                }
            }

            holder.txtRequest.setText("برای شما درخواست بازی از طرف " + gameRequest.getRequesterUsername()
                    + " ارسال شده است , آیا مایل به شروع بازی هستید ؟");
            // The button label shows the area's entry fee in coins, which is the amount checked
            // against the coin balance on accept.
            holder.btnAccept.setText("شروع بازی - " + gameRequest.getAreaEntry() + " سکه");
        }

        // Checks run in this order: area level, then energy, then coins. Only the first failing
        // check shows its message.
        holder.btnAccept.setOnClickListener(view -> {
            Sound.play_click(context);
            if (currentLevel >= gameRequest.getAreaUnlockAt()) {
                // Only an energy of exactly zero is blocked here. Any positive value lets the flow
                // continue.
                if (spUser.getInt("user_energy", 0) == 0) {
                    showShortageOfEnergyDialog();
                } else {
                    // The coin balance must cover the entry fee.
                    if (gameRequest.getAreaEntry() <= spUser.getInt("user_coin", 0)) {
                        dialog = Dialog.buildDialog(
                                context,
                                "تایید درخواست",
                                "آیا درخواست بازی " + gameRequest.getRequesterUsername() + " را تایید میکنید ؟",
                                "تایید کردن",
                                "انصراف", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Sound.play_click(context);
                                        dialog.dismiss();
                                        // The id is saved before the calls because the callbacks
                                        // have no other way to know which request to update.
                                        updatedRequestId = gameRequest.getId();
                                        dialogLoading = Dialog.buildLoadingDialog(context);
                                        dialogLoading.show();
                                        // The result arrives in onGameWithFriendStarted. The
                                        // loading dialog stays open until that callback or
                                        // onGameRequestUpdated dismisses it.
                                        new GameApiService(context, GameRequestAdapter.this)
                                                .startGameWithFriend(gameRequest.getAreaId(),
                                                        gameRequest.getRequestedId(), gameRequest.getRequesterId());

                                        // The notification to the requester is sent alongside the
                                        // start call, independent of whether that call succeeds.
                                        FirebaseApiService firebaseApiService = new FirebaseApiService(context);
                                        firebaseApiService.friendGameRequestAccepted(
                                                spUser.getString("user_username", ""),
                                                gameRequest.getAreaEntry(),
                                                gameRequest.getRequesterFbToken());
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Sound.play_click(context);
                                        dialog.dismiss();
                                    }
                                }
                        );
                        dialog.show();
                    } else {
                        showShortageOfCoinDialog();
                    }
                }
            } else {
                Toasts.showInfoToast(context, "سطح شما برای بازی در این محل بازی کافی نیست");
            }

        });

        // The same handler serves both modes. Only the dialog text changes, and both confirmations
        // send status 2 for the request.
        holder.btnRefuse.setOnClickListener(view -> {
            Sound.play_click(context);
            String message;
            String title;
            String btnText;
            if (type.equals("other")) {
                title = "رد درخواست";
                message = "آیا درخواست بازی " + gameRequest.getRequesterUsername() + " را رد میکنید ؟";
                btnText = "رد کردن";
            } else {
                title = "حذف درخواست";
                message = "آیا درخواست بازی برای " + gameRequest.getRequestedUsername() + " را حذف میکنید ؟";
                btnText = "حذف کردن";
            }
            dialog = Dialog.buildDialog(
                    context,
                    title,
                    message,
                    btnText,
                    "انصراف",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Sound.play_click(context);
                            dialog.dismiss();
                            dialogLoading = Dialog.buildLoadingDialog(context);
                            dialogLoading.show();
                            updatedRequestId = gameRequest.getId();
                            // Status 2 is the value onGameRequestUpdated handles by reloading the
                            // list through the fragment.
                            new GameRequestApiService(context, GameRequestAdapter.this).updateRequestGame(
                                    updatedRequestId, 2
                            );
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Sound.play_click(context);
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        });
    }

    /**
     * The interfaces require many callbacks. Only onGameWithFriendStarted and onGameRequestUpdated
     * do anything in this adapter, and the rest have empty bodies.
     */
    @Override
    public void onGameRequestsReceived(boolean success, List<GameRequest> gameRequestList) {

    }

    @Override
    public void onGameRequestSubmitted(boolean success, int gameRequestId) {

    }

    /**
     * This is the second step of accepting. On success it keeps the game and marks the request
     * with status 1, and the loading dialog stays up for the next callback. On failure it closes
     * the loading dialog here, since no further callback will.
     */
    @Override
    public void onGameWithFriendStarted(boolean success, Game game) {
        if (success) {
            startedGame = game;
            new GameRequestApiService(context, GameRequestAdapter.this).updateRequestGame(
                    updatedRequestId, 1
            );
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(context);
        }
    }

    /**
     * This is the last step for both actions, so it always closes the loading dialog first.
     * Failure leaves the stored counters, coins and energy untouched.
     */
    @Override
    public void onGameRequestUpdated(boolean success, int responseStatus) {
        dialogLoading.dismiss();
        if (success) {
            // Lowers the stored count of pending requests by one on every successful update,
            // whether accepted or refused.
            spApp.edit().putInt("num_of_requests", spApp.getInt("num_of_requests", 0) - 1).apply();
            if (responseStatus == 1) {
                // Saves the started game's id and the "game_detail" marker so the next screen
                // knows what to open.
                spApp.edit().putInt("selected_game_id", startedGame.getId()).apply();
                spApp.edit().putString("active_fragment", "game_detail").apply();
                spUser.edit().putInt("user_energy", spUser.getInt("user_energy", 0) - 1).apply();
                // Pulls the stored time back by 90 * 60 * 1000 = 5,400,000 ms, alongside the
                // one-unit energy decrease on the line above.
                spEnergy.edit().putLong("millis_fulled", spEnergy.getLong("millis_fulled", 0) - (90 * 60 * 1000)).apply();
                Sound.play_energy_heart_reward(context);
                ((MainActivity) context).updateCoin(-startedGame.getAreaEntry());
                // Before this, updateCoin is given the negated entry fee, so the fee is taken from
                // the balance. The game screen is then started and MainActivity is finished.
                context.startActivity(new Intent(context, GameDetailActivity.class));
                ((MainActivity) context).finish();
            } else if (responseStatus == 2) {
                // After a refuse or delete, the fragment fetches the list again for the same mode
                // instead of the adapter removing the row itself.
                gameRequestFragment.getDataFromApiService(type);
            }
        } else {
            Toasts.showConnectionFailedToast(context);
        }
    }

    @Override
    public void onGameStarted(boolean success, Game game) {

    }

    @Override
    public void onGameReceived(boolean success, Game game) {

    }

    @Override
    public void onGameUpdated(boolean success) {

    }

    @Override
    public void onGameFinished(boolean success) {

    }

    @Override
    public void onPlayersActiveProductsReceived(boolean success, float scoreBooster, float xpBooster,
                                                float otherPlayerScoreBooster, float otherPlayerXpBooster) {

    }

    @Override
    public void onSongReceived(boolean success, Song song) {

    }

    @Override
    public void onAnswerSubmitted(boolean success) {

    }

    @Override
    public void onAnswerReceived(boolean success, Answer answer) {

    }

    @Override
    public void onOpponentTurnGamesReceived(boolean success, List<Game> gameList) {

    }

    @Override
    public void onMyTurnGamesReceived(boolean success, List<Game> gameList) {

    }

    @Override
    public void onFinishedGamesReceived(boolean success, List<Game> gameList) {

    }

    @Override
    public void onSelfGameRequestsReceived(boolean success, List<GameRequest> gameRequestList) {

    }

    @Override
    public void onAnswersReceived(boolean success, List<Answer> answerList) {

    }

    @Override
    public void onRandomSongsReceived(boolean success, List<RandomSong> randomSongList) {

    }

    @Override
    public void onSelectedSongsIdReceived(boolean success, int question1Id, int question2Id, int question3Id) {

    }

    /**
     * The row count always matches the list given in the constructor. The adapter never adds or
     * removes entries itself.
     */
    @Override
    public int getItemCount() {
        return gameRequests.size();
    }

    /**
     * Holds the avatar, message text and two buttons looked up once per inflated row, so rebinding
     * does not search the view tree again.
     */
    public class GameRequestViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgRequesterAvatar;
        CustomFancyButton btnRefuse, btnAccept;
        CustomTextView txtRequest;

        public GameRequestViewHolder(View itemView) {
            super(itemView);
            imgRequesterAvatar = itemView.findViewById(R.id.img_requester_avatar);
            txtRequest = itemView.findViewById(R.id.txt_request);
            btnAccept = itemView.findViewById(R.id.btn_accept);
            btnRefuse = itemView.findViewById(R.id.btn_refuse);
        }
    }

    /**
     * Passing null for the second button text and handler gives a dialog with a single button. The
     * shared dialog field is replaced, so the button dismisses this dialog.
     */
    private void showShortageOfEnergyDialog() {
        Sound.play_error(context);
        dialog = Dialog.buildDialog(
                context,
                "کمبود انرژی",
                "شما انرژی کافی برای شروع مسابقه ی جدید را ندارید\n" +
                        "برای دریافت انرژی میتونی منتظر بمونی (ثانیه شمار در صفحه ی اصلی) " +
                        "و یا میتونی از فروشگاه انرژی بخری",
                "حله",
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sound.play_click(context);
                        dialog.dismiss();
                    }
                },
                null
        );
        dialog.show();
    }

    /**
     * Built like the energy dialog, with one button. It is reached only after the level and energy
     * checks have passed.
     */
    private void showShortageOfCoinDialog() {
        Sound.play_error(context);
        dialog = Dialog.buildDialog(
                context,
                "کمبود سکه",
                "شما سکه ی کافی برای شروع مسابقه در این محل برگزاری را ندارید",
                "حله",
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sound.play_click(context);
                        dialog.dismiss();
                    }
                },
                null
        );
        dialog.show();
    }
}
