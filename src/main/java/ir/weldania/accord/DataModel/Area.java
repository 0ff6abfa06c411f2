/*
 * Holds one area's id, name, image URL, unlockAt threshold, entry value and its win, draw and loss
 * XP values, each with a getter and setter that read or write the field directly.
 */
package ir.weldania.accord.DataModel;

public class Area {

    private int id;
    /**
     * No check ties this to any other value, so any int is stored as given.
     */
    private int unlockAt;
    private String name;
    private String imgUrl;
    private int entry;
    private int winXp;
    private int drawXp;
    /**
     * Spelled looseXp, and so are its getter and setter, so a rename has to change all three
     * together.
     */
    private int looseXp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnlockAt() {
        return unlockAt;
    }

    public void setUnlockAt(int unlockAt) {
        this.unlockAt = unlockAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getEntry() {
        return entry;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public int getWinXp() {
        return winXp;
    }

    public void setWinXp(int winXp) {
        this.winXp = winXp;
    }

    public int getDrawXp() {
        return drawXp;
    }

    public void setDrawXp(int drawXp) {
        this.drawXp = drawXp;
    }

    public int getLooseXp() {
        return looseXp;
    }

    public void setLooseXp(int looseXp) {
        this.looseXp = looseXp;
    }
}
