/*
 * Plain bean whose getters return each field and whose setters overwrite it as given. rank is
 * stored, not computed: nothing here derives it from score or scoreWeek. So a row can hold rank 1
 * with score 0.
 */
package ir.weldania.accord.DataModel;

/**
 * One row of a ranking list. Rank, scores and records are independent ints, each 0 until set, and
 * no order between rows is enforced here.
 */
public class UserRanking {

    private int id;
    /**
     * Any int is accepted, including 0 or a negative value.
     */
    private int rank;
    /**
     * null until setUsername is called; an empty string is kept as given.
     */
    private String username;
    private int score;
    private int scoreWeek;
    private int record;
    private int recordWeek;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
}
