/*
 * Shows the four answers of a quiz question and scores the player's decisive tap, reporting it
 * through submitAnswer (1 for correct, 0 for wrong) to GameActivity when gameType is 0 or to
 * GameRecordActivity when it is 1. The 2x help allows one wrong tap before locking, and the bomb
 * help hides all wrong answers but one. The constructor precomputes the hidden answers and the
 * true answer's position, which the click listener uses to reveal the right row after a final
 * wrong tap. isAnswered and numOfWrongAnswers are shared by all rows, so they lock the whole
 * question rather than one row.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.GameActivity;
import ir.weldania.accord.Activities.GameRecordActivity;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.QuizAnswer;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuizAnswerAdapter extends RecyclerView.Adapter<QuizAnswerAdapter.QuizAnswerViewHolder> {

    private Context context;
    private List<QuizAnswer> quizAnswers;
    /**
     * With a gameType other than 0 or 1, taps still colour rows and play sounds but nothing is
     * submitted.
     */
    private int gameType, numOfWrongAnswers = 0;
    private boolean is2xHelp, isBombHelp;
    private RecyclerView recyclerView;
    private int trueAnswerPosition;
    /**
     * These lists hold answer numbers from getNumber, not list positions; onBindViewHolder matches
     * rows against them by number.
     */
    private List<Integer> wrongAnswers = new ArrayList<>();
    private List<Integer> bombedAnswers = new ArrayList<>();
    private boolean isAnswered = false;

    public QuizAnswerAdapter(Context context, List<QuizAnswer> quizAnswers, int gameType,
                             boolean is2xHelp, boolean isBombHelp,
                             RecyclerView recyclerView) {
        this.context = context;
        this.quizAnswers = quizAnswers;
        this.gameType = gameType;
        this.is2xHelp = is2xHelp;
        this.isBombHelp = isBombHelp;
        this.recyclerView = recyclerView;
        // Reads exactly the first four answers, matching getItemCount. With three wrong answers,
        // shuffling and then dropping the last one leaves two bombed, so the true answer and one
        // random wrong answer stay visible.
        if (isBombHelp) {
            for (int i = 0; i < 4; i++) {
                if (!quizAnswers.get(i).isTrue()) {
                    wrongAnswers.add(quizAnswers.get(i).getNumber());
                }
            }
            Collections.shuffle(wrongAnswers);
            for (int i = 0; i < wrongAnswers.size() - 1; i++) {
                bombedAnswers.add(wrongAnswers.get(i));
            }
        }
        // If several answers are true the last one wins; with none, trueAnswerPosition stays 0.
        for (int i = 0; i < quizAnswers.size(); i++) {
            if (quizAnswers.get(i).isTrue()) trueAnswerPosition = i;
        }
    }

    @Override
    public QuizAnswerAdapter.QuizAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_quiz_answer, parent, false);
        return new QuizAnswerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final QuizAnswerViewHolder holder, int position) {
        final QuizAnswer quizAnswer = quizAnswers.get(position);
        holder.txtAnswer.setText(quizAnswer.getText());
        holder.layoutAnswer.setOnClickListener(v -> {
            // Without 2x the first tap locks the question; with 2x it locks only once one wrong
            // answer was already tapped, so the second tap is final whatever it hits. A correct
            // tap always locks.
            if (!isAnswered) {
                if (!is2xHelp)
                    isAnswered = true;
                else if (numOfWrongAnswers == 1)
                    isAnswered = true;
                holder.txtAnswer.setTextColor(context.getResources().getColor(R.color.colorWhite));
                if (quizAnswer.isTrue()) {
                    isAnswered = true;
                    Sound.play_correct(context);
                    holder.layoutAnswer.setBackground(context.getResources().getDrawable(R.drawable.layout_answer_true));
                    if (gameType == 0) {
                        // A correct answer has a 1 in 25 chance of a bonus gem here (rnd equal to
                        // 15 out of 1..25) and 1 in 30 in the record game; submitAnswer is called
                        // before the draw is checked.
                        int rnd = randInt(1, 25);
                        ((GameActivity) context).submitAnswer(1, quizAnswer.getNumber());
                        if (rnd == 15) {
                            Toasts.showSuccessToast(context, "تبریک شما 1 الماس برنده شدید");
                            Sound.play_gem(context);
                            ((GameActivity) context).updateGem(1);
                        }
                    } else if (gameType == 1) {
                        int rnd = randInt(1, 30);
                        ((GameRecordActivity) context).submitAnswer(1, quizAnswer.getNumber());
                        if (rnd == 15) {
                            Toasts.showSuccessToast(context, "تبریک شما 1 الماس برنده شدید");
                            Sound.play_gem(context);
                            ((GameRecordActivity) context).updateGem(1);
                        }
                    }
                } else {
                    Sound.play_incorrect(context);
                    holder.layoutAnswer.setBackground(context.getResources().getDrawable(R.drawable.layout_answer_false));
                    if (is2xHelp) { // has 2x help
                        // On the first wrong tap with 2x, the tap is counted and that row stops
                        // responding, but nothing is submitted, so the player may tap again.
                        if (numOfWrongAnswers == 0) { // first wrong answer with 2x help
                            numOfWrongAnswers++;
                            holder.layoutAnswer.setOnClickListener(null); // no second try on the same answer
                        } else if (numOfWrongAnswers == 1) { // second wrong answer with 2x help
                            // show correct answer
                            QuizAnswerViewHolder trueHolder = (QuizAnswerViewHolder)
                                    recyclerView.findViewHolderForAdapterPosition(trueAnswerPosition);
                            // The second wrong tap colours the true row as correct so the player
                            // sees the right answer; the number submitted with 0 is that of the
                            // wrong answer just tapped.
                            trueHolder.layoutAnswer.setBackground(context.getResources().getDrawable(R.drawable.layout_answer_true));
                            trueHolder.txtAnswer.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            if (gameType == 0) ((GameActivity) context).submitAnswer(0, quizAnswer.getNumber());
                            else if (gameType == 1)
                                ((GameRecordActivity) context).submitAnswer(0, quizAnswer.getNumber());
                        }
                    } else { // no 2x help
                        // show correct answer
                        QuizAnswerViewHolder trueHolder = (QuizAnswerViewHolder)
                                recyclerView.findViewHolderForAdapterPosition(trueAnswerPosition);
                        // Without 2x a single wrong tap reveals the true row and submits 0 with
                        // the tapped answer's number.
                        trueHolder.layoutAnswer.setBackground(context.getResources().getDrawable(R.drawable.layout_answer_true));
                        trueHolder.txtAnswer.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        if (gameType == 0)
                            ((GameActivity) context).submitAnswer(0, quizAnswer.getNumber());
                        else if (gameType == 1)
                            ((GameRecordActivity) context).submitAnswer(0, quizAnswer.getNumber());
                    }
                }
            }
        });

        // hide all wrong answers except one
        if (isBombHelp) {
            for (int i = 0; i < bombedAnswers.size(); i++) {
                if (quizAnswer.getNumber() == bombedAnswers.get(i)) {
                    // INVISIBLE rather than GONE keeps each hidden row's space, so the remaining
                    // answers do not shift.
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public static int randInt(int min, int max) {
        // Math.random() lies in [0, 1), so the result is in [min, max] inclusive: for (1, 25), a
        // draw of 0.999 gives 1 + 24 = 25 and a draw of 0.0 gives 1.
        return min + (int) (Math.random() * (max - min + 1));
    }

    @Override
    public int getItemCount() {
        // There are always four rows regardless of the list size, so the list must hold at least
        // four answers.
        return 4;
    }

    public class QuizAnswerViewHolder extends RecyclerView.ViewHolder {

        CustomTextView txtAnswer;
        RelativeLayout layoutAnswer;

        public QuizAnswerViewHolder(View v) {
            super(v);
            txtAnswer = (CustomTextView) v.findViewById(R.id.txt_answer);
            layoutAnswer = (RelativeLayout) v.findViewById(R.id.layout_answer);
        }
    }
}
