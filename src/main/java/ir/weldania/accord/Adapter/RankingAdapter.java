/*
 * Binds a list of UserRanking entries into item_ranking rows of a RecyclerView, showing rank,
 * username and either the score or the record depending on mode. On each bind the adapter reads
 * the signed-in user's id from the user preferences to tint that user's row. The list passed in is
 * used as is, so any change to it needs the usual notify calls before the next bind.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.UserRanking;
import ir.weldania.accord.R;

import java.util.List;

/**
 * Full ranking list: one row per user with rank, username and score. mode is 0 top, 1 friends,
 * 2 near me and 3 record; the record list shows the record instead of the score. source names
 * the screen that built the list ("ranking" or "weekly_ranking").
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

    private Context context;
    private List<UserRanking> userRankings;
    private int mode;
    private String source;
    /**
     * User preferences, fetched once in the constructor and read for user_id on every bind.
     */
    private SharedPreferences spUser;

    public RankingAdapter(Context context, List<UserRanking> userRankings, int mode, String source) {
        this.context = context;
        this.userRankings = userRankings;
        this.mode = mode;
        this.source = source;
        spUser = SharedPreference.getUserSharedPreference(context);
    }

    @NonNull
    @Override
    public RankingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingViewHolder holder, int position) {
        // position comes straight from RecyclerView and is only valid while getItemCount matches
        // the list size.
        UserRanking userRanking = userRankings.get(position);

        holder.txtRank.setText(String.valueOf(userRanking.getRank()));
        // String.valueOf turns a null username into the text "null" instead of throwing.
        holder.txtUsername.setText(String.valueOf(userRanking.getUsername()));

        // Only mode 3 swaps in the record; modes 0, 1 and 2 all show the score.
        if (mode == 3) {
            holder.txtScore.setText(String.valueOf(userRanking.getRecord()));
        } else {
            holder.txtScore.setText(String.valueOf(userRanking.getScore()));
        }

        // the current user's row is marked as in HomeRankingAdapter; recycled rows are cleared
        if (userRanking.getId() == spUser.getInt("user_id", 0))
            holder.itemView.setBackgroundColor(Color.parseColor("#32bebebe"));
        else
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return userRankings.size();
    }

    /**
     * Holds the three text views so that each bind skips findViewById.
     */
    public class RankingViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtRank, txtScore;
        CustomEnTextView txtUsername;

        public RankingViewHolder(@NonNull View itemView) {
            super(itemView);
            txtRank = itemView.findViewById(R.id.txt_rank);
            txtUsername = itemView.findViewById(R.id.txt_username);
            txtScore = itemView.findViewById(R.id.txt_score);
        }
    }
}
