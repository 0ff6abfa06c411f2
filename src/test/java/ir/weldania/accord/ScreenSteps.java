package ir.weldania.accord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the steps the screen tests of play, friends, rankings and shop share, each against a fresh stand-in. */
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

    /** Signs in and waits until home's chain of loads ends with the notifications: answers that reach home after it is left crash it. */
    public static MainActivity home(int userId, String username, String password) {
        int before = ShadowDialog.getShownDialogs().size();
        MainActivity main = Screens.signedIn(userId, username, password);
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().skip(before).anyMatch(d ->
                d.findViewById(R.id.txt_dialog_title) != null && text(d.findViewById(R.id.txt_dialog_title), 0).equals("لیگ هفتگی")));
        return main;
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

    /** Waits until main shows a fragment of the given type, and returns its view. */
    public static View shown(MainActivity main, Class<? extends Fragment> type) {
        TestServer.await(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                && main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /** Waits until the list in root shows count rows, and lays them out. */
    public static RecyclerView rows(View root, int listId, int count) {
        RecyclerView list = root.findViewById(listId);
        TestServer.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 4000, 4000);
        return list;
    }

    public static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of the view id in root, or of root itself for id 0. */
    public static String text(View root, int id) {
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    public static String coins(MainActivity main) {
        return text(main.findViewById(R.id.txt_coin), 0);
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

    /** Waits for a showing dialog that holds the view id, and returns that view. */
    public static View dialogView(int id) {
        View[] found = new View[1];
        TestServer.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d.findViewById(id);
            return found[0] != null;
        });
        return found[0];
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

    /** The stand-in's user once field holds value. */
    public static JSONObject user(int id, String field, Object value) {
        TestServer.await(() -> state("users", 4).optJSONObject(id - 1).opt(field).toString().equals(value.toString()));
        return state("users", 4).optJSONObject(id - 1);
    }
}
