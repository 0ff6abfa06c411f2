package ir.weldania.accord.DataModel;

/**
 * Mutable holder for one friend of the user. No setter validates its input. Unset strings stay
 * null and unset ints stay 0.
 */
public class Friend {

    private int id;
    private String username;
    private String gender;
    /**
     * A boolean flag whose getter is hasAvatar(). It reads false until set.
     */
    private boolean hasAvatar;
    private int rank;
    /**
     * Stored as given; nothing here derives it from XP.
     */
    private int level;
    private String fbToken;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean hasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }
}
