/*
 * Drives a game's life cycle against the server: starting games, listing them by whose turn it is,
 * fetching songs and answers, and storing chosen songs, answers, turn updates and final results.
 * Each public method builds an endpoint path, with GET parameters in the query or a POST body in
 * JSON. It wraps the path through getRequest, postRequest or arrayRequest into a Volley request
 * carrying the app-code header, and passes it to addToQueue for the shared timeout and queue.
 * Replies are mapped by toGame, toGames, toAnswer, toSong and toRandomSongs and handed to the
 * matching GameInterface callback. Apart from submitUnAnsweredAnswer, a Volley error or parse
 * failure reports false with an empty object, an empty list or zeros.
 */
package ir.weldania.accord.ApiService;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import ir.weldania.accord.Classes.VolleyQueue;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.DataModel.Answer;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.DataModel.RandomSong;
import ir.weldania.accord.DataModel.Song;
import ir.weldania.accord.Interfaces.GameInterface;
import ir.weldania.accord.JSON.AnswerJSON;
import ir.weldania.accord.JSON.GameJSON;
import ir.weldania.accord.JSON.RandomSongJSON;
import ir.weldania.accord.JSON.SongJSON;
import ir.weldania.accord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApiService {

    private Context context;
    private SharedPreferences spApp;

    /**
     * The one-argument constructor leaves this null; among the public methods only
     * submitUnAnsweredAnswer never calls it, so the other calls need the two-argument constructor.
     */
    private GameInterface gameInterface;

    public GameApiService(Context c, GameInterface gameInterface) {
        this.context = c;
        this.gameInterface = gameInterface;
        // spApp is fetched once here and read again by each request's getHeaders.
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    public GameApiService(Context c) {
        this.context = c;
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /*
     * starting a game in an area: opponentId -1 joins a waiting game of another player or opens a new one
     */
    public void startGame(int areaId, int opponentId, int userId) {
        // The three ids go as JSON numbers; opponentId is sent as given, -1 included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_id", areaId);
            jsonObject.put("opponent_id", opponentId);
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addToQueue(postRequest("/game/StartGame.php", jsonObject, response -> {
            try {
                // toGame throws if area or player1 is missing, and the start is then reported as
                // failed with a blank Game.
                gameInterface.onGameStarted(true, toGame(response));
            } catch (JSONException e) {
                gameInterface.onGameStarted(false, new Game());
            }
        }, error -> gameInterface.onGameStarted(false, new Game())));
    }

    /*
     * starting a game between the requested player (who accepted) and the requester
     */
    public void startGameWithFriend(int areaId, int requestedId, int requesterId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_id", areaId);
            jsonObject.put("requested_id", requestedId);
            jsonObject.put("requester_id", requesterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addToQueue(postRequest("/game/StartGameWithFriend.php", jsonObject, response -> {
            try {
                // Same reply shape as startGame, mapped by toGame, but reported through its own
                // callback.
                gameInterface.onGameWithFriendStarted(true, toGame(response));
            } catch (JSONException e) {
                gameInterface.onGameWithFriendStarted(false, new Game());
            }
        }, error -> gameInterface.onGameWithFriendStarted(false, new Game())));
    }

    /**
     * Uses arrayRequest, unlike getGame, because this endpoint returns an array.
     */
    public void getMyTurnGames(int userId) {
        addToQueue(arrayRequest("/game/GetMyTurnGames.php?user_id=" + userId, response -> {
            try {
                // toGames maps the whole array or throws at the first bad element, so one
                // malformed game makes the call report false with an empty list instead of a
                // partial one.
                gameInterface.onMyTurnGamesReceived(true, toGames(response));
            } catch (JSONException e) {
                gameInterface.onMyTurnGamesReceived(false, new ArrayList<Game>());
            }
        }, error -> gameInterface.onMyTurnGamesReceived(false, new ArrayList<Game>())));
    }

    public void getOpponentTurnGames(int userId) {
        addToQueue(arrayRequest("/game/GetOpponentTurnGames.php?user_id=" + userId, response -> {
            try {
                // Same mapping and failure rule as getMyTurnGames; only the endpoint and the
                // callback differ.
                gameInterface.onOpponentTurnGamesReceived(true, toGames(response));
            } catch (JSONException e) {
                gameInterface.onOpponentTurnGamesReceived(false, new ArrayList<Game>());
            }
        }, error -> gameInterface.onOpponentTurnGamesReceived(false, new ArrayList<Game>())));
    }

    public void getFinishedGames(int userId) {
        addToQueue(arrayRequest("/game/GetFinishedGames.php?user_id=" + userId, response -> {
            try {
                // Same mapping and failure rule as getMyTurnGames, for finished games.
                gameInterface.onFinishedGamesReceived(true, toGames(response));
            } catch (JSONException e) {
                gameInterface.onFinishedGamesReceived(false, new ArrayList<Game>());
            }
        }, error -> gameInterface.onFinishedGamesReceived(false, new ArrayList<Game>())));
    }

    /*
     * getting a game; the turn flags and the unseen messages are those of the given user
     */
    public void getGame(int gameId, int userId) {
        // Both ids go in the query: gameId 5 and userId 9 give GetGame.php?game_id=5&user_id=9.
        addToQueue(getRequest("/game/GetGame.php?game_id=" + gameId + "&user_id=" + userId, response -> {
            try {
                gameInterface.onGameReceived(true, toGame(response));
            } catch (JSONException e) {
                gameInterface.onGameReceived(false, new Game());
            }
        }, error -> gameInterface.onGameReceived(false, new Game())));
    }

    public void getAnswers(int gameId) {
        addToQueue(arrayRequest("/game/GetAnswers.php?game_id=" + gameId, response -> {
            // Answers keep the server's order and are read by toAnswer alone, so no song is
            // attached here; a bad element fails the whole call as in toGames.
            List<Answer> answerList = new ArrayList<>();
            try {
                for (int i = 0; i < response.length(); i++) {
                    answerList.add(toAnswer(response.getJSONObject(i)));
                }
                gameInterface.onAnswersReceived(true, answerList);
            } catch (JSONException e) {
                gameInterface.onAnswersReceived(false, new ArrayList<Answer>());
            }
        }, error -> gameInterface.onAnswersReceived(false, new ArrayList<Answer>())));
    }

    /*
     * getting one answer with its song
     */
    public void getAnswer(int answerId) {
        addToQueue(getRequest("/game/GetAnswer.php?answer_id=" + answerId, response -> {
            try {
                Answer answer = toAnswer(response);
                // isNull is true both when song is absent and when it is JSON null; the answer is
                // then delivered without setSong being called.
                if (!response.isNull("song")) {
                    answer.setSong(toSong(response.getJSONObject("song")));
                }
                gameInterface.onAnswerReceived(true, answer);
            } catch (JSONException e) {
                // A JSONException from the answer or from its song fails the whole call; a partly
                // filled answer is not delivered.
                gameInterface.onAnswerReceived(false, new Answer());
            }
        }, error -> gameInterface.onAnswerReceived(false, new Answer())));
    }

    /*
     * the questions left by a player who quit in the middle of a turn, stored as answer_num -2,
     * with the game's new status, scores and winner
     */
    public void submitUnAnsweredAnswer(int gameId, int playerId, int status, int unanswered,
                                       int player1Score, int player2Score, int winnerId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", gameId);
            jsonObject.put("player_id", playerId);
            jsonObject.put("status", status);
            jsonObject.put("unanswered", unanswered);
            jsonObject.put("player1_score", player1Score);
            jsonObject.put("player2_score", player2Score);
            jsonObject.put("winner_id", winnerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both listeners are empty: the reply and any error are dropped and no GameInterface
        // method runs, so callers get no confirmation.
        addToQueue(postRequest("/game/SubmitUnAnsweredAnswer.php", jsonObject, response -> {
        }, error -> {
        }));
    }

    /*
     * count candidate songs, in random order, for the player who selects this round's songs
     */
    public void getRandomSongs(int count) {
        // count is sent in the query; only the id of each returned song is kept.
        addToQueue(arrayRequest("/song/GetRandomSongs.php?count=" + count, response -> {
            try {
                gameInterface.onRandomSongsReceived(true, toRandomSongs(response));
            } catch (JSONException e) {
                // toRandomSongs throws on a non-object element, giving false with an empty list.
                gameInterface.onRandomSongsReceived(false, new ArrayList<RandomSong>());
            }
        }, error -> gameInterface.onRandomSongsReceived(false, new ArrayList<RandomSong>())));
    }

    /*
     * storing this round's three songs, chosen by the player whose turn it is to select;
     * the stored ids come back through onSelectedSongsIdReceived
     */
    public void submitSelectedSongs(int gameId, int playerId, int songId1, int songId2, int songId3) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The three ids are sent in the order given, as song1_id to song3_id, the same keys
            // onSelectedSongsResponse reads back.
            jsonObject.put("game_id", gameId);
            jsonObject.put("player_id", playerId);
            jsonObject.put("song1_id", songId1);
            jsonObject.put("song2_id", songId2);
            jsonObject.put("song3_id", songId3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call and getSelectedSongsId share onSelectedSongsResponse and the same error reply,
        // so onSelectedSongsIdReceived does not show which of them answered.
        addToQueue(postRequest("/game/SubmitSelectedSongs.php", jsonObject,
                this::onSelectedSongsResponse, error -> gameInterface.onSelectedSongsIdReceived(false, 0, 0, 0)));
    }

    /*
     * the three songs selected for the game's current round
     */
    public void getSelectedSongsId(int gameId) {
        // Reads the stored three ids back with a GET, through the same response handler as
        // submitSelectedSongs.
        addToQueue(getRequest("/game/GetSelectedSongs.php?game_id=" + gameId,
                this::onSelectedSongsResponse, error -> gameInterface.onSelectedSongsIdReceived(false, 0, 0, 0)));
    }

    public void getSong(int songId) {
        addToQueue(getRequest("/song/GetSong.php?song_id=" + songId, response -> {
            try {
                // If reading the song throws, the call reports false with a blank Song.
                gameInterface.onSongReceived(true, toSong(response));
            } catch (JSONException e) {
                gameInterface.onSongReceived(false, new Song());
            }
        }, error -> gameInterface.onSongReceived(false, new Song())));
    }

    /*
     * storing one answer: isCorrect 1 or 0, answerNum the chosen option, statusNum the game's status
     */
    public void submitAnswer(int gameId, int playerId, int songId, int statusNum, int isCorrect, int answerNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", gameId);
            jsonObject.put("player_id", playerId);
            jsonObject.put("song_id", songId);
            // statusNum goes under status_num, while updateGame sends its status under status.
            jsonObject.put("status_num", statusNum);
            jsonObject.put("is_correct", isCorrect);
            jsonObject.put("answer_num", answerNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optBoolean gives false when success is missing or not a boolean, so a malformed reply
        // still reaches the callback, as a failure, with no exception path.
        addToQueue(postRequest("/game/SubmitAnswer.php", jsonObject,
                response -> gameInterface.onAnswerSubmitted(response.optBoolean("success")),
                error -> gameInterface.onAnswerSubmitted(false)));
    }

    /*
     * ending a turn: the game's new status, the player (1 or 2) whose turn it is now, and the scores
     */
    public void updateGame(int gameId, int status, int turn, int player1Score, int player2Score) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", gameId);
            jsonObject.put("status", status);
            jsonObject.put("turn", turn);
            jsonObject.put("player1_score", player1Score);
            jsonObject.put("player2_score", player2Score);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same optBoolean handling as submitAnswer: a reply without success reports false.
        addToQueue(postRequest("/game/UpdateGame.php", jsonObject,
                response -> gameInterface.onGameUpdated(response.optBoolean("success")),
                error -> gameInterface.onGameUpdated(false)));
    }

    /*
     * finishing the game: the final scores, the winner's id (-1 for a draw) and the other player's coins, xp and score to add
     */
    public void finishGame(int gameId, int player1Score, int player2Score, int winnerId,
                           int otherPlayerCoin, int otherPlayerXp, int otherPlayerScore) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", gameId);
            jsonObject.put("player1_score", player1Score);
            jsonObject.put("player2_score", player2Score);
            jsonObject.put("winner_id", winnerId);
            jsonObject.put("other_player_coin", otherPlayerCoin);
            jsonObject.put("other_player_xp", otherPlayerXp);
            jsonObject.put("other_player_score", otherPlayerScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A reply without success reports false, as in submitAnswer.
        addToQueue(postRequest("/game/FinishGame.php", jsonObject,
                response -> gameInterface.onGameFinished(response.optBoolean("success")),
                error -> gameInterface.onGameFinished(false)));
    }

    /*
     * the active score and xp boosters of the given player, then of the opponent (1 when none is active)
     */
    public void getPlayersActiveProducts(int gameId, int userId) {
        addToQueue(getRequest("/game/GetPlayersActiveProducts.php?game_id=" + gameId + "&user_id=" + userId, response -> {
            try {
                // getDouble values are narrowed to float, so 1.5 arrives as 1.5f; failure passes 0
                // for all four, not the 1 that means no booster, so the flag must be checked
                // before use.
                gameInterface.onPlayersActiveProductsReceived(true,
                        (float) response.getDouble("score"), (float) response.getDouble("xp"),
                        (float) response.getDouble("opponent_score"), (float) response.getDouble("opponent_xp"));
            } catch (JSONException e) {
                gameInterface.onPlayersActiveProductsReceived(false, 0, 0, 0, 0);
            }
        }, error -> gameInterface.onPlayersActiveProductsReceived(false, 0, 0, 0, 0)));
    }

    /**
     * Success path shared by submitSelectedSongs and getSelectedSongsId; if any of song1_id,
     * song2_id or song3_id is missing or not a number, getInt throws and the callback gets false
     * with three zeros.
     */
    private void onSelectedSongsResponse(JSONObject response) {
        try {
            gameInterface.onSelectedSongsIdReceived(true, response.getInt("song1_id"),
                    response.getInt("song2_id"), response.getInt("song3_id"));
        } catch (JSONException e) {
            gameInterface.onSelectedSongsIdReceived(false, 0, 0, 0);
        }
    }

    /**
     * Builds a Game from a top-level object with nested area, player1 and optional player2
     * objects, reading each field through GameJSON; a missing area or player1 makes getJSONObject
     * throw, and the JSONException goes to the caller, which reports failure.
     */
    private Game toGame(JSONObject response) throws JSONException {
        GameJSON gameJSON = new GameJSON();
        Game game = new Game();

        game.setId(gameJSON.getId(response));
        game.setGroupGameId(gameJSON.getGroupGameId(response));
        game.setStatus(gameJSON.getStatus(response));
        game.setPlayer1Score(gameJSON.getPlayer1Score(response));
        game.setPlayer2Score(gameJSON.getPlayer2Score(response));
        game.setWinnerId(gameJSON.getWinnerId(response));
        game.setTimeCreated(gameJSON.getTimeCreated(response));
        game.setTimeStarted(gameJSON.getTimeStarted(response));
        game.setIsMyTurn(gameJSON.getIsMyTurn(response));
        game.setIsMyTurnToSelect(gameJSON.getIsMyTurnToSelect(response));
        game.setNumOfUnseenMessages(gameJSON.getNumOfUnseenMessages(response));

        // The area block is required; getJSONObject throws if it is missing or JSON null.
        JSONObject area = response.getJSONObject("area");
        game.setAreaImgUrl(gameJSON.getAreaImageUrl(area));
        game.setAreaName(gameJSON.getAreaName(area));
        game.setAreaEntry(gameJSON.getAreaEntry(area));
        game.setAreaWinXp(gameJSON.getAreaWinXp(area));
        game.setAreaDrawXp(gameJSON.getAreaDrawXp(area));
        game.setAreaLooseXp(gameJSON.getAreaLooseXp(area));

        // player1 is required the same way, while player2 below is optional.
        JSONObject player1 = response.getJSONObject("player1");
        game.setPlayer1Id(gameJSON.getPlayerId(player1));
        game.setPlayer1Username(gameJSON.getPlayerUsername(player1));
        game.setPlayer1AvatarUrl(gameJSON.getPlayerAvatarUrl(player1));
        game.setPlayer1Gender(gameJSON.getPlayerGender(player1));
        game.setPlayer1FbToken(gameJSON.getPlayerFbToken(player1));
        game.setPlayer1Level(gameJSON.getPlayerLevel(player1));

        // with no second player yet its fields stay null
        if (!response.isNull("player2")) {
            JSONObject player2 = response.getJSONObject("player2");
            game.setPlayer2Id(gameJSON.getPlayerId(player2));
            game.setPlayer2Username(gameJSON.getPlayerUsername(player2));
            game.setPlayer2AvatarUrl(gameJSON.getPlayerAvatarUrl(player2));
            game.setPlayer2Gender(gameJSON.getPlayerGender(player2));
            game.setPlayer2FbToken(gameJSON.getPlayerFbToken(player2));
            game.setPlayer2Level(gameJSON.getPlayerLevel(player2));
        }
        return game;
    }

    private List<Game> toGames(JSONArray response) throws JSONException {
        List<Game> gameList = new ArrayList<>();
        // An empty array gives an empty list; otherwise games keep the array's order.
        for (int i = 0; i < response.length(); i++) {
            // Each element must be an object; getJSONObject throws otherwise, ending the loop.
            gameList.add(toGame(response.getJSONObject(i)));
        }
        return gameList;
    }

    /**
     * Reads the answer's own four fields; getAnswer adds the song separately.
     */
    private Answer toAnswer(JSONObject jsonObject) throws JSONException {
        AnswerJSON answerJSON = new AnswerJSON();
        Answer answer = new Answer();
        answer.setId(answerJSON.getId(jsonObject));
        answer.setIsCorrect(answerJSON.getIsCorrect(jsonObject));
        answer.setAnswerNum(answerJSON.getAnswerNum(jsonObject));
        answer.setUserId(answerJSON.getUserId(jsonObject));
        return answer;
    }

    /**
     * Static because it uses no instance state; it copies the eight song fields read through
     * SongJSON and lets any JSONException reach the caller.
     */
    static Song toSong(JSONObject jsonObject) throws JSONException {
        SongJSON songJSON = new SongJSON();
        Song song = new Song();
        song.setId(songJSON.getId(jsonObject));
        song.setName(songJSON.getName(jsonObject));
        song.setSingerName(songJSON.getSingerName(jsonObject));
        song.setQuiz(songJSON.getQuiz(jsonObject));
        song.setA1(songJSON.getA1(jsonObject));
        song.setA2(songJSON.getA2(jsonObject));
        song.setA3(songJSON.getA3(jsonObject));
        song.setA4(songJSON.getA4(jsonObject));
        return song;
    }

    /**
     * Static like toSong; only each entry's id is read, in array order.
     */
    static List<RandomSong> toRandomSongs(JSONArray response) throws JSONException {
        RandomSongJSON randomSongJSON = new RandomSongJSON();
        List<RandomSong> randomSongList = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject jsonObject = response.getJSONObject(i);
            RandomSong randomSong = new RandomSong();
            randomSong.setId(randomSongJSON.getId(jsonObject));
            randomSongList.add(randomSong);
        }
        return randomSongList;
    }

    private JsonObjectRequest getRequest(String path, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {
        // GET sends a null body, so all parameters travel in the path's query string.
        return objectRequest(Request.Method.GET, path, null, listener, errorListener);
    }

    private JsonObjectRequest postRequest(String path, JSONObject jsonObject, Response.Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        return objectRequest(Request.Method.POST, path, jsonObject, listener, errorListener);
    }

    private JsonObjectRequest objectRequest(int method, String path, JSONObject jsonObject,
                                            Response.Listener<JSONObject> listener,
                                            Response.ErrorListener errorListener) {
        // path is appended to app_url unchanged; each path here starts with a slash.
        String strUrl = context.getString(R.string.app_url) + path;
        // Anonymous subclass overriding only getHeaders, to add the app-code header.
        return new JsonObjectRequest(method, strUrl, jsonObject, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Delegates to the static helper so object and array requests build the same
                // header.
                return getAppCodeHeaders(spApp);
            }
        };
    }

    private JsonArrayRequest arrayRequest(String path, Response.Listener<JSONArray> listener,
                                          Response.ErrorListener errorListener) {
        String strUrl = context.getString(R.string.app_url) + path;
        // Always a GET with no body: every array endpoint here takes its parameters in the query.
        return new JsonArrayRequest(Request.Method.GET, strUrl, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAppCodeHeaders(spApp);
            }
        };
    }

    /**
     * Called from getHeaders, which Volley calls when it sends the request, so the app_code stored
     * at that moment is used, even one saved after the request was built.
     */
    static Map<String, String> getAppCodeHeaders(SharedPreferences spApp) {
        Map<String, String> headers = new HashMap<>();
        String appCode = spApp.getString("app_code", "");
        headers.put("app-code", appCode);
        return headers;
    }

    /**
     * Every request goes through here. Under the policy set first, an attempt times out after
     * 18000 ms; Volley's DefaultRetryPolicy adds timeout × multiplier before each retry, so with
     * the default multiplier 1 a retry waits 36000 ms.
     */
    private void addToQueue(JsonRequest<?> request) {
        // add in time out for pending requests
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queuing starts the request in the background, so the calling method returns before any
        // listener runs.
        RequestQueue rQueue = VolleyQueue.get(context);
        rQueue.add(request);
    }
}
