package ir.weldania.accord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ir.weldania.accord.Activities.SignActivity;
import ir.weldania.accord.Activities.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app under Robolectric from its launcher activity against the
 * game-server stand-in, as a new install, and saves a PNG of each screen it reaches under
 * target/screens/. Not one of the tests: run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.start();
        try {
            SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
            save(splash, "1-splash");
            save(ScreenSteps.next(splash, SignActivity.class), "2-sign");
        } finally {
            TestServer.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        ScreenSteps.idleFor(500);
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screens/" + name + ".png");
    }
}
