package ir.weldania.accord.DataModel;

/**
 * One player's answer in a game round. The song it belongs to is held as a Song object and stays
 * null until set.
 */
public class Answer {

    private int id;
    /**
     * An int flag, not a boolean, so it reads 0 until set.
     */
    private int isCorrect;
    private int answerNum;
    private int userId;
    private Song song;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }
}
