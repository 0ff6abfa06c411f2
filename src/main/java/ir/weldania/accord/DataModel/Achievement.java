package ir.weldania.accord.DataModel;

/**
 * An achievement with its target value and gem reward. Unset strings stay null and unset ints
 * stay 0.
 */
public class Achievement {

    private int id;
    private String description;
    private String type;
    private int value;
    private int reward;
    /**
     * Whether the reward can be collected now. It is screen state, not server data, and
     * reads false until set.
     */
    private boolean clickable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
