package ir.weldania.accord.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.R;
import ir.weldania.accord.Screens;
import ir.weldania.accord.TestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: SplashScreenActivity's way to the sign-in screen, its retry, the update and the banned dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @After
    public void stop() throws Exception {
        TestServer.stop();
    }

    private static Dialog awaitDialog(int viewId) {
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newInstallReachesSignInAfterRetryOnceTheServerIsUp() throws Exception {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        View retry = splash.findViewById(R.id.btn_splash_retry);
        assertEquals(View.GONE, retry.getVisibility());
        TestServer.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.gif_loading).getVisibility());

        TestServer.start();
        retry.performClick();
        SignActivity sign = Screens.next(splash, SignActivity.class);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.layout_sign_in).getVisibility());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        seed.getJSONArray("app").getJSONObject(0).put("app_last_version_code", 19);
        Files.write(Paths.get("target/seed-newer-version.json"), seed.toString().getBytes(StandardCharsets.UTF_8));
        TestServer.start("target/seed-newer-version.json");

        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Dialog dialog = awaitDialog(R.id.txt_change_log);
        assertTrue(((TextView) dialog.findViewById(R.id.txt_change_log)).getText().toString().contains("رفع اشکال‌ها و بهبود سرعت بازی"));
        Screens.idleFor(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void bannedUserSeesTheBanAndSendsAnAppeal() throws Exception {
        TestServer.start();
        SharedPreference.getAppSharedPreference(RuntimeEnvironment.getApplication()).edit().putBoolean("user_is_signed", true).apply();
        SharedPreference.getUserSharedPreference(RuntimeEnvironment.getApplication()).edit().putBoolean("user_is_signed", true)
                .putInt("user_id", 4).putString("user_username", "banned").putString("user_pass", "banned123").apply();

        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Dialog banned = awaitDialog(R.id.btn_send_description);
        String description = ((TextView) banned.findViewById(R.id.txt_description)).getText().toString();
        assertTrue(description, description.contains("توهین در گفتگو"));
        assertTrue(description, description.contains("1477"));

        banned.findViewById(R.id.btn_send_description).performClick();
        Dialog appeal = awaitDialog(R.id.inp_description);
        appeal.findViewById(R.id.btn_done).performClick();
        assertEquals("لطفا توضیحات خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) appeal.findViewById(R.id.inp_description)).setText("اشتباه شده است");
        appeal.findViewById(R.id.btn_done).performClick();
        TestServer.await(() -> "پیگیری توضیحات به زودی انجام خواهد شد".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray appeals = TestServer.state("banned_descriptions");
        assertEquals(1, appeals.length());
        assertEquals(4, appeals.getJSONObject(0).getInt("user_id"));
        assertEquals("اشتباه شده است", appeals.getJSONObject(0).getString("description"));
        Screens.idleFor(1500);
        assertTrue(splash.isFinishing());
    }
}
