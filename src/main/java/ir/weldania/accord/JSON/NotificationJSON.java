/*
 * Reads a notification's fields from a JSONObject: a title, content and image URL, plus two button
 * labels, each paired with its own URL. Every getter except the id returns a string. The class
 * keeps no state, and a getter throws JSONException when its key is missing.
 */
package ir.weldania.accord.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJSON {

    public NotificationJSON() {
    }

    public int getId(JSONObject jsonObject) throws JSONException {
        return jsonObject.getInt("id");
    }

    public String getTitle(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("title");
    }

    public String getContent(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("content");
    }

    public String getImgUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("img_url");
    }

    /**
     * Button 1 text pairs with url_1 and button 2 with url_2; the key styles differ (btn1_text
     * versus url_1).
     */
    public String getBtn1Text(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("btn1_text");
    }

    public String getUrl1(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("url_1");
    }

    public String getBtn2Text(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("btn2_text");
    }

    public String getUrl2(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("url_2");
    }

}
