/*
 * Each getter loads its typeface from assets on its first call and returns the same Typeface
 * object on every later call.
 */
package ir.weldania.accord.Classes;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two fonts, read once from assets and then reused.
 */
public class Font {

    private static Typeface iranSans;
    private static Typeface yekan;

    public static Typeface getIranSansFont(Context context) {
        // Any Context works, since only its assets are read.
        if (iranSans == null)
            iranSans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans.ttf");
        return iranSans;
    }

    public static Typeface getYekanFont(Context context) {
        if (yekan == null)
            yekan = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        return yekan;
    }
}
