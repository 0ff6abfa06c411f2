/*
 * Reads a friend's fields from a JSONObject, mostly as raw values. Two getters derive their
 * results instead: avatar presence comes from the avatar URL text, and the level is computed from
 * xp. No state is kept, and a missing key makes a getter throw JSONException.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendJSON {

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public String getUsername(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("username");
    }

    public String getGender(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("gender");
    }

    /**
     * True unless the avatar_url text is exactly the four letters null; throws if the key is
     * missing.
     */
    public boolean getHasAvatar(JSONObject jsonObject) throws JSONException {
        return !jsonObject.getString("avatar_url").equals("null");
    }

    public int getRank(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("rank");
    }

    public int getLevel(JSONObject jsonObject) throws JSONException {
        int xp = jsonObject.getInt("xp");
        // Level grows with the square root of xp, using int math and then a truncating cast: xp 0
        // gives (sqrt(2500)+50)/100 = 1, xp 99 gives about 199.3/100, which truncates to 1, and xp
        // 100 gives exactly 200/100 = 2.
        return (int) ((Math.sqrt(((xp * 2) + 25) * 100) + 50) / 100);
    }

    public String getFbToken(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("fb_token");
    }

}
