// Stand-in for the RadioRealButton library's RadioRealButton (co.ceryle.radiorealbutton), which no
// reachable registry serves: a radio button, so it works inside a RadioGroup; setTypeface comes
// from TextView.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioRealButton extends AppCompatRadioButton {

    public RadioRealButton(Context context) {
        super(context);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRealButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
