package ir.weldania.accord.DataModel;

/**
 * A song offered for selection: only its id, name and singer. Unset strings stay null and unset
 * ints stay 0.
 */
public class RandomSong {

    private int id;
    private int singerId;
    private String singerName;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
