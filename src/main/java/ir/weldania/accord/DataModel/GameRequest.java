/*
 * Describes one game request between a requester and a requested user: their ids, usernames,
 * tokens, genders and avatar flags, a status, and the chosen area's id, entry and unlockAt values.
 * Unlike Game, it stores only whether each side has an avatar, not an avatar URL. Each of the 15
 * fields has a getter and a setter that read or write it directly, with no checks.
 */
package ir.weldania.accord.DataModel;

public class GameRequest {

    private int id;
    /**
     * Requester and requested fields come in parallel pairs, so code that reads one side usually
     * needs the twin field for the other.
     */
    private int requesterId;
    private int requestedId;
    private String requesterUsername;
    private String requestedUsername;
    private String requesterFbToken;
    private String requestedFbToken;
    /**
     * An int code with no range check, and setStatus keeps any value given.
     */
    private int status;
    private String requesterGender;
    private String requestedGender;
    /**
     * The boolean getters use the is prefix, as in isRequesterHasAvatar, so bean-style tools see
     * the properties requesterHasAvatar and requestedHasAvatar.
     */
    private boolean requesterHasAvatar;
    private boolean requestedHasAvatar;
    /**
     * The area values are plain int copies, so later changes to an Area object do not show here
     * until these setters run again.
     */
    private int areaEntry;
    private int areaUnlockAt;
    /**
     * A new request reads 0 here until setAreaId is called, the same default as every other int
     * field.
     */
    private int areaId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(int requesterId) {
        this.requesterId = requesterId;
    }

    public int getRequestedId() {
        return requestedId;
    }

    public void setRequestedId(int requestedId) {
        this.requestedId = requestedId;
    }

    public String getRequesterUsername() {
        return requesterUsername;
    }

    public void setRequesterUsername(String requesterUsername) {
        this.requesterUsername = requesterUsername;
    }

    public String getRequestedUsername() {
        return requestedUsername;
    }

    public void setRequestedUsername(String requestedUsername) {
        this.requestedUsername = requestedUsername;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRequesterHasAvatar() {
        return requesterHasAvatar;
    }

    public void setRequesterHasAvatar(boolean requesterHasAvatar) {
        this.requesterHasAvatar = requesterHasAvatar;
    }

    public String getRequesterGender() {
        return requesterGender;
    }

    public void setRequesterGender(String requesterGender) {
        this.requesterGender = requesterGender;
    }

    public int getAreaEntry() {
        return areaEntry;
    }

    public void setAreaEntry(int areaEntry) {
        this.areaEntry = areaEntry;
    }

    public int getAreaUnlockAt() {
        return areaUnlockAt;
    }

    public void setAreaUnlockAt(int areaUnlockAt) {
        this.areaUnlockAt = areaUnlockAt;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getRequesterFbToken() {
        return requesterFbToken;
    }

    public void setRequesterFbToken(String requesterFbToken) {
        this.requesterFbToken = requesterFbToken;
    }

    public String getRequestedFbToken() {
        return requestedFbToken;
    }

    public void setRequestedFbToken(String requestedFbToken) {
        this.requestedFbToken = requestedFbToken;
    }

    public String getRequestedGender() {
        return requestedGender;
    }

    public void setRequestedGender(String requestedGender) {
        this.requestedGender = requestedGender;
    }

    public boolean isRequestedHasAvatar() {
        return requestedHasAvatar;
    }

    public void setRequestedHasAvatar(boolean requestedHasAvatar) {
        this.requestedHasAvatar = requestedHasAvatar;
    }
}
