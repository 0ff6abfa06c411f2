/*
 * Holds app-wide settings as a plain record: code and name, the latest version code with its
 * change log, rules text, league state, round and prize, and an SMS number. Every one of the nine
 * fields is private, with a getter and a setter that read or write it directly, and nothing is
 * checked or derived.
 */
package ir.weldania.accord.DataModel;

/**
 * There is no constructor, so a new App has null strings and zero ints until its setters run.
 */
public class App {

    private String appCode;
    private String appName;
    private int appLastVersionCode;
    private String appLastVersionChangeLog;
    private String appRules;
    /**
     * An int flag, not a boolean, and nothing here limits it to 0 or 1.
     */
    private int isLeagueActive;
    /**
     * Any int is accepted, including zero or a negative value.
     */
    private int leagueRound;
    private String smsNumber;
    private String leaguePrize;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppLastVersionCode() {
        return appLastVersionCode;
    }

    public void setAppLastVersionCode(int appLastVersionCode) {
        this.appLastVersionCode = appLastVersionCode;
    }

    public String getAppLastVersionChangeLog() {
        return appLastVersionChangeLog;
    }

    public void setAppLastVersionChangeLog(String appLastVersionChangeLog) {
        this.appLastVersionChangeLog = appLastVersionChangeLog;
    }

    public String getAppRules() {
        return appRules;
    }

    public void setAppRules(String appRules) {
        this.appRules = appRules;
    }

    public int getIsLeagueActive() {
        return isLeagueActive;
    }

    public void setIsLeagueActive(int isLeagueActive) {
        this.isLeagueActive = isLeagueActive;
    }

    public int getLeagueRound() {
        return leagueRound;
    }

    public void setLeagueRound(int leagueRound) {
        this.leagueRound = leagueRound;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public String getLeaguePrize() {
        return leaguePrize;
    }

    public void setLeaguePrize(String leaguePrize) {
        this.leaguePrize = leaguePrize;
    }
}
