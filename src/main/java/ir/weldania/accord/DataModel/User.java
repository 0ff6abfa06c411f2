/*
 * Plain bean with one private field per account value and a matching getter and setter for each.
 * Getters return the field and setters overwrite it, with no derived values and no link between
 * fields. Nothing keeps scoreWeek at or below score or recordWeek at or below record. The counters
 * coin, gem, energy and heart are not kept non-negative either, so a setter given -5 stores -5.
 */
package ir.weldania.accord.DataModel;

/**
 * Mutable holder for one signed-in account. No setter validates its input. Unset fields keep
 * Java defaults: null for strings and 0 for ints.
 */
public class User {

    private int id;
    /**
     * Kept as a String, so leading zeros or a plus sign survive unchanged.
     */
    private String phoneNumber;
    private String username;
    /**
     * Stored and returned as the exact String passed in; nothing here hashes or clears it.
     */
    private String password;
    private String gender;
    private String email;
    /**
     * A raw experience count; no level is computed from it here.
     */
    private int xp;
    private int coin;
    private int gem;
    /**
     * score and scoreWeek, like record and recordWeek, are separate fields. Setting one never
     * changes the other, and nothing here resets the weekly values.
     */
    private int score;
    private int scoreWeek;
    private int record;
    private int recordWeek;
    private int energy;
    private int heart;
    private String avatarUrl;
    /**
     * selfInviteCode and usedInviteCode are separate strings, each null until set. Setting one
     * leaves the other unchanged.
     */
    private String selfInviteCode;
    private String usedInviteCode;
    /**
     * Raw JSON text of the active products. Parsing it is left to the caller.
     */
    private String activeProducts;

    /**
     * 0 until setId is called, so here 0 cannot be told apart from an unset id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getGem() {
        return gem;
    }

    public void setGem(int gem) {
        this.gem = gem;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScoreWeek() {
        return scoreWeek;
    }

    public void setScoreWeek(int scoreWeek) {
        this.scoreWeek = scoreWeek;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getRecordWeek() {
        return recordWeek;
    }

    public void setRecordWeek(int recordWeek) {
        this.recordWeek = recordWeek;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSelfInviteCode() {
        return selfInviteCode;
    }

    public void setSelfInviteCode(String selfInviteCode) {
        this.selfInviteCode = selfInviteCode;
    }

    public String getUsedInviteCode() {
        return usedInviteCode;
    }

    public void setUsedInviteCode(String usedInviteCode) {
        this.usedInviteCode = usedInviteCode;
    }

    public String getActiveProducts() {
        return activeProducts;
    }

    public void setActiveProducts(String activeProducts) {
        this.activeProducts = activeProducts;
    }
}
