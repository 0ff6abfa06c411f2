/*
 * Holds record statistics as six ints: a count, the last record, the best record overall and for
 * the week, and the overall and weekly rank, each with a getter and a setter that read or write it
 * directly.
 */
package ir.weldania.accord.DataModel;

public class StatisticRecord {

    private int num;
    private int lastRecord;
    /**
     * Set apart from lastRecord, so nothing keeps the best at or above the last: calling
     * setLastRecord(50) while bestRecord is 40 leaves bestRecord at 40.
     */
    private int bestRecord;
    private int bestRecordWeek;
    /**
     * The overall and weekly ranks are independent, so updating one leaves the other unchanged.
     */
    private int rank;
    private int rankWeek;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getLastRecord() {
        return lastRecord;
    }

    public void setLastRecord(int lastRecord) {
        this.lastRecord = lastRecord;
    }

    public int getBestRecord() {
        return bestRecord;
    }

    public void setBestRecord(int bestRecord) {
        this.bestRecord = bestRecord;
    }

    public int getBestRecordWeek() {
        return bestRecordWeek;
    }

    public void setBestRecordWeek(int bestRecordWeek) {
        this.bestRecordWeek = bestRecordWeek;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRankWeek() {
        return rankWeek;
    }

    public void setRankWeek(int rankWeek) {
        this.rankWeek = rankWeek;
    }
}
