/*
 * Binds each Achievement to a row showing its description, its reward and either an enabled
 * collect button or a progress line. The button is enabled or the progress shown by comparing the
 * achievement's target value with the Statistic counter chosen by its type string. Achievements
 * whose id appears in the collected-id list are then turned back to non-clickable and relabelled,
 * which overrides any unlock made just before. Tapping an unlocked row lowers a ready-to-collect
 * counter in app preferences, saves the list's scroll offset, passes the id to the fragment and
 * credits the reward through MainActivity. The click listener relies on the clickable flag that
 * binding writes into each Achievement.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Achievement;
import ir.weldania.accord.DataModel.Statistic;
import ir.weldania.accord.Fragments.AchievementFragment;
import ir.weldania.accord.R;

import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {

    private Context context;
    private AchievementFragment fragment;
    /**
     * Read only on click, to store its current vertical scroll offset.
     */
    private RecyclerView listAchievements;
    /**
     * Shared with the caller; binding changes each element's clickable flag in place.
     */
    private List<Achievement> achievements;
    private Statistic statistic;
    /**
     * Ids held as strings and parsed with Integer.parseInt while binding; when the list is null,
     * no achievement is marked as collected.
     */
    private List<String> userCollectedAchievementsId;

    /**
     * App preferences holding the ready-to-collect counter and the saved scroll offset.
     */
    private SharedPreferences spApp;


    public AchievementAdapter(Context context,
                              AchievementFragment fragment,
                              RecyclerView listAchievements,
                              List<Achievement> achievements,
                              Statistic statistic,
                              List<String> userCollectedAchievementsId) {

        this.context = context;
        this.fragment = fragment;
        this.listAchievements = listAchievements;
        this.achievements = achievements;
        this.statistic = statistic;
        this.userCollectedAchievementsId = userCollectedAchievementsId;

        spApp = SharedPreference.getAppSharedPreference(context);

    }


    /**
     * Each position is its own id, so item 3 has id 3.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every row a distinct type, so RecyclerView
     * only reuses a pooled holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public AchievementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_achievement, parent, false);
        return new AchievementViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull AchievementAdapter.AchievementViewHolder holder, int position) {

        final Achievement achievement = achievements.get(position);

        holder.txtAchievement.setText(achievement.getDescription());
        holder.txtReward.setText(String.valueOf(achievement.getReward()));


        // Every type branch applies the same rule: the achievement unlocks when the matching
        // counter is at least the target value. For example, type "win" with value 10 and 12 games
        // won enables the green button, while 7 wins shows the target before the current count, as
        // "10 / 7". Unknown type strings leave the row as the layout defines it.
        if (achievement.getType().equals("play")) {

            if (statistic.getGamesPlayed() >= achievement.getValue()) {

                achievement.setClickable(true);
                holder.btnReward.setEnabled(true);
                holder.btnReward.setText("دریافت");

                holder.btnReward.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

            } else {

                // The progress label is only ever made visible here; nothing in this method hides
                // it again.
                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.txtProgress.setText("پیشرفت : "
                        + achievement.getValue()
                        + " / "
                        + statistic.getGamesPlayed());

            }

        } else if (achievement.getType().equals("win")) {

            if (statistic.getGamesWon() >= achievement.getValue()) {

                achievement.setClickable(true);
                holder.btnReward.setEnabled(true);
                holder.btnReward.setText("دریافت");

                holder.btnReward.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

            } else {

                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.txtProgress.setText("پیشرفت : "
                        + achievement.getValue()
                        + " / "
                        + statistic.getGamesWon());

            }

        } else if (achievement.getType().equals("score")) {

            if (statistic.getUserScore() >= achievement.getValue()) {

                achievement.setClickable(true);
                holder.btnReward.setEnabled(true);
                holder.btnReward.setText("دریافت");
                holder.btnReward.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

            } else {

                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.txtProgress.setText("پیشرفت : "
                        + achievement.getValue()
                        + " / "
                        + statistic.getUserScore());

            }

        } else if (achievement.getType().equals("level")) {

            if (statistic.getUserLevel() >= achievement.getValue()) {

                achievement.setClickable(true);
                holder.btnReward.setEnabled(true);
                holder.btnReward.setText("دریافت");
                holder.btnReward.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

            } else {

                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.txtProgress.setText("پیشرفت : "
                        + achievement.getValue()
                        + " / "
                        + statistic.getUserLevel());

            }

        } else if (achievement.getType().equals("buy")) {

            if (statistic.getProductBuy() >= achievement.getValue()) {

                achievement.setClickable(true);
                holder.btnReward.setEnabled(true);
                holder.btnReward.setText("دریافت");
                holder.btnReward.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

            } else {

                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.txtProgress.setText("پیشرفت : "
                        + achievement.getValue()
                        + " / "
                        + statistic.getProductBuy());

            }

        } else if (achievement.getType().equals("play_record")) {

            if (statistic.getGamesRecordPlayed() >= achievement.getValue()) {

                achievement.setClickable(true);
                holder.btnReward.setEnabled(true);
                holder.btnReward.setText("دریافت");
                holder.btnReward.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

            } else {

                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.txtProgress.setText("پیشرفت : "
                        + achievement.getValue()
                        + " / "
                        + statistic.getGamesRecordPlayed());

            }

        }


        // Runs after the type checks so a collected achievement ends non-clickable even when its
        // counter meets the target; the button stays enabled, but the isClickable check makes its
        // tap do nothing.
        if (userCollectedAchievementsId != null) {
            for (int i = 0; i < userCollectedAchievementsId.size(); i++) {
                // Every entry is compared without stopping at the first match; a non-numeric entry
                // makes parseInt throw NumberFormatException.
                if (achievement.getId() == Integer.parseInt(userCollectedAchievementsId.get(i))) {

                    achievement.setClickable(false);
                    holder.btnReward.setText("دریافت شده");
                    holder.btnReward.setEnabled(true);
                    holder.btnReward.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            }
        }


        holder.btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only unlocked, uncollected achievements respond; any other tap plays no sound
                // and changes nothing.
                if (achievement.isClickable()) {

                    // The counter is read with a default of 0 and rewritten minus one, so with no
                    // stored value it becomes -1.
                    spApp.edit().putInt("num_of_ready_to_collect_achievements",
                            spApp.getInt("num_of_ready_to_collect_achievements", 0) - 1).apply();

                    Sound.play_click(context);

                    // The offset is stored before the fragment is told about the collection, so it
                    // records where the user was when tapping.
                    spApp.edit().putInt("list_scroll_y", listAchievements.computeVerticalScrollOffset()).apply();

                    // The context must be a MainActivity, or these casts throw ClassCastException;
                    // the reward goes both to updateGem and to animateGem with 0 as the first
                    // argument.
                    fragment.addAchievement(achievement.getId());
                    ((MainActivity) context).updateGem(achievement.getReward());
                    ((MainActivity) context).animateGem(0, achievement.getReward());

                    Sound.play_gem(context);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    /**
     * Holds the four row views, looked up once per inflated layout.
     */
    public class AchievementViewHolder extends RecyclerView.ViewHolder {

        CustomTextView txtAchievement;
        CustomTextView txtProgress;
        CustomTextView txtReward;
        CustomFancyButton btnReward;

        public AchievementViewHolder(View itemView) {
            super(itemView);

            txtAchievement = (CustomTextView) itemView.findViewById(R.id.txt_achievement);
            txtProgress = (CustomTextView) itemView.findViewById(R.id.txt_progress);
            txtReward = (CustomTextView) itemView.findViewById(R.id.txt_reward);
            btnReward = (CustomFancyButton) itemView.findViewById(R.id.btn_reward);

        }

    }

}
