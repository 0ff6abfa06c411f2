/*
 * Callbacks through which game requests report back: a single answer or answer list, a game, lists
 * of games split into my turn, opponent turn and finished, random songs, one song, the players'
 * boosters and the selected question ids. Every method starts with a success flag. The game-start
 * and friend-game-start callbacks both hand back a Game, so a listener tells those two requests
 * apart only by which method fires.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;

import java.util.List;

public interface GameInterface {

    void onAnswerReceived(boolean isSuccess, Answer answer);

    void onAnswerSubmitted(boolean isSuccess);

    void onAnswersReceived(boolean isSuccess, List<Answer> answers);

    void onGameFinished(boolean isSuccess);

    void onGameReceived(boolean isSuccess, Game game);

    void onGameStarted(boolean isSuccess, Game game);

    void onGameUpdated(boolean isSuccess);

    void onGameWithFriendStarted(boolean isSuccess, Game game);

    void onMyTurnGamesReceived(boolean isSuccess, List<Game> games);

    void onOpponentTurnGamesReceived(boolean isSuccess, List<Game> games);

    void onFinishedGamesReceived(boolean isSuccess, List<Game> games);

    void onRandomSongsReceived(boolean isSuccess, List<RandomSong> randomSongs);

    void onSongReceived(boolean isSuccess, Song song);

    /**
     * The active score and xp boosters (multipliers, 1 where none is active) of this player, then
     * of the opponent.
     */
    void onPlayersActiveProductsReceived(boolean isSuccess, float scoreBooster, float xpBooster,
                                         float otherPlayerScoreBooster, float otherPlayerXpBooster);

    /**
     * The three selected songs arrive as separate int ids, one per question, rather than as a
     * list.
     */
    void onSelectedSongsIdReceived(boolean isSuccess, int question1Id, int question2Id, int question3Id);

}
