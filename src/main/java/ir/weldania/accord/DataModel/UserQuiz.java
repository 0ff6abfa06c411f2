/*
 * Plain mutable holder: each setter stores its value as given and each getter returns it
 * unchanged, with no checks or derived fields.
 */
package ir.weldania.accord.DataModel;

/**
 * A quiz the user submitted, with its review status. Unset strings stay null and unset ints
 * stay 0.
 */
public class UserQuiz {

    private int id;
    /**
     * A bare int; nothing here ties its values to particular review states.
     */
    private int status;
    private String songName;
    private String singerName;
    /**
     * One whole string, unlike Song, which keeps the quiz text and four options in separate
     * fields.
     */
    private String songText;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongText() {
        return songText;
    }

    public void setSongText(String songText) {
        this.songText = songText;
    }
}
