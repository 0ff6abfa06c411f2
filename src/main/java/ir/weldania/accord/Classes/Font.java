package ir.weldania.accord.Classes;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two fonts, read once from assets and then reused.
 */
public class Font {

    private static Typeface iranianSans;
    private static Typeface yekan;

    public static Typeface getIranianSansFont(Context context) {
        if (iranianSans == null)
            iranianSans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans.ttf");
        return iranianSans;
    }

    public static Typeface getYekanFont(Context context) {
        if (yekan == null)
            yekan = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        return yekan;
    }
}
