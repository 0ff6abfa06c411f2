/*
 * A text view that takes the font from Font.getYekanFont whichever of the three constructors
 * builds it; the font is set once, so a later setTypeface call replaces it.
 */
package ir.weldania.accord.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.weldania.accord.Classes.Font;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout editor's preview runs in edit mode, where the font is not loaded.
        if (!isInEditMode())
            this.setTypeface(Font.getYekanFont(getContext()));
    }

}
