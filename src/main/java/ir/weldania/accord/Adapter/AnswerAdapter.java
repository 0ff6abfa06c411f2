/*
 * Lists a game's answers as rows whose indicator is coloured by correctness, and on a tap decides
 * whether the current user may view that answer. Answers numbered -2 only produce a toast, and the
 * user's own other answers are fetched at once. An opponent's answer is fetched only when
 * roundStatus is one of the statuses listed for the user's player slot or is below the game's
 * status; otherwise a toast says it is hidden. Fetching goes through GameApiService, which calls
 * onAnswerReceived here; that closes the loading dialog and opens a dialog with the song's
 * question, its four options and the chosen one. From that dialog a report form sends a reason to
 * ReportApiService, whose reply arrives in onSongReported.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.ApiService.ReportApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEditText;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.ReportInterface;
import ir.weldania.accord.R;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder>
        implements GameInterface, ReportInterface {


    private Context context;
    private List<Answer> answers;

    /**
     * User preferences; "user_id" identifies the current player and reads as 0 when absent.
     */
    private SharedPreferences spUser;

    /**
     * Holds whichever content dialog was built last: the answer dialog, then the report form that
     * replaces it in this field.
     */
    private MaterialDialog dialog;
    /**
     * Rebuilt before each request and dismissed in onAnswerReceived or onSongReported.
     */
    private MaterialDialog dialogLoading;

    private Game game;
    /**
     * Status of the round these answers belong to; it is compared with the game's status to decide
     * whether the opponent's answers are revealed.
     */
    private int roundStatus;


    public AnswerAdapter(Context context, List<Answer> answers, Game game, int roundStatus) {
        this.context = context;
        this.answers = answers;
        spUser = SharedPreference.getUserSharedPreference(context);
        this.game = game;
        this.roundStatus = roundStatus;
    }


    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false);
        return new AnswerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull AnswerAdapter.AnswerViewHolder holder, final int position) {

        final Answer answer = answers.get(position);

        // Only the value 1 counts as correct; any other value gets the false indicator.
        if (answer.getIsCorrect() == 1) {
            holder.light.setBackground(context.getResources().getDrawable(R.drawable.layout_answer_light_true));
        } else {
            holder.light.setBackground(context.getResources().getDrawable(R.drawable.layout_answer_light_false));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sound.play_click(context);


                // No request is made for such answers; the toast differs depending on whether the
                // current user or the opponent left.
                if (answer.getAnswerNum() == -2) { // exit game

                    if (answer.getUserId() == spUser.getInt("user_id", 0)) {
                        Toasts.showInfoToast(context, "شما قبل از پاسخ این سوال از بازی خارج شدید");
                    } else {
                        Toasts.showInfoToast(context, "حریف قبل از پاسخ این سوال از بازی خارج شده");
                    }

                } else {


                    // The user's own answers are fetched without any round check.
                    if (answer.getUserId() == spUser.getInt("user_id", 0)) {

                        dialogLoading = Dialog.buildLoadingDialog(context);
                        dialogLoading.show();

                        new GameApiService(context, AnswerAdapter.this).getAnswer(answer.getId());

                    } else {

                        if (game.getPlayer1Id() == spUser.getInt("user_id", 0)) { // i'm player1

                            // For player 1, round statuses 2 and 6 reveal the opponent's answer
                            // directly.
                            if (roundStatus == 2 || roundStatus == 6) {

                                dialogLoading = Dialog.buildLoadingDialog(context);
                                dialogLoading.show();

                                new GameApiService(context, AnswerAdapter.this).getAnswer(answer.getId());

                            } else {

                                // A round whose status is below the game's current status counts
                                // as passed. For example, roundStatus 4 with game status 5 fetches
                                // the answer, while equal values show the hidden-answer toast.
                                if (roundStatus < game.getStatus()) {

                                    dialogLoading = Dialog.buildLoadingDialog(context);
                                    dialogLoading.show();

                                    new GameApiService(context, AnswerAdapter.this).getAnswer(answer.getId());

                                } else {
                                    Toasts.showInfoToast(context, "جواب های حریف تا زمان پاسخگویی شما مخفی میباشد");
                                }

                            }

                        } else { // i'm player2

                            // Player 2 uses its own set, 3, 7 and 8, in place of player 1's 2 and
                            // 6, followed by the same fallback comparison.
                            if (roundStatus == 3 || roundStatus == 7 || roundStatus == 8) {

                                dialogLoading = Dialog.buildLoadingDialog(context);
                                dialogLoading.show();

                                new GameApiService(context, AnswerAdapter.this).getAnswer(answer.getId());

                            } else {

                                if (roundStatus < game.getStatus()) {

                                    dialogLoading = Dialog.buildLoadingDialog(context);
                                    dialogLoading.show();

                                    new GameApiService(context, AnswerAdapter.this).getAnswer(answer.getId());

                                } else {
                                    Toasts.showInfoToast(context, "جواب های حریف تا زمان پاسخگویی شما مخفی میباشد");
                                }

                            }

                        }

                    }

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Callback for getAnswer; the loading dialog is closed first, then either the answer dialog or
     * a connection-failure toast is shown.
     */
    @Override
    public void onAnswerReceived(boolean isSuccess, Answer answer) {

        dialogLoading.dismiss();

        if (isSuccess) {
            showAnswerDialog(answer);
        } else {
            Toasts.showConnectionFailedToast(context);
        }

    }

    /**
     * This and the other empty GameInterface callbacks do nothing, because this adapter only
     * issues getAnswer.
     */
    @Override
    public void onAnswerSubmitted(boolean isSuccess) {

    }

    @Override
    public void onGameFinished(boolean isSuccess) {

    }

    @Override
    public void onGameReceived(boolean isSuccess, Game game) {

    }

    @Override
    public void onPlayersActiveProductsReceived(boolean isSuccess, float scoreBooster, float xpBooster, float otherPlayerScoreBooster, float otherPlayerXpBooster) {

    }

    @Override
    public void onSongReceived(boolean isSuccess, Song song) {

    }

    @Override
    public void onSelectedSongsIdReceived(boolean isSuccess, int selectedSongId1, int selectedSongId2, int selectedSongId3) {

    }

    @Override
    public void onGameStarted(boolean isSuccess, Game game) {

    }

    @Override
    public void onGameWithFriendStarted(boolean isSuccess, Game game) {

    }

    @Override
    public void onGameUpdated(boolean isSuccess) {

    }

    @Override
    public void onMyTurnGamesReceived(boolean isSuccess, List<Game> myTurnGames) {

    }

    @Override
    public void onOpponentTurnGamesReceived(boolean isSuccess, List<Game> opponentTurnGames) {

    }

    @Override
    public void onFinishedGamesReceived(boolean isSuccess, List<Game> finishedGames) {

    }

    @Override
    public void onAnswersReceived(boolean isSuccess, List<Answer> answers) {

    }

    @Override
    public void onRandomSongsReceived(boolean isSuccess, List<RandomSong> randomSongs) {

    }

    /**
     * Empty, because this adapter only reports songs, never games.
     */
    @Override
    public void onGameReported(boolean isSuccess) {

    }


    /**
     * Fills the answer dialog from the answer's song and shows it. The field dialog then refers to
     * this dialog until a report form replaces it.
     */
    private void showAnswerDialog(Answer answer) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_answer, null, false);
        dialog = Dialog.buildCustomDialog(context, view);

        CustomTextView txtQuiz = (CustomTextView) view.findViewById(R.id.txt_quiz);
        CustomTextView txtDetail = (CustomTextView) view.findViewById(R.id.txt_detail);

        RelativeLayout layoutAnswer1 = (RelativeLayout) view.findViewById(R.id.layout_answer_1);
        RelativeLayout layoutAnswer2 = (RelativeLayout) view.findViewById(R.id.layout_answer_2);
        RelativeLayout layoutAnswer3 = (RelativeLayout) view.findViewById(R.id.layout_answer_3);
        RelativeLayout layoutAnswer4 = (RelativeLayout) view.findViewById(R.id.layout_answer_4);

        CustomTextView txtAnswer1 = (CustomTextView) view.findViewById(R.id.txt_answer_1);
        CustomTextView txtAnswer2 = (CustomTextView) view.findViewById(R.id.txt_answer_2);
        CustomTextView txtAnswer3 = (CustomTextView) view.findViewById(R.id.txt_answer_3);
        CustomTextView txtAnswer4 = (CustomTextView) view.findViewById(R.id.txt_answer_4);
        CustomTextView txtReport = (CustomTextView) view.findViewById(R.id.txt_report);


        txtQuiz.setText(answer.getSong().getQuiz());
        // The detail line is the singer name, " - ", then the song name.
        txtDetail.setText(answer.getSong().getSingerName() + " - " + answer.getSong().getName());

        txtAnswer1.setText(answer.getSong().getA1());
        txtAnswer2.setText(answer.getSong().getA2());
        txtAnswer3.setText(answer.getSong().getA3());
        txtAnswer4.setText(answer.getSong().getA4());

        // Option 1 is painted with the true style unconditionally.
        layoutAnswer1.setBackgroundResource(R.drawable.layout_answer_true);
        txtAnswer1.setTextColor(context.getResources().getColor(R.color.colorWhite));

        // A chosen option of 2, 3 or 4 is painted false as well; answer number 1 or any other
        // value leaves options 2 to 4 plain.
        if (answer.getAnswerNum() == 2) {

            layoutAnswer2.setBackgroundResource(R.drawable.layout_answer_false);
            txtAnswer2.setTextColor(context.getResources().getColor(R.color.colorWhite));

        } else if (answer.getAnswerNum() == 3) {

            layoutAnswer3.setBackgroundResource(R.drawable.layout_answer_false);
            txtAnswer3.setTextColor(context.getResources().getColor(R.color.colorWhite));

        } else if (answer.getAnswerNum() == 4) {

            layoutAnswer4.setBackgroundResource(R.drawable.layout_answer_false);
            txtAnswer4.setTextColor(context.getResources().getColor(R.color.colorWhite));

        }


        // Opening the report form reassigns the dialog field without dismissing this answer
        // dialog.
        txtReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sound.play_click(context);
                reportSong(answer.getSong().getId());

            }
        });

        dialog.show();

    }

    /**
     * Builds the report form. The free-text field appears only while radio r9 is checked, and
     * submitting sends either that typed text or the checked radio button's label as the reason.
     */
    private void reportSong(final int songId) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report_song, null, false);
        dialog = Dialog.buildCustomDialog(context, view);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_report);
        final CustomEditText inpReport = (CustomEditText) view.findViewById(R.id.inp_report);
        CustomFancyButton btnReport = (CustomFancyButton) view.findViewById(R.id.btn_report);
        CustomFancyButton btnCancel = (CustomFancyButton) view.findViewById(R.id.btn_cancel);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.r9) {
                    inpReport.setVisibility(View.VISIBLE);
                } else {
                    inpReport.setVisibility(View.GONE);
                }

            }
        });


        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sound.play_click(context);

                // The value -1 means no radio button is checked, which only shows a toast asking
                // for a choice.
                if (radioGroup.getCheckedRadioButtonId() != -1) {

                    final int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    // Looked up in the form's view so that its label can serve as the reason text.
                    final RadioButton radioButton = (RadioButton) view.findViewById(selectedRadioButtonId);

                    // The loading dialog is built before validation but shown only when a request
                    // is actually sent.
                    dialogLoading = Dialog.buildLoadingDialog(context);
                    ReportApiService reportApiService = new ReportApiService(context, AnswerAdapter.this);

                    if (selectedRadioButtonId == R.id.r9) {

                        // An empty typed reason keeps the form open and only shows a toast.
                        if (!inpReport.getText().toString().equals("")) {

                            // The form closes before the request, leaving the loading dialog until
                            // onSongReported.
                            dialog.dismiss();
                            dialogLoading.show();

                            reportApiService.reportSong(spUser.getInt("user_id", 0),
                                    songId,
                                    inpReport.getText().toString());

                        } else {
                            Toasts.showInfoToast(context, "لطفا متن گزارش خود را وارد کنید");
                        }

                    } else {

                        dialog.dismiss();
                        dialogLoading.show();

                        reportApiService.reportSong(spUser.getInt("user_id", 0),
                                songId,
                                radioButton.getText().toString());

                    }

                } else {
                    Toasts.showInfoToast(context, "برای ثبت گزارش یکی از موارد بالا را انتخاب نمایید");
                }

            }
        });


        btnCancel.setOnClickListener(v -> {

            Sound.play_click(context);
            dialog.dismiss();

        });

        dialog.show();

    }

    /**
     * Callback for reportSong; the loading dialog is closed, then a success or connection-failure
     * toast is shown.
     */
    @Override
    public void onSongReported(boolean isSuccess) {

        dialogLoading.dismiss();

        if (isSuccess) {
            Toasts.showSuccessToast(context, "با تشکر , گزارش شما ثبت و به زودی پیگیری خواهد شد");
        } else {
            Toasts.showConnectionFailedToast(context);
        }

    }


    /**
     * Holds only the indicator layout coloured by correctness; the whole row is the tap target.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout light;

        public AnswerViewHolder(View itemView) {
            super(itemView);

            light = (RelativeLayout) itemView.findViewById(R.id.light);

        }

    }

}
