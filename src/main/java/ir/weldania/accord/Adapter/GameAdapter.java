/*
 * Renders the user's games as rows showing the opponent, the elapsed time, a result label and the
 * score. The opponent is whichever player is not the stored user_id, or a placeholder when no
 * second player exists yet. Elapsed time is measured from the creation or start time against a
 * clock reading taken when the adapter is built. Tapping a row saves the game id in the app
 * SharedPreferences, starts GameDetailActivity and finishes MainActivity.
 */
package ir.weldania.accord.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.weldania.accord.Activities.GameDetailActivity;
import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder>
{
    private Context context;
    private List<Game> games;
    private SharedPreferences spApp;
    private SharedPreferences spUser;

    /**
     * Which list this adapter fills; only opponent_turn changes the row background.
     */
    private String gameType;

    /**
     * Read once in the constructor, so every row's elapsed time is measured against the moment the
     * adapter was created, not the moment it is bound.
     */
    private Date dateNow;
    /**
     * Parses server times like 2000-01-01 13:05 using the device default locale.
     */
    private SimpleDateFormat formatter;

    public GameAdapter (Context context, List<Game> games, String gameType)
    {
        this.context = context;
        this.games = games;
        this.spApp = SharedPreference.getAppSharedPreference(context);
        this.spUser = SharedPreference.getUserSharedPreference(context);
        this.gameType = gameType;

        dateNow = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
        return new GameViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder (@NonNull GameViewHolder holder, int position)
    {
        Game game = games.get(position);

        // A null second username means no opponent has joined yet, handled by the else branch.
        if (game.getPlayer2Username() != null)
        {
            // If the current user is player 1 the row shows player 2, otherwise player 1.
            if (game.getPlayer1Id() == spUser.getInt("user_id", 0))
            {
                // The avatar URL field is only tested against the text null; the image address
                // itself is always built from the player id.
                if (!game.getPlayer2AvatarUrl().equals("null"))
                {
                    String avatarImgUrl = context.getString(R.string.app_url) + "/uploads/avatars/" + game.getPlayer2Id() + ".jpg";

                    Glide.with(context)
                            .load(avatarImgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(holder.imgAvatar);
                }
                else
                {
                    if (game.getPlayer2Gender().equals("مرد"))
                        holder.imgAvatar.setImageResource(R.drawable.avatar_man_game);
                    else holder.imgAvatar.setImageResource(R.drawable.avatar_woman_game);
                }

                holder.txtUsername.setText(game.getPlayer2Username());
            }
            else
            {
                if (!game.getPlayer1AvatarUrl().equals("null"))
                {
                    String avatarImgUrl = context.getString(R.string.app_url) + "/uploads/avatars/" + game.getPlayer1Id() + ".jpg";

                    Glide.with(context)
                            .load(avatarImgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(holder.imgAvatar);
                }
                else
                {
                    if (game.getPlayer1Gender().equals("مرد"))
                        holder.imgAvatar.setImageResource(R.drawable.avatar_man_game);
                    else holder.imgAvatar.setImageResource(R.drawable.avatar_woman_game);
                }

                holder.txtUsername.setText(game.getPlayer1Username());
            }
        }
        else
        {
            // Clearing first cancels any Glide request still pending for this recycled holder, so
            // an earlier load cannot replace the placeholder.
            Glide.with(context).clear(holder.imgAvatar);
            holder.imgAvatar.setImageResource(R.drawable.avatar_man_game);
            holder.txtUsername.setText("حریف شانسی");
        }

        Date dateCreated;

        try
        {
            // Status below 1 uses the creation time; any higher status uses the start time.
            if (game.getStatus() < 1)
                dateCreated = formatter.parse(game.getTimeCreated());
            else dateCreated = formatter.parse(game.getTimeStarted());

            // Example: a difference of 98,400,000 ms gives 98,400 s, 1,640 min, 27 h and 1 day,
            // shown as 1 day, 27 % 24 = 3 hours and 1640 % 60 = 20 minutes.
            long diff = dateNow.getTime() - dateCreated.getTime();

            long diffSeconds = diff / 1000;
            long diffMinutes = diffSeconds / 60;
            long diffHours = diffMinutes / 60;
            long diffDays = diffHours / 24;

            if (diffDays >= 1)
            {
                String elapsedTime = diffDays + " روز و " +
                        diffHours % 24 + " ساعت و " +
                        diffMinutes % 60 + " دقیقه";
                holder.txtTime.setText(elapsedTime);
            }
            else if (diffDays < 1 && diffHours % 24 >= 1)
            {
                String elapsedTime = diffHours % 24 + " ساعت و " +
                        diffMinutes % 60 + " دقیقه";
                holder.txtTime.setText(elapsedTime);
            }
            else if (diffDays < 1 && diffHours % 24 < 1)
            {
                holder.txtTime.setText(diffMinutes % 60 + " دقیقه");
            }
        }
        catch (ParseException e)
        {
            // A parse failure is only logged, and txtTime keeps whatever text it had.
            e.printStackTrace();
        }

        // 8: finished, -2: expired
        if (game.getStatus() == 8 || game.getStatus() == -2)
        {
            holder.txtResult.setVisibility(View.VISIBLE);
            // Both end states share the finished background and a visible result label.
            holder.layoutGame.setBackground(context.getResources().getDrawable(R.drawable.layout_game_finished));

            if (game.getStatus() == 8)
            {
                holder.txtResult.setTextSize(18);
                // For finished games a winner id of -1 is checked first and gets its own orange
                // label; otherwise the label depends on whether the winner is the current user.
                if (game.getWinnerId() == -1)
                {
                    holder.txtResult.setText("مساوی");
                    holder.txtResult.setTextColor(context.getResources().getColor(R.color.colorOrangeLight));
                }
                else if (game.getWinnerId() == spUser.getInt("user_id", 0))
                {
                    holder.txtResult.setText("بردی");
                    holder.txtResult.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
                else
                {
                    holder.txtResult.setText("باختی");
                    holder.txtResult.setTextColor(context.getResources().getColor(R.color.colorRed));
                }
            }
            else if (game.getStatus() == -2)
            {
                holder.txtResult.setTextSize(16);
                // For expired games the current user's id is checked before -1, with a smaller
                // text size for the longer labels.
                if (game.getWinnerId() == spUser.getInt("user_id", 0))
                {
                    holder.txtResult.setText("منقضی شده - بردی");
                    holder.txtResult.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
                else if (game.getWinnerId() == -1)
                {
                    holder.txtResult.setText("منقضی شده - مساوی");
                    holder.txtResult.setTextColor(context.getResources().getColor(R.color.colorOrangeLight));
                }
                else
                {
                    holder.txtResult.setText("منقضی شده - باختی");
                    holder.txtResult.setTextColor(context.getResources().getColor(R.color.colorRed));
                }
            }
        }

        // The score is always shown as opponent first, then the user. If the user is player 1 with
        // 5 and player 2 has 3, the row reads 3 - 5.
        if (game.getPlayer1Id() == spUser.getInt("user_id", 0))
        {
            holder.txtFullResult.setText("حریف " + game.getPlayer2Score() + " - " + game.getPlayer1Score() + " شما");
        }
        else
        {
            holder.txtFullResult.setText("حریف " + game.getPlayer1Score() + " - " + game.getPlayer2Score() + " شما");
        }

        // Runs after the status check, so opponent_turn rows get the finished background whatever
        // their status.
        if (gameType.equals("opponent_turn"))
        {
            holder.layoutGame.setBackground(context.getResources().getDrawable(R.drawable.layout_game_finished));
        }

        // The unread badge appears only for a positive count and is hidden otherwise, so reused
        // holders do not keep an old count.
        if (game.getNumOfUnseenMessages() > 0)
        {
            holder.txtUnseenMessages.setVisibility(View.VISIBLE);
            holder.txtUnseenMessages.setText(String.valueOf(game.getNumOfUnseenMessages()));
        }
        else holder.txtUnseenMessages.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(v -> {
            Sound.play_click(context);

            // The game id and active fragment are saved before the new activity starts so
            // GameDetailActivity can read them.
            spApp.edit().putInt("selected_game_id", game.getId()).apply();
            spApp.edit().putString("active_fragment", "game_detail").apply();

            // The context must be MainActivity, since it is cast and finished right after starting
            // the detail screen.
            context.startActivity(new Intent(context, GameDetailActivity.class));
            ((MainActivity) context).finish();
        });
    }

    @Override
    public int getItemCount()
    {
        return games.size();
    }

    /**
     * Holds the row's views, looked up once per inflated item_game layout.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder
    {
        CustomEnTextView txtUsername;
        CustomTextView txtTime, txtResult, txtFullResult, txtUnseenMessages;
        CircleImageView imgAvatar;
        RelativeLayout layoutGame;

        public GameViewHolder (@NonNull View itemView)
        {
            super(itemView);

            layoutGame = itemView.findViewById(R.id.layout_game);
            txtUsername = itemView.findViewById(R.id.txt_username);
            txtTime = itemView.findViewById(R.id.txt_time);
            txtResult = itemView.findViewById(R.id.txt_result);
            txtFullResult = itemView.findViewById(R.id.txt_full_result);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            txtUnseenMessages = itemView.findViewById(R.id.txt_unseen_messages);
        }
    }
}
