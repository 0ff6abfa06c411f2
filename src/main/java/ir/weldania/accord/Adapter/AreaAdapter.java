/*
 * Shows each Area as a card in a RecyclerView and turns a tap into either a solo game start or a
 * game request to a friend. Binding computes the player's level from MainActivity's xp and chooses
 * the unlocked or locked layout. The tap handler checks energy and coins in the user preferences
 * and reads play_type from the app preferences to pick a path. The adapter is its own callback for
 * GameApiService and GameRequestApiService: onGameStarted spends energy and coins and opens
 * GameDetailActivity, while onGameRequestSubmitted notifies the friend through FirebaseApiService.
 * The context must be a MainActivity, since binding and both callbacks cast it.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.weldania.accord.Activities.GameDetailActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.ApiService.GameRequestApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Area;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.GameRequest;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.Fragments.HomeFragment;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.R;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> implements GameInterface, GameRequestInterface {

    /**
     * Must be a MainActivity, because onBindViewHolder, onGameRequestSubmitted and onGameStarted
     * all cast it.
     */
    private Context context;
    /**
     * spApp holds the play mode, the friend's id and token, this device's fb token and the
     * selected game. spUser holds the user's id, energy, coins and profile. spEnergy holds the
     * refill timestamp millis_fulled.
     */
    private SharedPreferences spApp;
    private SharedPreferences spUser;
    private SharedPreferences spEnergy;
    private List<Area> areas;
    /**
     * dialog is reused by every prompt, and each prompt's buttons dismiss whatever dialog the
     * field holds when clicked. dialogLoading is created on a solo tap and dismissed in
     * onGameStarted, so that callback expects a tap to have set it first.
     */
    private MaterialDialog dialog, dialogLoading;
    /**
     * Set when a friend request is confirmed and read back in onGameRequestSubmitted, because that
     * callback receives only the request id, not the area.
     */
    private Area selectedArea;

    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
        this.spApp = SharedPreference.getAppSharedPreference(context);
        this.spUser = SharedPreference.getUserSharedPreference(context);
        this.spEnergy = SharedPreference.getEnergySharedPreference(context);
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        Area area = areas.get(position);
        // The cast requires a MainActivity context. The level below is
        // (sqrt((2·xp+25)·100)+50)/100 truncated: xp 0 gives (50+50)/100 = 1, xp 100 gives
        // (150+50)/100 = 2, and xp 300 gives (250+50)/100 = 3.
        final MainActivity activity = (MainActivity) context;
        // player level derived from the total xp
        int level = (int) ((Math.sqrt((2 * (activity.getXp()) + 25) * 100) + 50) / 100);
        // The image path is the app_url resource followed by /uploads/areas/ and the area's image
        // name. Both layouts use the same image.
        String url = context.getString(R.string.app_url) + "/uploads/areas/" + area.getImgUrl();
        // A level below unlockAt shows the locked layout. For example, level 2 with unlockAt 3 is
        // locked, and that row shows the unlock level 3.
        if (level >= area.getUnlockAt()) {
            holder.layoutArea.setVisibility(View.VISIBLE);
            holder.layoutLock.setVisibility(View.GONE);
            // Disk and memory caching are both off, so every bind loads the image from the network
            // again.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.imgArea);
            holder.txtName.setText(area.getName());
            holder.txtEntry.setText(area.getEntry() + " سکه");
        } else {
            holder.layoutLock.setVisibility(View.VISIBLE);
            holder.layoutArea.setVisibility(View.GONE);
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.imgAreaLock);
            holder.txtNameLock.setText(area.getName());
            holder.txtEntryLock.setText(area.getEntry() + " سکه");
            holder.txtUnlockAt.setText("آزاد سازی در مرحله : " + area.getUnlockAt());
        }

        // The listener captures the level computed at bind time, so a changed xp only takes effect
        // after this row is bound again.
        holder.cardArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level >= area.getUnlockAt()) {
                    // Energy is checked before coins, so a player short of both sees only the
                    // energy dialog.
                    if (spUser.getInt("user_energy", 0) == 0) {
                        showShortageOfEnergyDialog();
                    } else if (area.getEntry() <= spUser.getInt("user_coin", 0)) {
                        // When play_type is "friend", a request is sent instead of starting a
                        // game. A missing key reads as "" and takes the solo path.
                        if(spApp.getString("play_type", "").equals("friend")){
                            showGameRequestDialog(area);
                        }else {
                            // The loading dialog stays open until onGameStarted dismisses it.
                            dialogLoading = Dialog.buildLoadingDialog(context);
                            dialogLoading.show();
                            GameApiService gameApiService = new GameApiService(context, AreaAdapter.this);
                            gameApiService.startGame(area.getId(), -1, spUser.getInt("user_id", 0));
                        }
                    } else {
                        showShortageOfCoinDialog();
                    }
                } else {
                    // A level that is too low only shows a toast, and nothing is sent.
                    Toasts.showInfoToast(context, "سطح شما برای آزاد سازی این محل بازی کافی نیست");
                }
            }
        });

    }

    /**
     * Confirming stores the area in selectedArea before submitting. The request targets
     * play_friend_id from the app preferences, which reads as 0 if absent.
     */
    private void showGameRequestDialog(Area area) {
        dialog = Dialog.buildDialog(context, "درخواست بازی", "آیا برای ارسال درخواست بازی برای دوست خود اطمینان دارید ؟", "ارسال", "انصراف", v -> {
            Sound.play_click(context);

            dialog.dismiss();
            selectedArea = area;
            new GameRequestApiService(context, AreaAdapter.this).submitRequestGame(area.getId(), spUser.getInt("user_id", 0), spApp.getInt("play_friend_id", 0));
        }, v -> {
            Sound.play_click(context);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * A one-button confirmation shown after a successful submit.
     */
    private void showRequestSentDialog(){
        dialog = Dialog.buildDialog(context, "درخواست موفق", "درخواست شما برای بازی با موفقیت برای دوست شما ارسال شد", "حله", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }

    /**
     * Every callback in this class has an empty body except onGameRequestSubmitted and
     * onGameStarted.
     */
    @Override
    public void onGameRequestsReceived(boolean success, List<GameRequest> gameRequests) {

    }

    @Override
    public void onGameRequestSubmitted(boolean success, int gameRequestId) {
        // On success, the steps run in this order: notify the friend, show the confirmation, then
        // switch MainActivity to HomeFragment.
        if(success){
            FirebaseApiService firebaseApiService = new FirebaseApiService(context);

            // Sends the request id, the sender's id, username, token, avatar flag and gender, the
            // friend's id and token, and the id, entry and unlock level of selectedArea.
            firebaseApiService.friendGameRequest(gameRequestId, spUser.getInt("user_id", 0), spUser.getString("user_username", ""), spApp.getString("fb_token", ""), spUser.getBoolean("user_has_avatar", false), spUser.getString("user_gender", ""), spApp.getInt("play_friend_id", 0), spApp.getString("play_friend_fb_token", ""), selectedArea.getId(), selectedArea.getEntry(), selectedArea.getUnlockAt());

            showRequestSentDialog();

            final MainActivity activity = (MainActivity) context;
            activity.goToFragment(new HomeFragment(), "home");
        }else{
            // On failure only a toast appears, and selectedArea keeps the last area.
            Toasts.showConnectionFailedToast(context);
        }
    }

    @Override
    public void onGameRequestUpdated(boolean success, int status) {

    }

    @Override
    public void onSelfGameRequestsReceived(boolean success, List<GameRequest> gameRequests) {

    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    @Override
    public void onSongReceived(boolean success, Song song) {

    }

    @Override
    public void onGameStarted(boolean success, Game game) {
        // The loading dialog is dismissed before the success check, so it closes on either
        // outcome.
        dialogLoading.dismiss();
        if (success) {
            // Each value is committed with its own edit. All of them are written before
            // GameDetailActivity is started.
            spApp.edit().putInt("selected_game_id", game.getId()).apply();
            spApp.edit().putString("active_fragment", "game_detail").apply();

            // Takes one unit off the stored energy. The tap handler has already refused an energy
            // of 0.
            spUser.edit().putInt("user_energy", spUser.getInt("user_energy", 0) - 1).apply();
            // millis_fulled reads as 0 if absent and is moved 5,400,000 ms earlier.
            long millis_fulled = spEnergy.getLong("millis_fulled", 0);
            // one energy unit takes 90 minutes to refill
            millis_fulled -= 5400000;
            spEnergy.edit().putLong("millis_fulled", millis_fulled).apply();

            Sound.play_energy_heart_reward(context);

            final MainActivity mainActivity = (MainActivity) context;
            // The coin charge comes from the Game returned by the server, not from the Area in the
            // list.
            mainActivity.updateCoin(-game.getAreaEntry());

            Intent intent = new Intent(context, GameDetailActivity.class);
            context.startActivity(intent);

            // MainActivity is finished after the detail screen is started, so it leaves the back
            // stack.
            mainActivity.finish();
        } else {
            Toasts.showConnectionFailedToast(context);
        }
    }

    @Override
    public void onGameUpdated(boolean success) {

    }

    @Override
    public void onGameFinished(boolean success) {

    }

    @Override
    public void onFinishedGamesReceived(boolean success, List<Game> games) {

    }

    @Override
    public void onAnswersReceived(boolean success, List<Answer> answers) {

    }

    @Override
    public void onAnswerReceived(boolean success, Answer answer) {

    }

    @Override
    public void onAnswerSubmitted(boolean success) {

    }

    @Override
    public void onSelectedSongsIdReceived(boolean success, int id1, int id2, int id3) {

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id is not tied to a particular Area.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public void onPlayersActiveProductsReceived(boolean success, float scoreBooster, float xpBooster, float otherPlayerScoreBooster, float otherPlayerXpBooster) {

    }

    @Override
    public void onRandomSongsReceived(boolean success, List<RandomSong> randomSongs) {

    }

    @Override
    public void onMyTurnGamesReceived(boolean success, List<Game> games) {

    }

    @Override
    public void onOpponentTurnGamesReceived(boolean success, List<Game> games) {

    }

    @Override
    public void onGameReceived(boolean success, Game game) {

    }

    @Override
    public void onGameWithFriendStarted(boolean success, Game game) {

    }

    /**
     * Plays the error sound, then shows a single-button notice.
     */
    private void showShortageOfEnergyDialog() {
        Sound.play_error(context);
        dialog = Dialog.buildDialog(context, "کمبود انرژی", "شما انرژی کافی برای شروع مسابقه ی جدید را ندارید\nبرای دریافت انرژی میتونی منتظر بمونی (ثانیه شمار در صفحه ی اصلی) و یا میتونی از فروشگاه انرژی بخری", "حله", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }

    /**
     * Same flow as the energy notice, shown when coins are below the area's entry.
     */
    private void showShortageOfCoinDialog() {
        Sound.play_error(context);
        dialog = Dialog.buildDialog(context, "کمبود سکه", "شما سکه ی کافی برای شروع مسابقه در این محل برگزاری را ندارید", "حله", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }

    /**
     * Each holder keeps both the unlocked and the locked views, and binding shows one set and
     * hides the other.
     */
    public class AreaViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtName, txtEntry, txtNameLock, txtEntryLock, txtUnlockAt;
        ImageView imgArea, imgAreaLock;
        RelativeLayout layoutArea, layoutLock;
        CardView cardArea;

        public AreaViewHolder(View itemView) {
            super(itemView);
            imgArea = (ImageView) itemView.findViewById(R.id.img_area);
            imgAreaLock = (ImageView) itemView.findViewById(R.id.img_lock_area);
            txtName = (CustomTextView) itemView.findViewById(R.id.txt_name);
            txtNameLock = (CustomTextView) itemView.findViewById(R.id.txt__lock_name);
            txtEntry = (CustomTextView) itemView.findViewById(R.id.txt_entry);
            txtEntryLock = (CustomTextView) itemView.findViewById(R.id.txt_lock_entry);
            txtUnlockAt = (CustomTextView) itemView.findViewById(R.id.txt_unlock_at);
            layoutArea = (RelativeLayout) itemView.findViewById(R.id.layout_area);
            layoutLock = (RelativeLayout) itemView.findViewById(R.id.layout_lock);
            cardArea = (CardView) itemView.findViewById(R.id.card_area);

        }
    }
}
