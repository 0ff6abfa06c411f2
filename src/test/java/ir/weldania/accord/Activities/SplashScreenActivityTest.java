/*
 * Starts SplashScreenActivity under four server states: down and then back up, a stale saved
 * password, a newer app version and a banned user. Each test checks where the splash leads, either
 * to the sign-in screen or to a dialog that holds it in place, and what that dialog sends.
 */
package ir.weldania.accord.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The app's start: SplashScreenActivity's way to the sign-in screen, its retry, the update and the banned dialogs. */
public class SplashScreenActivityTest extends ScreenSteps {

    @Test
    public void newInstallReachesSignInAfterRetryOnceTheServerIsUp() throws Exception {
        TestServer.stop();
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        View retry = splash.findViewById(R.id.btn_splash_retry);
        // The retry button is hidden while the first check runs.
        assertEquals(View.GONE, retry.getVisibility());
        // Once the request fails, retry appears and the loading animation goes away.
        TestServer.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.gif_loading).getVisibility());

        // With the server restarted, retry reaches the sign-in screen and the splash closes behind
        // it.
        TestServer.start();
        retry.performClick();
        SignActivity sign = next(splash, SignActivity.class);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.layout_sign_in).getVisibility());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void passwordChangedElsewhereLeadsToSignIn() {
        // The saved password no longer matches the server's, so the splash sends the user to sign
        // in.
        signIn(1, "آرش", "an-old-password");
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(View.VISIBLE, next(splash, SignActivity.class).findViewById(R.id.layout_sign_in).getVisibility());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // For this test, the seed's app row gets a higher last version code, 19.
        reseed("seed-newer-version", seed -> seed.getJSONArray("app").getJSONObject(0).put("app_last_version_code", 19));

        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertTrue(text(dialogView(R.id.txt_change_log), 0).contains("رفع اشکال‌ها و بهبود سرعت بازی"));
        // After a second of idling nothing has been started, because the update dialog keeps the
        // app on the splash.
        idleFor(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void bannedUserSeesTheBanAndSendsAnAppeal() throws Exception {
        signIn(4, "banned", "banned123");
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Dialog banned = dialogWith(R.id.btn_send_description);
        String description = text(banned, R.id.txt_description);
        // The ban description must hold both the reason and the number checked next.
        assertTrue(description, description.contains("توهین در گفتگو"));
        assertTrue(description, description.contains("1477"));

        banned.findViewById(R.id.btn_send_description).performClick();
        Dialog appeal = dialogWith(R.id.inp_description);
        // An empty appeal is refused with a toast and is not sent.
        appeal.findViewById(R.id.btn_done).performClick();
        assertEquals("لطفا توضیحات خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        type(appeal, R.id.inp_description, "اشتباه شده است");
        appeal.findViewById(R.id.btn_done).performClick();
        awaitToast("پیگیری توضیحات به زودی انجام خواهد شد");

        JSONArray appeals = TestServer.state("banned_descriptions");
        // Exactly one appeal is stored, with the user's id and the typed text.
        assertEquals(1, appeals.length());
        assertEquals(4, appeals.getJSONObject(0).getInt("user_id"));
        assertEquals("اشتباه شده است", appeals.getJSONObject(0).getString("description"));
        // The splash closes within 1.5 seconds of the appeal.
        idleFor(1500);
        assertTrue(splash.isFinishing());
    }
}
