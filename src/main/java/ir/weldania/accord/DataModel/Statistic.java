/*
 * Holds one user's statistics as a flat record: id, username, gender, avatar flag and token,
 * score, XP, level, overall and weekly rank, game counts by result, record counts, top-three
 * record and score values, product buys, and the gamesCorrect average and percentage. Every one of
 * the 25 fields has a getter and a setter that read or write it directly, with nothing derived
 * between them. So nothing here keeps gamesWon plus gamesLose plus gamesDraw equal to gamesPlayed,
 * or keeps the percentage within 0 to 100.
 */
package ir.weldania.accord.DataModel;

public class Statistic {

    private int userId;
    /**
     * The getter uses the is prefix, isUserHasAvatar, so bean-style tools see the property as
     * userHasAvatar.
     */
    private boolean userHasAvatar;
    private String userFbToken;
    private int userScore;
    private int userXp;
    private int userLevel;
    /**
     * Overall and weekly ranks are separate values, and setting one never updates the other.
     */
    private int userRank;
    private int userRankWeek;
    /**
     * Each result count has its own setter: setGamesWon(3) leaves gamesPlayed unchanged, so
     * callers must update both.
     */
    private int gamesPlayed;
    private int gamesWon;
    /**
     * Spelled gamesLose, and so are its getter and setter, so a rename has to change all three.
     */
    private int gamesLose;
    private int gamesDraw;
    private int gamesRecordPlayed;
    private int gamesRecordBest;
    /**
     * Being an int, this holds no fractional part, while gamesCorrectAverage keeps a separate
     * Double.
     */
    private int gamesCorrectPercentage;
    private int productBuy;
    /**
     * The top three records and the top three scores are stored as six separate ints, not arrays,
     * so each position has its own getter and setter.
     */
    private int recordFirst;
    private int recordSecond;
    private int recordThird;
    private int scoreFirst;
    private int scoreSecond;
    private int scoreThird;
    private String userUsername;
    private String userGender;
    /**
     * This is the only boxed field. It stays null, not 0.0, until set, so unboxing it into a
     * double before then throws NullPointerException.
     */
    private Double gamesCorrectAverage;

    public String getUserUsername() {
        return userUsername;
    }

    public void setUserUsername(String userUsername) {
        this.userUsername = userUsername;
    }

    public boolean isUserHasAvatar() {
        return userHasAvatar;
    }

    public void setUserHasAvatar(boolean userHasAvatar) {
        this.userHasAvatar = userHasAvatar;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public int getUserXp() {
        return userXp;
    }

    public void setUserXp(int userXp) {
        this.userXp = userXp;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public int getUserRankWeek() {
        return userRankWeek;
    }

    public void setUserRankWeek(int userRankWeek) {
        this.userRankWeek = userRankWeek;
    }

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public void setGamesPlayed(int gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public int getGamesWon() {
        return gamesWon;
    }

    public void setGamesWon(int gamesWon) {
        this.gamesWon = gamesWon;
    }

    public int getGamesLose() {
        return gamesLose;
    }

    public void setGamesLose(int gamesLose) {
        this.gamesLose = gamesLose;
    }

    public int getGamesDraw() {
        return gamesDraw;
    }

    public void setGamesDraw(int gamesDraw) {
        this.gamesDraw = gamesDraw;
    }

    public int getGamesRecordPlayed() {
        return gamesRecordPlayed;
    }

    public void setGamesRecordPlayed(int gamesRecordPlayed) {
        this.gamesRecordPlayed = gamesRecordPlayed;
    }

    public int getGamesRecordBest() {
        return gamesRecordBest;
    }

    public void setGamesRecordBest(int gamesRecordBest) {
        this.gamesRecordBest = gamesRecordBest;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public int getProductBuy() {
        return productBuy;
    }

    public void setProductBuy(int productBuy) {
        this.productBuy = productBuy;
    }

    public int getScoreFirst() {
        return scoreFirst;
    }

    public void setScoreFirst(int scoreFirst) {
        this.scoreFirst = scoreFirst;
    }

    public int getScoreSecond() {
        return scoreSecond;
    }

    public void setScoreSecond(int scoreSecond) {
        this.scoreSecond = scoreSecond;
    }

    public int getScoreThird() {
        return scoreThird;
    }

    public void setScoreThird(int scoreThird) {
        this.scoreThird = scoreThird;
    }

    public int getRecordFirst() {
        return recordFirst;
    }

    public void setRecordFirst(int recordFirst) {
        this.recordFirst = recordFirst;
    }

    public int getRecordSecond() {
        return recordSecond;
    }

    public void setRecordSecond(int recordSecond) {
        this.recordSecond = recordSecond;
    }

    public int getRecordThird() {
        return recordThird;
    }

    public void setRecordThird(int recordThird) {
        this.recordThird = recordThird;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * May return null when the value was never set, unlike the int getters, which return 0.
     */
    public Double getGamesCorrectAverage() {
        return gamesCorrectAverage;
    }

    public void setGamesCorrectAverage(Double gamesCorrectAverage) {
        this.gamesCorrectAverage = gamesCorrectAverage;
    }

    public int getGamesCorrectPercentage() {
        return gamesCorrectPercentage;
    }

    public void setGamesCorrectPercentage(int gamesCorrectPercentage) {
        this.gamesCorrectPercentage = gamesCorrectPercentage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserFbToken() {
        return userFbToken;
    }

    public void setUserFbToken(String userFbToken) {
        this.userFbToken = userFbToken;
    }
}
