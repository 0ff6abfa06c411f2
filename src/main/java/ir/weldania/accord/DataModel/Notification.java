/*
 * Plain holder: each getter returns its field and each setter stores the value as given, with no
 * checks. The button fields pair only by their numbers, btn1Text with url1 and btn2Text with url2.
 * Nothing here ties a button text to its URL or checks that a URL is well formed, so either one
 * can be set without the other.
 */
package ir.weldania.accord.DataModel;

/**
 * A server notification with up to two link buttons. Unset strings stay null and unset ints
 * stay 0.
 */
public class Notification {

    private int id;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * btn1Text and url1 may each be null. Nothing here tells a caller which buttons are set, so a
     * reader must check both fields of a pair.
     */
    private String btn1Text;
    private String url1;
    private String btn2Text;
    private String url2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBtn1Text() {
        return btn1Text;
    }

    public void setBtn1Text(String btn1Text) {
        this.btn1Text = btn1Text;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getBtn2Text() {
        return btn2Text;
    }

    public void setBtn2Text(String btn2Text) {
        this.btn2Text = btn2Text;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }
}
