package ir.weldania.accord.DataModel;

/**
 * A song offered for selection: only its id, 0 until set.
 */
public class RandomSong {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
