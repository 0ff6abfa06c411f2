/*
 * Runs a record-mode quiz as a chain of service calls and callbacks. getSongs requests a batch of
 * random song ids, onRandomSongsReceived stores it, and nextSong loads one song at a time.
 * onSongReceived shows the song's question, and QuizAnswerAdapter reports the choice through
 * submitAnswer, which either loads the next song or calls endGame. endGame sends the count and
 * onGameRecordSubmitted shows it. The batch, its index, the count and the two flags isAnswered and
 * isEnded are shared by these steps; a main-thread Handler spaces them one second apart.
 */
package ir.weldania.accord.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Adapter.QuizAnswerAdapter;
import ir.weldania.accord.ApiService.GameRecordApiService;
import ir.weldania.accord.ApiService.UserApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.DataModel.User;
import ir.weldania.accord.Interfaces.GameRecordInterface;
import ir.weldania.accord.Interfaces.UserInterface;
import ir.weldania.accord.R;

import java.util.List;

/**
 * Record mode, started by RecordFragment after it took a gem and a heart: random questions one
 * after another until the first wrong answer. The number of right answers is the record; it is
 * submitted and shown, then the player goes back to RecordFragment.
 */
public class GameRecordActivity extends AppCompatActivity implements View.OnClickListener, GameRecordInterface, UserInterface {

    /**
     * Size of each batch of random song ids; once a batch is used up, nextSong asks for a new one.
     */
    private static final int SONGS_PER_REQUEST = 10;

    /**
     * The current batch of ids, null until the first onRandomSongsReceived, which only then calls
     * nextSong.
     */
    List<RandomSong> randomSongs;
    MaterialDialog dialogLoading;
    SharedPreferences spUser;
    /**
     * Runs the one-second pauses after an answer; endGame clears everything queued on it so that
     * no pending nextSong runs after the end.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    LinearLayout layoutQuiz, layoutResult;
    CustomTextView txtQuiz, txtRecord, txtResult;
    CustomFancyButton btnDone;
    RecyclerView listAnswers;

    /**
     * record counts right answers; songIndex is the position in randomSongs of the next song to
     * request and only grows until a new batch resets it.
     */
    int record = 0, songIndex = 0;
    /**
     * isAnswered is set by the first answer to a question and cleared when the next question is
     * shown; isEnded is set by endGame and blocks any further answer.
     */
    boolean isAnswered, isEnded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record);
        setups();
        getSongs();
    }


    /**
     * Going back in the middle of the run ends it with the record so far.
     */
    @Override
    public void onBackPressed() {
        // isEnded is set as soon as endGame starts, so back closes the screen even while the
        // submit is still running and never submits twice.
        if (isEnded)
            finish();
        else
            endGame();
    }


    private void setups() {
        spUser = SharedPreference.getUserSharedPreference(this);

        layoutQuiz = findViewById(R.id.layout_quiz);
        layoutResult = findViewById(R.id.layout_result);
        txtQuiz = findViewById(R.id.txt_quiz);
        txtRecord = findViewById(R.id.txt_record);
        // The record shows 0 before the first answer.
        txtRecord.setText(String.valueOf(record));
        txtResult = findViewById(R.id.txt_result);
        listAnswers = findViewById(R.id.list_answers);
        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
    }


    /**
     * The loading dialog opened here closes in onSongReceived, or on a failure.
     */
    private void getSongs() {
        // Each call builds a new dialog into dialogLoading, so the callbacks only ever dismiss the
        // latest one.
        dialogLoading = Dialog.buildLoadingDialog(this);
        dialogLoading.show();
        new GameRecordApiService(this, this).getRandomSongs(SONGS_PER_REQUEST);
    }


    private void nextSong() {
        // a new batch of random songs when this one is used up
        if (songIndex >= randomSongs.size()) {
            // With a batch of 10, the eleventh call finds songIndex 10, requests a new batch and
            // stops; onRandomSongsReceived sets songIndex to 0 and calls back in.
            getSongs();
            return;
        }
        dialogLoading = Dialog.buildLoadingDialog(this);
        dialogLoading.show();
        // Post-increment: with songIndex 0 this requests randomSongs[0] and leaves songIndex at 1.
        new GameRecordApiService(this, this).getSong(randomSongs.get(songIndex++).getId());
    }


    /**
     * Called by QuizAnswerAdapter with 1 or 0 and the chosen option's number; only the first call
     * for a question counts.
     */
    public void submitAnswer(int isCorrect, int answerNumber) {
        if (isAnswered || isEnded)
            return;
        isAnswered = true;
        // Any value other than 1 is taken as wrong and ends the run.
        if (isCorrect == 1) {
            record++;
            txtRecord.setText(String.valueOf(record));
            // The record changes at once, but the next song waits one second so that the adapter's
            // marking of the answer stays in view.
            handler.postDelayed(this::nextSong, 1000);
        } else {
            // A wrong answer adds nothing, so the record is the count of right answers before it.
            handler.postDelayed(this::endGame, 1000);
        }
    }


    /**
     * Adds gem (negative to spend) to the player's gems, as MainActivity does.
     */
    public void updateGem(int gem) {
        // No gem counter is shown on this screen, so only the stored gem value and the server's
        // are changed.
        int newGem = spUser.getInt("user_gem", 0) + gem;
        spUser.edit().putInt("user_gem", newGem).apply();
        new UserApiService(this, this).updateGem(spUser.getInt("user_id", 0), newGem);
    }


    private void endGame() {
        // Set first, so that an answer coming in while the submit runs is ignored.
        isEnded = true;
        // If back is pressed in the second after a wrong answer, the queued endGame is removed
        // here, so the record is submitted only once.
        handler.removeCallbacksAndMessages(null);
        dialogLoading = Dialog.buildLoadingDialog(this);
        dialogLoading.show();
        // record can be 0, when the first answer is wrong or back is pressed before any answer.
        new GameRecordApiService(this, this).submitGameRecord(spUser.getInt("user_id", 0), record);
    }


    @Override
    public void onClick(View v) {
        Sound.play_click(this);
        if (v.getId() == R.id.btn_done) {
            // back to RecordFragment, which MainActivity still shows under this screen
            finish();
        }
    }


    @Override
    public void onRandomSongsReceived(boolean isSuccess, List<RandomSong> songs) {
        // An empty batch is treated as a failure; otherwise nextSong would find songIndex 0 at
        // size 0 and request a new batch at once.
        if (isSuccess && !songs.isEmpty()) {
            randomSongs = songs;
            songIndex = 0;
            // Closed before nextSong opens its own dialog for the song request.
            dialogLoading.dismiss();
            nextSong();
        } else {
            dialogLoading.dismiss();
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onSongReceived(boolean isSuccess, Song song) {
        dialogLoading.dismiss();
        if (isSuccess) {
            // A new question opens answering again; isEnded still blocks it if the run has ended.
            isAnswered = false;
            txtQuiz.setText(song.getQuiz());
            listAnswers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // toQuizAnswers shuffles the four options, so their order changes on each load;
            // neither help is ever on in this mode.
            listAnswers.setAdapter(new QuizAnswerAdapter(this, GameActivity.toQuizAnswers(song), 1, false, false, listAnswers));
        } else {
            Toasts.showConnectionFailedToast(this);
        }
    }


    @Override
    public void onGameRecordSubmitted(boolean isSuccess) {
        dialogLoading.dismiss();
        if (isSuccess) {
            // the stored records keep the best, as the server's do
            spUser.edit().putInt("user_record", Math.max(spUser.getInt("user_record", 0), record))
                    .putInt("user_record_week", Math.max(spUser.getInt("user_record_week", 0), record)).apply();
            Sound.play_coin(this);
        } else {
            Toasts.showConnectionFailedToast(this);
        }
        // The result panel shows the local record even when the submit failed, after the failure
        // toast.
        layoutQuiz.setVisibility(View.GONE);
        layoutResult.setVisibility(View.VISIBLE);
        txtResult.setText("رکورد شما : " + record);
    }


    /**
     * The UserInterface callbacks are not used by this screen.
     */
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
