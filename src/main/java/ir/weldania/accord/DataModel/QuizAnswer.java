package ir.weldania.accord.DataModel;

/**
 * One of the four options shown for a quiz. number is the option's slot, so it stays the same
 * however the options are ordered on screen.
 */
public class QuizAnswer {

    private String text;
    private int number;
    /**
     * A boolean flag whose getter is isTrue(). It reads false until set.
     */
    private boolean isTrue;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }
}
