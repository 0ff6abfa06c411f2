package ir.weldania.accord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Activities.SplashScreenActivity;
import ir.weldania.accord.Classes.SharedPreference;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper, the base of the tests against the stand-in (a fresh one for each test): the steps
 * they share to start and drive the screens and to read what the stand-in kept.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenSteps {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    /** Stores a signed-in user as sign-in leaves it, for SplashScreenActivity to load. */
    public static void signIn(int userId, String username, String password) {
        SharedPreference.getAppSharedPreference(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("user_is_signed", true).apply();
        spUser().edit().putBoolean("user_is_signed", true).putInt("user_id", userId)
                .putString("user_username", username).putString("user_pass", password).apply();
    }

    /** The app as a signed-in user opens it: the splash loads the user, then MainActivity opens. */
    public static MainActivity signedIn(int userId, String username, String password) {
        signIn(userId, username, password);
        return next(Robolectric.setupActivity(SplashScreenActivity.class), MainActivity.class);
    }

    /** Signs in and waits until home's chain of loads ends with the notifications: answers that reach home after it is left crash it. */
    public static MainActivity home(int userId, String username, String password) {
        int before = ShadowDialog.getShownDialogs().size();
        MainActivity main = signedIn(userId, username, password);
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().skip(before).anyMatch(d ->
                d.findViewById(R.id.txt_dialog_title) != null && text(d, R.id.txt_dialog_title).equals("لیگ هفتگی")));
        return main;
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

    /** Lets the requests a screen has sent come back (the stand-in is local and quick). */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    public interface Change {
        void apply(JSONObject seed) throws Exception;
    }

    /** Restarts the stand-in seeded from a copy of seed.json that change has altered. */
    public static void reseed(String name, Change change) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        change.apply(seed);
        Files.write(Paths.get("target/" + name + ".json"), seed.toString().getBytes(StandardCharsets.UTF_8));
        TestServer.stop();
        TestServer.start("target/" + name + ".json");
    }

    public static SharedPreferences spUser() {
        return SharedPreference.getUserSharedPreference(RuntimeEnvironment.getApplication());
    }

    /** The fragment main shows once the main looper has run. */
    public static Fragment fragment(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps the view and returns the fragment shown then. */
    public static Fragment tap(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        return fragment(main);
    }

    /** Waits until main shows a fragment of the given type, and returns its view. */
    public static View shown(MainActivity main, Class<? extends Fragment> type) {
        TestServer.await(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                && main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView() != null);
        return fragment(main).getView();
    }

    /** Waits until the list in root shows count rows. */
    public static RecyclerView rows(View root, int listId, int count) {
        RecyclerView list = root.findViewById(listId);
        TestServer.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Row i of the list, laid out. */
    public static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of a list's rows, from the view with the given id in each. */
    public static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View text = row(list, i).findViewById(textId);
            if (text != null) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    /** The view id in an activity, a dialog or a view; for id 0 the view itself. */
    public static View view(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id)
                : id == 0 ? (View) in : ((View) in).findViewById(id);
    }

    public static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    public static void type(Object in, int id, String text) {
        ((TextView) view(in, id)).setText(text);
    }

    public static String coins(MainActivity main) {
        return text(main, R.id.txt_coin);
    }

    /** The latest dialog. */
    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the latest dialog's first button and returns the title of the dialog shown then. */
    public static String confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog().getTitleView().getText().toString();
    }

    /** Waits for a showing dialog titled title, and returns it. */
    public static MaterialDialog dialog(String title) {
        TestServer.await(() -> find(title) != null);
        return find(title);
    }

    private static MaterialDialog find(String title) {
        MaterialDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getTitleView() != null
                    && title.equals(text(((MaterialDialog) d).getTitleView(), 0)))
                found = (MaterialDialog) d;
        return found;
    }

    public static void confirm(String title) {
        dialog(title).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Waits for a showing dialog that holds the view id, and returns that dialog. */
    public static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        TestServer.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a showing dialog that holds the view id, and returns that view. */
    public static View dialogView(int id) {
        return dialogWith(id).findViewById(id);
    }

    public static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stand-in's rows under key once there are count of them. */
    public static JSONArray state(String key, int count) {
        JSONArray[] rows = new JSONArray[1];
        TestServer.await(() -> {
            try {
                rows[0] = TestServer.state(key);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return rows[0].length() == count;
        });
        return rows[0];
    }

    /** The stand-in's last row under key. */
    public static JSONObject last(String key) throws Exception {
        JSONArray rows = TestServer.state(key);
        return rows.getJSONObject(rows.length() - 1);
    }

    /** The stand-in's row of a user. */
    public static JSONObject user(int id) throws Exception {
        return TestServer.state("users").getJSONObject(id - 1);
    }

    /** The stand-in's user once field holds value. */
    public static JSONObject user(int id, String field, Object value) {
        TestServer.await(() -> state("users", 4).optJSONObject(id - 1).opt(field).toString().equals(value.toString()));
        return state("users", 4).optJSONObject(id - 1);
    }
}
