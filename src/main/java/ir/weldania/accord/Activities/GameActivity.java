package ir.weldania.accord.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Adapter.QuizAnswerAdapter;
import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.ApiService.GameApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.QuizAnswer;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.Services.SubmitUnAnsweredAnswerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the current player's turn of a game. A game has 8 rows of 3 answers: player 1 plays rows
 * 1, 4, 5 and 8, player 2 rows 2, 3, 6 and 7, so a turn is one row (1 and 8) or two (2-3, 4-5,
 * 6-7). The first player of a row's songs selects them. The game's status is the number of rows
 * played (-1 before the first, 0 after it while there is no opponent, 8 ended), so status s is
 * played in row s + 1 (-1 in row 1, 0 in row 2).
 */
public class GameActivity extends AppCompatActivity implements View.OnClickListener, GameInterface, UserInterface {

    private static final int HELP_GEM = 1;

    Game game;
    Song song;
    List<QuizAnswer> quizAnswers;
    MaterialDialog dialogLoading;
    SharedPreferences spApp, spUser;
    Handler handler = new Handler(Looper.getMainLooper());

    RelativeLayout[] lights = new RelativeLayout[3];
    CustomTextView txtQuiz, txtGem;
    CustomFancyButton btnHelp2x, btnHelpBomb;
    RecyclerView listAnswers;

    int gameId, leftAnswers, row, status, player1Score, player2Score, lastIsCorrect;
    int[] stepStatuses = new int[3];
    int[] songIds = new int[3];
    /** This player's coins, xp and score for the game's result, set before the game is finished. */
    int[] rewards;
    boolean is2xHelp, isBombHelp, isAnswered;
    /**
     * Set once the turn is handed on (its last answer is in, or the player left), after which
     * leaving submits nothing.
     */
    boolean isTurnEnded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        setups();

        gameId = getIntent().getIntExtra("game_id", 0);
        leftAnswers = getIntent().getIntExtra("left_answers", 3);
        stepStatuses[0] = getIntent().getIntExtra("answer_1_status", -1);
        stepStatuses[1] = getIntent().getIntExtra("answer_2_status", -1);
        stepStatuses[2] = getIntent().getIntExtra("answer_3_status", -1);
        showSteps();

        // The loading dialog stays open through getGame and the songs until onSongReceived.
        dialogLoading = Dialog.buildLoadingDialog(this);
        dialogLoading.show();
        new GameApiService(this, this).getGame(gameId, spUser.getInt("user_id", 0));
    }


    @Override
    public void onBackPressed() {
        leaveGame();
        openGameDetail(false, 0, 0, 0, 0);
    }


    /**
     * Going to the background in the middle of a turn leaves the game as the back key does.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing() && !isChangingConfigurations()) {
            leaveGame();
            finish();
        }
    }


    private void setups() {
        spApp = SharedPreference.getAppSharedPreference(this);
        spUser = SharedPreference.getUserSharedPreference(this);

        lights[0] = findViewById(R.id.light_1);
        lights[1] = findViewById(R.id.light_2);
        lights[2] = findViewById(R.id.light_3);
        txtQuiz = findViewById(R.id.txt_quiz);
        txtGem = findViewById(R.id.txt_gem);
        txtGem.setText(String.valueOf(spUser.getInt("user_gem", 0)));
        listAnswers = findViewById(R.id.list_answers);
        btnHelp2x = findViewById(R.id.btn_help_2x);
        btnHelp2x.setOnClickListener(this);
        btnHelpBomb = findViewById(R.id.btn_help_bomb);
        btnHelpBomb.setOnClickListener(this);
    }


    private void showSteps() {
        for (int i = 0; i < 3; i++) {
            if (stepStatuses[i] == 1) {
                lights[i].setBackground(getResources().getDrawable(R.drawable.layout_answer_light_true));
            } else if (stepStatuses[i] == 0) {
                lights[i].setBackground(getResources().getDrawable(R.drawable.layout_answer_light_false));
            } else {
                lights[i].setBackground(getResources().getDrawable(R.drawable.layout_answer_light_empty));
            }
        }
    }


    private boolean isPlayer1() {
        return game.getPlayer1Id() == spUser.getInt("user_id", 0);
    }


    /**
     * The status after the given row is played: the number of rows played, but 0 after the first
     * while no opponent has joined.
     */
    private int statusAfter(int playedRow) {
        if (playedRow == 1 && game.getPlayer2Username() == null)
            return 0;
        return playedRow;
    }


    /**
     * After rows 2, 4 and 6 the same player goes on with the next row.
     */
    private boolean isTurnGoingOn() {
        return row % 2 == 0 && row < 8;
    }


    private int getWinnerId() {
        if (player1Score > player2Score)
            return game.getPlayer1Id();
        else if (player2Score > player1Score)
            return game.getPlayer2Id();
        return -1;
    }


    /**
     * The selecting player takes the first three random candidates as the row's songs; the other
     * player gets the songs already selected. Both end in onSelectedSongsIdReceived.
     */
    private void getSongs(boolean isMyTurnToSelect) {
        GameApiService gameApiService = new GameApiService(this, this);
        if (isMyTurnToSelect) {
            gameApiService.getRandomSongs(3);
        } else {
            gameApiService.getSelectedSongsId(gameId);
        }
    }


    private void getSong() {
        new GameApiService(this, this).getSong(songIds[3 - leftAnswers]);
    }


    private void showQuiz() {
        isAnswered = false;
        is2xHelp = false;
        isBombHelp = false;
        btnHelp2x.setEnabled(true);
        btnHelpBomb.setEnabled(true);

        txtQuiz.setText(song.getQuiz());
        quizAnswers = toQuizAnswers(song);
        setupAnswerList();
    }


    /**
     * The song's four options, numbered 1 to 4 as a1 to a4; a1 is the right one. Shuffled.
     */
    static List<QuizAnswer> toQuizAnswers(Song song) {
        String[] texts = {song.getA1(), song.getA2(), song.getA3(), song.getA4()};
        List<QuizAnswer> answers = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            QuizAnswer quizAnswer = new QuizAnswer();
            quizAnswer.setText(texts[i]);
            quizAnswer.setNumber(i + 1);
            quizAnswer.setTrue(i == 0);
            answers.add(quizAnswer);
        }
        Collections.shuffle(answers);
        return answers;
    }


    private void setupAnswerList() {
        listAnswers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listAnswers.setAdapter(new QuizAnswerAdapter(this, quizAnswers, 0, is2xHelp, isBombHelp, listAnswers));
    }


    /**
     * One help a question, before it is answered, for HELP_GEM gems.
     */
    private void useHelp(boolean isBomb) {
        if (song == null || isAnswered)
            return;
        if (spUser.getInt("user_gem", 0) < HELP_GEM) {
            Toasts.showInfoToast(this, "موجودی الماس شما کافی نمیباشد");
            return;
        }
        Sound.play_gem(this);
        updateGem(-HELP_GEM);
        if (isBomb)
            isBombHelp = true;
        else
            is2xHelp = true;
        btnHelp2x.setEnabled(false);
        btnHelpBomb.setEnabled(false);
        setupAnswerList();
    }


    /**
     * Called by QuizAnswerAdapter with 1 or 0 and the chosen option's number. Only the first call
     * for a question counts.
     */
    public void submitAnswer(int isCorrect, int answerNumber) {
        if (isAnswered || isTurnEnded)
            return;
        isAnswered = true;
        btnHelp2x.setEnabled(false);
        btnHelpBomb.setEnabled(false);

        stepStatuses[3 - leftAnswers] = isCorrect;
        showSteps();
        // counted at once, so that leaving while the request runs does not count it as unanswered
        lastIsCorrect = isCorrect;
        leftAnswers--;
        addScore(isCorrect);

        new GameApiService(this, this).submitAnswer(gameId, spUser.getInt("user_id", 0), song.getId(),
                status, isCorrect, answerNumber);
    }


    private void addScore(int score) {
        if (isPlayer1())
            player1Score += score;
        else
            player2Score += score;
    }


    /**
     * Adds gem (negative to spend) to the player's gems, as MainActivity does.
     */
    public void updateGem(int gem) {
        int newGem = spUser.getInt("user_gem", 0) + gem;
        spUser.edit().putInt("user_gem", newGem).apply();
        txtGem.setText(String.valueOf(newGem));
        new UserApiService(this, this).updateGem(spUser.getInt("user_id", 0), newGem);
    }


    private void nextStep() {
        dialogLoading = Dialog.buildLoadingDialog(this);
        dialogLoading.show();

        if (leftAnswers > 0) {
            getSong();
        } else if (isTurnGoingOn()) {
            // the next row is this player's too, and its songs are theirs to select
            status = statusAfter(row);
            row++;
            leftAnswers = 3;
            stepStatuses = new int[]{-1, -1, -1};
            showSteps();
            getSongs(true);
        } else if (row < 8) {
            isTurnEnded = true;
            int turn = isPlayer1() ? 2 : 1;
            new GameApiService(this, this).updateGame(gameId, statusAfter(row), turn, player1Score, player2Score);
        } else {
            isTurnEnded = true;
            new GameApiService(this, this).getPlayersActiveProducts(gameId, spUser.getInt("user_id", 0));
        }
    }


    /**
     * Tells the opponent, if there is one yet, that this turn was played: with the status it was
     * played in, or 7 when the game is over.
     */
    private void sendTurnPlayedPush(boolean isGameOver) {
        if (game.getPlayer2Username() == null)
            return;
        FirebaseApiService firebaseApiService = new FirebaseApiService(this);
        if (isPlayer1()) {
            firebaseApiService.playGameFinished(gameId, isGameOver ? 7 : game.getStatus(), game.getPlayer1Username(), true, game.getPlayer2FbToken());
        } else {
            firebaseApiService.playGameFinished(gameId, isGameOver ? 7 : game.getStatus(), game.getPlayer2Username(), true, game.getPlayer1FbToken());
        }
    }


    /**
     * The player's {coins, xp, score}. Coins: twice the entry for a win, the entry back for a draw.
     * Xp and score: the area's xp for the result, each times the player's booster.
     */
    private int[] rewardsOf(int playerId, float scoreBooster, float xpBooster) {
        int winnerId = getWinnerId();
        int xp, coin;
        if (winnerId == playerId) {
            xp = game.getAreaWinXp();
            coin = 2 * game.getAreaEntry();
        } else if (winnerId == -1) {
            xp = game.getAreaDrawXp();
            coin = game.getAreaEntry();
        } else {
            xp = game.getAreaLooseXp();
            coin = 0;
        }
        return new int[]{coin, Math.round(xp * xpBooster), Math.round(xp * scoreBooster)};
    }


    private void giveRewards() {
        int userId = spUser.getInt("user_id", 0);
        int coin = rewards[0], addedXp = rewards[1], addedScore = rewards[2];

        int newCoin = spUser.getInt("user_coin", 0) + coin;
        int newXp = spUser.getInt("user_xp", 0) + addedXp;
        int newScore = spUser.getInt("user_score", 0) + addedScore;
        int newScoreWeek = spUser.getInt("user_score_week", 0) + addedScore;
        spUser.edit().putInt("user_coin", newCoin).putInt("user_xp", newXp)
                .putInt("user_score", newScore).putInt("user_score_week", newScoreWeek).apply();

        UserApiService userApiService = new UserApiService(this, this);
        userApiService.updateCoin(userId, newCoin);
        userApiService.updateXp(userId, newXp);
        userApiService.updateScore(userId, newScore, newScoreWeek);

        openGameDetail(true, getWinnerId(), coin, addedXp, addedScore);
    }


    /**
     * The unanswered questions of the turn (the rest of this row, and all of the next one when
     * the turn goes on) are left to SubmitUnAnsweredAnswerService, which also hands the turn on.
     */
    private void leaveGame() {
        if (game == null || isTurnEnded)
            return;
        isTurnEnded = true;
        handler.removeCallbacksAndMessages(null);

        int lastRow = isTurnGoingOn() ? row + 1 : row;
        Intent intent = new Intent(this, SubmitUnAnsweredAnswerService.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("player_id", spUser.getInt("user_id", 0));
        intent.putExtra("status", lastRow == 8 ? 8 : statusAfter(lastRow));
        intent.putExtra("unanswered", leftAnswers + (lastRow > row ? 3 : 0));
        intent.putExtra("player1_score", player1Score);
        intent.putExtra("player2_score", player2Score);
        intent.putExtra("winnerId", lastRow == 8 ? getWinnerId() : 0);
        startService(intent);
    }


    private void openGameDetail(boolean isShowResult, int winnerId, int addedCoin, int addedXp, int addedScore) {
        spApp.edit().putInt("selected_game_id", gameId).apply();
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("is_from_game", true);
        if (isShowResult) {
            intent.putExtra("is_show_result", true);
            intent.putExtra("winner_id", winnerId);
            intent.putExtra("added_coin", addedCoin);
            intent.putExtra("added_xp", addedXp);
            intent.putExtra("added_score", addedScore);
        }
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        Sound.play_click(this);
        switch (v.getId()) {
            case R.id.btn_help_2x:
                useHelp(false);
                break;

            case R.id.btn_help_bomb:
                useHelp(true);
                break;
        }
    }


    @Override
    public void onGameReceived(boolean isSuccess, Game game) {
        if (isSuccess) {
            this.game = game;
            status = game.getStatus();
            row = status == -1 ? 1 : (status == 0 ? 2 : status + 1);
            player1Score = game.getPlayer1Score();
            player2Score = game.getPlayer2Score();

            if (leftAnswers > 0) {
                getSongs(game.getIsMyTurnToSelect() == 1);
            } else {
                // the row was played to its end before: go on from there
                dialogLoading.dismiss();
                leftAnswers = 0;
                nextStep();
            }
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onRandomSongsReceived(boolean isSuccess, List<RandomSong> randomSongs) {
        if (isSuccess && randomSongs.size() >= 3) {
            new GameApiService(this, this).submitSelectedSongs(gameId, spUser.getInt("user_id", 0),
                    randomSongs.get(0).getId(), randomSongs.get(1).getId(), randomSongs.get(2).getId());
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onSelectedSongsIdReceived(boolean isSuccess, int question1Id, int question2Id, int question3Id) {
        if (isSuccess) {
            songIds = new int[]{question1Id, question2Id, question3Id};
            getSong();
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onSongReceived(boolean isSuccess, Song song) {
        dialogLoading.dismiss();
        if (isSuccess) {
            this.song = song;
            showQuiz();
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onAnswerSubmitted(boolean isSuccess) {
        if (isTurnEnded)
            return;
        if (isSuccess) {
            // a moment to see the answer's colours before the next step
            handler.postDelayed(this::nextStep, 1000);
        } else {
            // not stored: the question is open again
            leftAnswers++;
            addScore(-lastIsCorrect);
            stepStatuses[3 - leftAnswers] = -1;
            showSteps();
            isAnswered = false;
            setupAnswerList();
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onGameUpdated(boolean isSuccess) {
        dialogLoading.dismiss();
        if (isSuccess) {
            sendTurnPlayedPush(false);
            openGameDetail(false, 0, 0, 0, 0);
        } else {
            isTurnEnded = false;
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onGameFinished(boolean isSuccess) {
        dialogLoading.dismiss();
        if (isSuccess) {
            sendTurnPlayedPush(true);
            giveRewards();
        } else {
            isTurnEnded = false;
            Toasts.showConnectionFailedToast(this);
        }
    }


    /**
     * This player's score and xp boosters come first, then the opponent's: the game's finish call
     * carries the opponent's rewards for the server to add.
     */
    @Override
    public void onPlayersActiveProductsReceived(boolean isSuccess, float scoreBooster, float xpBooster,
                                                float otherPlayerScoreBooster, float otherPlayerXpBooster) {
        if (isSuccess) {
            rewards = rewardsOf(spUser.getInt("user_id", 0), scoreBooster, xpBooster);
            int[] otherRewards = rewardsOf(isPlayer1() ? game.getPlayer2Id() : game.getPlayer1Id(),
                    otherPlayerScoreBooster, otherPlayerXpBooster);
            new GameApiService(this, this).finishGame(gameId, player1Score, player2Score, getWinnerId(),
                    otherRewards[0], otherRewards[1], otherRewards[2]);
        } else {
            dialogLoading.dismiss();
            isTurnEnded = false;
            Toasts.showConnectionFailedToast(this);
        }
    }


    /**
     * The remaining GameInterface and UserInterface callbacks are not used by this screen.
     */
    @Override
    public void onAnswerReceived(boolean isSuccess, Answer answer) {

    }

    @Override
    public void onAnswersReceived(boolean isSuccess, List<Answer> answers) {

    }

    @Override
    public void onGameStarted(boolean isSuccess, Game game) {

    }

    @Override
    public void onGameWithFriendStarted(boolean isSuccess, Game game) {

    }

    @Override
    public void onMyTurnGamesReceived(boolean isSuccess, List<Game> games) {

    }

    @Override
    public void onOpponentTurnGamesReceived(boolean isSuccess, List<Game> games) {

    }

    @Override
    public void onFinishedGamesReceived(boolean isSuccess, List<Game> games) {

    }

    @Override
    public void onSignIn(boolean isSuccess, boolean isValid, User user) {

    }

    @Override
    public void onSignUp(boolean isSuccess, boolean isSignedUp, User user) {

    }

    @Override
    public void onPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override
    public void onEmailValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override
    public void onForgotPasswordPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override
    public void onForgotPasswordEmailValidate(boolean isSuccess, boolean isExists, boolean isValid) {

    }

    @Override
    public void onPasswordChangedByPhoneNumber(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override
    public void onPasswordChangedByEmail(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword) {

    }

    @Override
    public void onGemUpdated(boolean isSuccess) {

    }

    @Override
    public void onScoreUpdated(boolean isSuccess) {

    }

    @Override
    public void onXpUpdated(boolean isSuccess) {

    }

    @Override
    public void onEnergyUpdated(boolean isSuccess) {

    }

    @Override
    public void onHeartUpdated(boolean isSuccess) {

    }

    @Override
    public void onCoinUpdated(boolean isSuccess) {

    }

    @Override
    public void onActiveProductsUpdated(boolean isSuccess, String activeProducts) {

    }

    @Override
    public void onUsernameValidate(boolean isSuccess, boolean isDuplicate) {

    }

    @Override
    public void onUsernameUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override
    public void onEmailUpdated(boolean isSuccess, boolean isDuplicate) {

    }

    @Override
    public void onImageSaved(boolean isSuccess, boolean isImageUpload) {

    }

    @Override
    public void onUsedInviteCodeUpdated(boolean isSuccess, String error) {

    }

    @Override
    public void onPasswordUpdated(boolean isSuccess) {

    }
}
