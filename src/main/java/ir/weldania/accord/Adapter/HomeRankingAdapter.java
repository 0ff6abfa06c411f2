/*
 * Shows a short leaderboard: a header row, then a window of ranking rows chosen around the
 * signed-in user's place in the list. The constructor finds that place by matching each entry's id
 * against the "user_id" stored in the user preferences, and for type 2 it also saves the user's
 * rank there. onBindViewHolder then shifts every row index by an offset taken from that place.
 * Tapping the header or any row records "home" as the origin in the app preferences and asks
 * MainActivity to show RankingFragment.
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

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.CustomViews.CustomEnTextView;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.UserRanking;
import ir.weldania.accord.Fragments.RankingFragment;
import ir.weldania.accord.R;

import java.util.List;

public class HomeRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private List<UserRanking> userRankings;
    private SharedPreferences spUser;
    private SharedPreferences spApp;
    /**
     * Index of the signed-in user in userRankings; it stays 0 when no entry's id matches the
     * stored user_id.
     */
    private int userPosition;
    /**
     * Number of ranking rows shown, used only when the list holds at least three entries.
     */
    private int itemCount;

    public HomeRankingAdapter(Context context, List<UserRanking> userRankings, int itemCount, int type, boolean isWeek) {
        this.context = context;
        this.userRankings = userRankings;
        this.itemCount = itemCount;
        spUser = SharedPreference.getUserSharedPreference(context);
        spApp = SharedPreference.getAppSharedPreference(context);

        // The loop stops at the first matching id, so a later entry with the same id is ignored.
        for (int i = 0; i < userRankings.size(); i++) {
            if (userRankings.get(i).getId() == spUser.getInt("user_id", 0)) {
                userPosition = i;
                if (type == 2) {
                    if (!isWeek) {
                        // The rank is stored 1-based: a user found at index 4 is saved as rank 5,
                        // under a separate key for the weekly list.
                        spUser.edit().putInt("user_rank", i + 1).apply();
                    } else {
                        spUser.edit().putInt("user_rank_week", i + 1).apply();
                    }
                }
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.header_ranking, parent, false);
            // The cast needs context to be a MainActivity, and is_from is written before the
            // fragment switch so the ranking screen can read it.
            headerView.setOnClickListener((v) -> {
                spApp.edit().putString("is_from", "home").apply();
                ((MainActivity) context).goToFragment(new RankingFragment(), "ranking");
            });
            return new HeaderRankingViewHolder(headerView);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_home, parent, false);
            view.setOnClickListener((v) -> {
                spApp.edit().putString("is_from", "home").apply();
                ((MainActivity) context).goToFragment(new RankingFragment(), "ranking");
            });
            return new UserRankingViewHolder(view);
        }
        // getItemViewType yields only the two types above, so this adapter never reaches this
        // branch.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserRankingViewHolder) {
            UserRankingViewHolder userRankingViewHolder = (UserRankingViewHolder) holder;
            // Position 0 is the header, so row positions are shifted down by one before they index
            // the list.
            UserRanking userRanking = userRankings.get(position - 1);
            // The window starts at the top when the user is in the first two places, one entry
            // above the user otherwise, and two above when the user is last. For example, with
            // three rows, userPosition 5 in a longer list shows indexes 4, 5 and 6, while
            // userPosition 5 as the last of six shows 3, 4 and 5.
            if (userPosition >= 0 && userPosition < 3) {
                if (userPosition == 0 || userPosition == 1) {
                    userRanking = userRankings.get(position - 1);
                } else if (userPosition == 2 && userPosition == userRankings.size() - 1) {
                    userRanking = userRankings.get(position - 1);
                } else {
                    userRanking = userRankings.get(position - 1 + userPosition - 1);
                }
            } else if (userPosition >= 3) {
                if (userPosition == userRankings.size() - 1) {
                    userRanking = userRankings.get(position - 1 + userPosition - 2);
                } else {
                    userRanking = userRankings.get(position - 1 + userPosition - 1);
                }
            }
            userRankingViewHolder.txtRank.setText(String.valueOf(userRanking.getRank()));
            userRankingViewHolder.txtUsername.setText(String.valueOf(userRanking.getUsername()));
            userRankingViewHolder.txtScore.setText(String.valueOf(userRanking.getScore()));

            // The divider is hidden on the last row only.
            userRankingViewHolder.viewLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

            // Tints the row whose id matches the stored user_id, marking the signed-in user.
            if (userRanking.getId() == spUser.getInt("user_id", 0))
                userRankingViewHolder.itemView.setBackgroundColor(Color.parseColor("#32bebebe"));

        }
    }

    @Override
    public int getItemCount() {
        int count;
        // A list of fewer than three entries shows all of them whatever itemCount says, and the
        // added 1 is the header row: two entries give 3 items.
        if (userRankings.size() >= 3) {
            count = itemCount;
        } else {
            count = userRankings.size();
        }

        return 1 + count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public class HeaderRankingViewHolder extends RecyclerView.ViewHolder {

        public HeaderRankingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class UserRankingViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtRank, txtScore;
        CustomEnTextView txtUsername;
        View viewLine;

        public UserRankingViewHolder(@NonNull View itemView) {
            super(itemView);
            txtRank = itemView.findViewById(R.id.txt_rank);
            txtUsername = itemView.findViewById(R.id.txt_username);
            txtScore = itemView.findViewById(R.id.txt_score);
            viewLine = itemView.findViewById(R.id.view_line);
        }
    }
}
