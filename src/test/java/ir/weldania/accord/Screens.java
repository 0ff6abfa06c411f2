package ir.weldania.accord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Activities.SplashScreenActivity;
import ir.weldania.accord.Classes.SharedPreference;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: drives the app's screens as the program starts them. */
public final class Screens {

    /** The app as a signed-in user opens it: the splash loads the user, then MainActivity opens. */
    public static MainActivity signedIn(int userId, String username, String password) {
        SharedPreference.getAppSharedPreference(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("user_is_signed", true).apply();
        SharedPreference.getUserSharedPreference(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("user_is_signed", true).putInt("user_id", userId)
                .putString("user_username", username).putString("user_pass", password).apply();
        return next(Robolectric.setupActivity(SplashScreenActivity.class), MainActivity.class);
    }

    /** Waits until from starts an activity of the given class, and starts it with that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        TestServer.await(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Lets the main looper's delayed work run, such as a screen's pause between questions. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
