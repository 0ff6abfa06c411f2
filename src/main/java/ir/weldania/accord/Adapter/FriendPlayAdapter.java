package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.Fragments.AreaFragment;
import ir.weldania.accord.R;

import java.util.List;

/**
 * Lists friends to pick as an opponent in a compact row showing only the avatar and username.
 * Tapping a row closes MainActivity's current dialog. It then stores the chosen friend's play
 * details in the app SharedPreferences and opens AreaFragment, which reads those keys.
 */
public class FriendPlayAdapter extends RecyclerView.Adapter<FriendPlayAdapter.FriendViewHolder>
{
    private Context context;
    private List<Friend> friends;
    private SharedPreferences spApp;

    /**
     * The context is later cast to MainActivity in the click handler, so it must be that activity.
     */
    public FriendPlayAdapter (Context context, List<Friend> friends)
    {
        this.context = context;
        this.friends = friends;

        spApp = SharedPreference.getAppSharedPreference(context);
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend_play, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder (@NonNull FriendViewHolder holder, int position)
    {
        Friend friend = friends.get(position);

        if (friend.hasAvatar())
        {
            // Same avatar path scheme as the friend list: app_url plus /uploads/avatars/ plus the
            // friend id and .jpg.
            String avatarImgUrl = context.getString(R.string.app_url) + "/uploads/avatars/" + friend.getId() + ".jpg";

            // Both caches are skipped, so each bind reloads the avatar from the server.
            Glide.with(context)
                    .load(avatarImgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imgAvatar);
        }
        else
        {
            // No uploaded avatar: avatar_man only for this exact gender literal, avatar_woman
            // otherwise.
            if (friend.getGender().equals("مرد"))
                holder.imgAvatar.setImageResource(R.drawable.avatar_man);
            else holder.imgAvatar.setImageResource(R.drawable.avatar_woman);

        }

        holder.txtUsername.setText(friend.getUsername());

        // Dismissing the hosting dialog first means the picker is gone before the fragment
        // changes.
        holder.itemView.setOnClickListener(v -> {
            Sound.play_click(context);

            ((MainActivity) context).dismisDialog();

            // Set play type
            spApp.edit().putString("play_type", "friend").apply();
            // Set play friend
            spApp.edit().putInt("play_friend_id", friend.getId()).apply();
            // Token, avatar flag and gender sit next to the id so the game screens can reach and
            // draw the opponent without another lookup.
            spApp.edit().putString("play_friend_fb_token", friend.getFbToken()).apply();
            spApp.edit().putBoolean("play_friend_has_avatar", friend.hasAvatar()).apply();
            spApp.edit().putString("play_friend_gender", friend.getGender()).apply();

            ((MainActivity) context).goToFragment(new AreaFragment(), "area");
        });
    }

    /**
     * Ids mirror positions and change if the list order changes.
     */
    @Override
    public long getItemId (int position)
    {
        return position;
    }

    /**
     * One view type per position stops holders from being reused across different positions.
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

    /**
     * Only the avatar and username views are looked up, so txtRank, txtLevel and btnRemove stay
     * null in this holder.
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
        }
    }
}
