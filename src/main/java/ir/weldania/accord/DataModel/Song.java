package ir.weldania.accord.DataModel;

/**
 * One quiz song with its singer, the quiz text and four answer options a1 to a4. Nothing here
 * marks which option is right, and unset strings stay null.
 */
public class Song {

    private int id;
    private String name;
    private String singerName;
    private String quiz;
    /**
     * The four options are separate fields, not a list.
     */
    private String a1;
    private String a2;
    private String a3;
    private String a4;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getQuiz() {
        return quiz;
    }

    public void setQuiz(String quiz) {
        this.quiz = quiz;
    }

    public String getA1() {
        return a1;
    }

    public void setA1(String a1) {
        this.a1 = a1;
    }

    public String getA2() {
        return a2;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    public String getA3() {
        return a3;
    }

    public void setA3(String a3) {
        this.a3 = a3;
    }

    public String getA4() {
        return a4;
    }

    public void setA4(String a4) {
        this.a4 = a4;
    }
}
