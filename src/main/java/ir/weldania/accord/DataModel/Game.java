/*
 * Carries one game as a flat record: its id and group game id, status, both players' ids, scores,
 * levels, usernames, avatar URLs, genders and tokens, turn flags, unseen message count, start and
 * creation times, and area values. The area fields copy Area's entry, winXp, drawXp, looseXp, name
 * and imgUrl under an area prefix, so a Game holds those values itself instead of a reference to
 * an Area. Each of the 29 fields has one getter and one setter that read or write it directly,
 * with no checks, and any field left unset stays 0 or null.
 */
package ir.weldania.accord.DataModel;

public class Game {

    private int id;
    private int groupGameId;
    /**
     * A plain int with no range check, and any value passed to the setter is kept.
     */
    private int status;
    /**
     * Player slots 1 and 2 run in parallel: each player field has a twin with the other number, so
     * changing one side usually means changing the matching field on the other.
     */
    private int player1Id;
    private int player2Id;
    /**
     * Scores are set on their own, and setting one score leaves winnerId and status unchanged.
     */
    private int player1Score;
    private int player2Score;
    /**
     * A new Game reads 0 here, the same as any int field that was never set, so 0 alone cannot
     * tell an unset winner from an id of 0.
     */
    private int winnerId;
    private int player1Level;
    private int player2Level;
    /**
     * Turn state is stored as two int flags, not booleans, and nothing limits them to 0 and 1.
     */
    private int isMyTurn;
    private int isMyTurnToSelect;
    /**
     * Stored as given: nothing here increments it or keeps it from going negative.
     */
    private int numOfUnseenMessages;
    /**
     * These are copied ints, so if an Area later changes from winXp 10 to 20, this Game still
     * reads 10 until setAreaWinXp is called.
     */
    private int areaEntry;
    private int areaWinXp;
    private int areaDrawXp;
    private int areaLooseXp;
    /**
     * Each player's token is stored separately next to that player's other slot fields.
     */
    private String player1FbToken;
    private String player2FbToken;
    /**
     * Times are raw strings, and nothing here parses them or checks their format.
     */
    private String timeStarted;
    private String timeCreated;
    private String player1Gender;
    private String player2Gender;
    private String player1Username;
    private String player1AvatarUrl;
    private String player2Username;
    private String player2AvatarUrl;
    /**
     * Area name and image URL are copied strings, kept apart from any Area object in the same way
     * as the numeric area fields.
     */
    private String areaName;
    private String areaImgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupGameId() {
        return groupGameId;
    }

    public void setGroupGameId(int groupGameId) {
        this.groupGameId = groupGameId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlayer1Score() {
        return player1Score;
    }

    public void setPlayer1Score(int player1Score) {
        this.player1Score = player1Score;
    }

    public int getPlayer2Score() {
        return player2Score;
    }

    public void setPlayer2Score(int player2Score) {
        this.player2Score = player2Score;
    }

    public int getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(int winnerId) {
        this.winnerId = winnerId;
    }

    public String getTimeCreated() {
        return timeCreated;
    }

    public void setTimeCreated(String timeCreated) {
        this.timeCreated = timeCreated;
    }

    public String getPlayer1Username() {
        return player1Username;
    }

    public void setPlayer1Username(String player1Username) {
        this.player1Username = player1Username;
    }

    public String getPlayer1AvatarUrl() {
        return player1AvatarUrl;
    }

    public void setPlayer1AvatarUrl(String player1AvatarUrl) {
        this.player1AvatarUrl = player1AvatarUrl;
    }

    public String getPlayer2Username() {
        return player2Username;
    }

    public void setPlayer2Username(String player2Username) {
        this.player2Username = player2Username;
    }

    public String getPlayer2AvatarUrl() {
        return player2AvatarUrl;
    }

    public void setPlayer2AvatarUrl(String player2AvatarUrl) {
        this.player2AvatarUrl = player2AvatarUrl;
    }

    public int getPlayer1Level() {
        return player1Level;
    }

    public void setPlayer1Level(int player1Level) {
        this.player1Level = player1Level;
    }

    public int getPlayer2Level() {
        return player2Level;
    }

    public void setPlayer2Level(int player2Level) {
        this.player2Level = player2Level;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getAreaEntry() {
        return areaEntry;
    }

    public void setAreaEntry(int areaEntry) {
        this.areaEntry = areaEntry;
    }

    public int getAreaWinXp() {
        return areaWinXp;
    }

    public void setAreaWinXp(int areaWinXp) {
        this.areaWinXp = areaWinXp;
    }

    public int getAreaDrawXp() {
        return areaDrawXp;
    }

    public void setAreaDrawXp(int areaDrawXp) {
        this.areaDrawXp = areaDrawXp;
    }

    public int getAreaLooseXp() {
        return areaLooseXp;
    }

    public void setAreaLooseXp(int areaLooseXp) {
        this.areaLooseXp = areaLooseXp;
    }

    public String getAreaImgUrl() {
        return areaImgUrl;
    }

    public void setAreaImgUrl(String areaImgUrl) {
        this.areaImgUrl = areaImgUrl;
    }

    public int getPlayer1Id() {
        return player1Id;
    }

    public void setPlayer1Id(int player1Id) {
        this.player1Id = player1Id;
    }

    public int getPlayer2Id() {
        return player2Id;
    }

    public void setPlayer2Id(int player2Id) {
        this.player2Id = player2Id;
    }

    public String getPlayer1Gender() {
        return player1Gender;
    }

    public void setPlayer1Gender(String player1Gender) {
        this.player1Gender = player1Gender;
    }

    public String getPlayer2Gender() {
        return player2Gender;
    }

    public void setPlayer2Gender(String player2Gender) {
        this.player2Gender = player2Gender;
    }

    public int getIsMyTurn() {
        return isMyTurn;
    }

    public void setIsMyTurn(int isMyTurn) {
        this.isMyTurn = isMyTurn;
    }

    public int getIsMyTurnToSelect() {
        return isMyTurnToSelect;
    }

    public void setIsMyTurnToSelect(int isMyTurnToSelect) {
        this.isMyTurnToSelect = isMyTurnToSelect;
    }

    public String getPlayer1FbToken() {
        return player1FbToken;
    }

    public void setPlayer1FbToken(String player1FbToken) {
        this.player1FbToken = player1FbToken;
    }

    public String getPlayer2FbToken() {
        return player2FbToken;
    }

    public void setPlayer2FbToken(String player2FbToken) {
        this.player2FbToken = player2FbToken;
    }

    public String getTimeStarted() {
        return timeStarted;
    }

    public void setTimeStarted(String timeStarted) {
        this.timeStarted = timeStarted;
    }

    public int getNumOfUnseenMessages() {
        return numOfUnseenMessages;
    }

    public void setNumOfUnseenMessages(int numOfUnseenMessages) {
        this.numOfUnseenMessages = numOfUnseenMessages;
    }
}
