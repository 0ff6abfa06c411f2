package ir.weldania.accord.DataModel;

/**
 * One chat message of a game. Unset strings stay null and unset ints stay 0.
 */
public class Chat {

    private int id;
    private String text;
    /**
     * Held as a raw string; no parsing or format check happens here.
     */
    private String time;
    private String senderUsername;
    private int senderId;
    /**
     * An int code that is 0 until set. No value is checked here.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSenderUsername() {
        return senderUsername;
    }

    public void setSenderUsername(String senderUsername) {
        this.senderUsername = senderUsername;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
