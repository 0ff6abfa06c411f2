/*
 * Lists the user's submitted quizzes, one row each with the singer and song name, the song text, a
 * review status and the coin outcome. onBindViewHolder reads one UserQuiz per position and maps
 * its numeric status to a label, a colour and a coin text.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.UserQuiz;
import ir.weldania.accord.R;

import java.util.List;

public class MyQuizAdapter extends RecyclerView.Adapter<MyQuizAdapter.MyQuizViewHolder> {
    private Context context;
    private List<UserQuiz> userQuizes;

    public MyQuizAdapter(Context context, List<UserQuiz> userQuizes) {
        this.context = context;
        this.userQuizes = userQuizes;
    }

    @NonNull
    @Override
    public MyQuizViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_quiz, parent, false);
        return new MyQuizViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyQuizViewHolder holder, int position) {
        UserQuiz userQuiz = userQuizes.get(position);

        // The title reads as singer, dash, song name.
        holder.txtQuizSongName.setText(userQuiz.getSingerName() + " - " + userQuiz.getSongName());
        holder.txtQuizSongText.setText(userQuiz.getSongText());

        // Status 0 means the quiz is under review: it is shown in orange with an undecided "+ / -"
        // coin text.
        if (userQuiz.getStatus() == 0) {
            holder.txtQuizStatus.setText("در حال بررسی");
            holder.txtQuizStatus.setTextColor(context.getResources().getColor(R.color.colorOrange));
            holder.txtQuizCoin.setText("+ / -");
        } else if (userQuiz.getStatus() == 1) {
            holder.txtQuizStatus.setText("تایید شده");
            holder.txtQuizStatus.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.txtQuizCoin.setText("+ 10");
        } else if (userQuiz.getStatus() == 2) {
            holder.txtQuizStatus.setText("رد شده");
            holder.txtQuizStatus.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.txtQuizCoin.setText("+ 0");
        }
    }

    @Override
    public int getItemCount() {
        return userQuizes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared across positions.
        return position;
    }

    public class MyQuizViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtQuizCoin, txtQuizSongName, txtQuizSongText, txtQuizStatus;

        public MyQuizViewHolder(@NonNull View itemView) {
            super(itemView);
            txtQuizCoin = itemView.findViewById(R.id.txt_quiz_coin);
            txtQuizSongName = itemView.findViewById(R.id.txt_quiz_song_name);
            txtQuizSongText = itemView.findViewById(R.id.txt_quiz_song_text);
            txtQuizStatus = itemView.findViewById(R.id.txt_quiz_status);
        }
    }
}
