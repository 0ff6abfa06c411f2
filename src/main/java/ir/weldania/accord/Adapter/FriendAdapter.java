/*
 * Shows the user's friend list as rows with an avatar, username, rank and level, and handles the
 * two actions each row offers. The remove button shows a loading dialog and calls FriendApiService
 * with this adapter as its callback. The reply reaches onFriendRemoved, which either asks the
 * owning FriendFragment to reload or shows a connection toast. Tapping a row opens a dialog with
 * two choices. Each writes keys into the app SharedPreferences before MainActivity switches
 * fragment, so the statistic or area screen can read them.
 */
package ir.weldania.accord.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.FriendApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.Fragments.AreaFragment;
import ir.weldania.accord.Fragments.FriendFragment;
import ir.weldania.accord.Fragments.StatisticFragment;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.R;

import java.util.List;

/**
 * Serves both as the RecyclerView adapter and as the FriendInterface listener given to
 * FriendApiService, so removal results come back to this same object.
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder>implements FriendInterface
{
    private Context context;
    private List<Friend> friends;
    private SharedPreferences spUser;
    private SharedPreferences spApp;
    private MaterialDialog dialog;
    /**
     * Loading dialog from the latest remove click; onFriendRemoved dismisses whichever dialog is
     * stored here.
     */
    private MaterialDialog dialogLoading;
    /**
     * Owning fragment, used only to trigger a reload after a successful removal.
     */
    private FriendFragment friendFragment;

    public FriendAdapter (Context context, List <Friend> friends, FriendFragment friendFragment)
    {
        this.context = context;
        this.friends = friends;

        spUser = SharedPreference.getUserSharedPreference(context);
        spApp = SharedPreference.getAppSharedPreference(context);

        this.friendFragment = friendFragment;
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new FriendViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder (@NonNull FriendViewHolder holder, int position)
    {
        Friend friend = friends.get(position);

        if (friend.hasAvatar())
        {
            // The image path is built from the friend id alone, e.g. id 42 gives app_url followed
            // by /uploads/avatars/42.jpg.
            String avatarImgUrl = context.getString(R.string.app_url) + "/uploads/avatars/" + friend.getId() + ".jpg";

            // Disk and memory caches are both skipped, so each bind fetches the image again and a
            // replaced avatar at the same URL shows up.
            Glide.with(context)
                    .load(avatarImgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imgAvatar);
        }
        else
        {
            // Without an uploaded avatar a bundled drawable is picked: avatar_man only when the
            // gender equals this literal, avatar_woman for any other value.
            if (friend.getGender().equals("مرد"))
                holder.imgAvatar.setImageResource(R.drawable.avatar_man);
            else holder.imgAvatar.setImageResource(R.drawable.avatar_woman);

        }

        holder.txtUsername.setText(friend.getUsername());
        holder.txtRank.setText("رتبه : " + friend.getRank());
        holder.txtLevel.setText("مرحله : " + friend.getLevel());

        // Removal is asynchronous: the loading dialog stays up until FriendApiService reports back
        // through onFriendRemoved.
        holder.btnRemove.setOnClickListener(v -> {
            Sound.play_click(context);

            dialogLoading = Dialog.buildLoadingDialog(context);
            dialogLoading.show();

            FriendApiService friendApiService = new FriendApiService(context, this);
            // If no user_id is stored, 0 is sent as the current user's id.
            friendApiService.removeFriend(spUser.getInt("user_id", 0), friend.getId());
        });

        // Builds a fresh profile dialog on each tap; the two buttons act on the same friend
        // captured by this bind.
        holder.itemView.setOnClickListener(v -> {
            Sound.play_click(context);

            View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_show_profile, null, false);
            dialog = Dialog.buildCustomDialog(context, viewDialog);

            CustomTextView txtDialogTitle = viewDialog.findViewById(R.id.txt_dialog_title);
            CustomFancyButton btnShowProfile = viewDialog.findViewById(R.id.btn_show_profile);
            CustomFancyButton btnRequestGame = viewDialog.findViewById(R.id.btn_request_game);

            dialog.show();

            txtDialogTitle.setText(friend.getUsername());
            btnShowProfile.setOnClickListener(view -> {
                Sound.play_click(context);

                dialog.dismiss();

                // These keys are written before navigation so StatisticFragment can find the other
                // user's id, and last_fragment records where to come back to.
                spApp.edit().putBoolean("statistic_is_other_user", true).apply();
                spApp.edit().putInt("statistic_other_user_id", friend.getId()).apply();

                spApp.edit().putString("last_fragment", "friend").apply();
                ((MainActivity) context).goToFragment(new StatisticFragment(), "statistic");
            });

            btnRequestGame.setOnClickListener(view -> {
                Sound.play_click(context);
                dialog.dismiss();

                // Records that the area screen was reached from the friend list, then stores the
                // play type and the opponent's id, token, avatar flag and gender for AreaFragment.
                spApp.edit().putString("area_is_from", "friend").apply();

                // Set play type
                spApp.edit().putString("play_type", "friend").apply();
                // Set play friend
                spApp.edit().putInt("play_friend_id", friend.getId()).apply();
                spApp.edit().putString("play_friend_fb_token", friend.getFbToken()).apply();
                spApp.edit().putBoolean("play_friend_has_avatar", friend.hasAvatar()).apply();
                spApp.edit().putString("play_friend_gender", friend.getGender()).apply();

                ((MainActivity) context).goToFragment(new AreaFragment(), "area");
            });
        });
    }

    /**
     * Item ids equal positions, so an item's id changes whenever rows shift.
     */
    @Override
    public long getItemId (int position)
    {
        return position;
    }

    /**
     * Giving each position its own view type means RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType (int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        return friends.size();
    }

    @Override
    public void onFriendsReceived (boolean isSuccessful, List<Friend> friends)
    {

    }

    @Override
    public void onFriendAdded (boolean isSuccessful, String message)
    {

    }

    @Override
    public void onFriendRemoved (boolean isSuccessful)
    {
        // The loading dialog is dismissed before either outcome is handled.
        dialogLoading.dismiss();

        if (isSuccessful)
        {
            // On success the list is not edited locally; the fragment fetches the friends again,
            // which rebuilds the rows.
            friendFragment.getDataFromApiService();
            return;
        }

        Toasts.showConnectionFailedToast(context);
    }

    /**
     * Looks up the row's views once per inflated item_friend layout.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder
    {
        CustomTextView txtRank, txtLevel;
        CustomEnTextView txtUsername;
        CircleImageView imgAvatar;
        LinearLayout btnRemove;

        public FriendViewHolder (@NonNull View itemView)
        {
            super(itemView);

            imgAvatar = itemView.findViewById(R.id.img_avatar);
            txtUsername = itemView.findViewById(R.id.txt_username);
            txtRank = itemView.findViewById(R.id.txt_rank);
            txtLevel = itemView.findViewById(R.id.txt_level);
            btnRemove = itemView.findViewById(R.id.btn_remove);
        }
    }
}
