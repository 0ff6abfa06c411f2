package ir.weldania.accord.Classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The four preference stores of the app. Each is a separate file, so clearing one leaves the
 * others untouched.
 */
public class SharedPreference {

    public static SharedPreferences getAppSharedPreference(Context context) {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserSharedPreference(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getEnergySharedPreference(Context context) {
        return context.getSharedPreferences("energy", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getHeartSharedPreference(Context context) {
        return context.getSharedPreferences("heart", Context.MODE_PRIVATE);
    }
}
