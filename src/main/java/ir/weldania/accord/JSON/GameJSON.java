/*
 * Reads game data from JSONObjects in three groups: the game's own fields, the area it is played
 * in, and a player's profile. The getters keep no state, throw JSONException on a missing or
 * mistyped key, and mostly return the raw value. Only the player level is derived, from xp.
 * Because the area and player getters use generic keys such as id, name and img_url, each group
 * has to be read from the JSONObject that holds it.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJSON {

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public int getGroupGameId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("group_game_id");
    }

    /**
     * Status stays the raw int; no mapping to named states happens here.
     */
    public int getStatus(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("status");
    }

    public int getPlayer1Score(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("player1_score");
    }

    public int getPlayer2Score(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("player2_score");
    }

    public int getWinnerId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("winner_id");
    }

    public String getTimeCreated(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("time_created");
    }

    public String getTimeStarted(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("time_started");
    }

    /**
     * Both turn flags come back as raw ints, not booleans.
     */
    public int getIsMyTurn(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("is_my_turn");
    }

    public int getIsMyTurnToSelect(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("is_my_turn_to_select");
    }

    /**
     * Reads the generic img_url key, so pass the area's object, not the game's.
     */
    public String getAreaImageUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("img_url");
    }

    public String getAreaName(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("name");
    }

    public int getAreaEntry(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("entry");
    }

    public int getAreaWinXp(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("win_xp");
    }

    public int getAreaDrawXp(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("draw_xp");
    }

    public int getAreaLooseXp(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("loose_xp");
    }

    /**
     * Uses the same id key as getId: given the game object it returns the game id, so pass the
     * player's object.
     */
    public int getPlayerId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public String getPlayerUsername(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("username");
    }

    /**
     * Returns the avatar_url text as is, unlike FriendJSON, which turns it into a presence flag.
     */
    public String getPlayerAvatarUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("avatar_url");
    }

    public String getPlayerGender(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("gender");
    }

    public String getPlayerFbToken(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("fb_token");
    }

    public int getPlayerLevel(JSONObject jsonObject) throws JSONException {
        int xp = jsonObject.getInt("xp");
        // Same level formula as FriendJSON: xp 300 gives (sqrt(62500)+50)/100 = 3.
        return (int) ((Math.sqrt(((xp * 2) + 25) * 100) + 50) / 100);
    }

    public int getNumOfUnseenMessages(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("num_of_unseen_messages");
    }

}
