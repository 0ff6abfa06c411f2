package ir.weldania.accord.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ir.weldania.accord.Classes.Font;

/**
 * A plain button in the app font. It takes text, background colour, enabled state, click
 * listener and visibility like any AppCompatButton.
 */
public class CustomFancyButton extends AppCompatButton {

    public CustomFancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomFancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFancyButton(Context context) {
        super(context);
        init();
    }

    /**
     * Sets the Yekan font only on a real device. In the layout editor preview isInEditMode() is
     * true, so the default typeface stays.
     */
    private void init() {
        if (!isInEditMode())
            this.setTypeface(Font.getYekanFont(getContext()));
    }

}
