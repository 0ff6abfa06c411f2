/*
 * A text view that puts the Iran Sans typeface from Font on itself. Each of its three constructors
 * calls init, and setText sets the typeface again before handing the text to the superclass, so it
 * is in place on every text change.
 */
package ir.weldania.accord.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.weldania.accord.Classes.Font;

public class CustomEnTextView extends AppCompatTextView {

    public CustomEnTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Runs before super.setText, so the text is always drawn with this typeface, even when
        // setText is called after init.
        this.setTypeface(Font.getIranSansFont(getContext()));
        super.setText(text, type);
    }

    public CustomEnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEnTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // isInEditMode is true in the layout editor preview, so init skips Font there.
        if (!isInEditMode())
            this.setTypeface(Font.getIranSansFont(getContext()));
    }

}
