package ir.weldania.accord.Fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the screens MainActivity hosts: taps, the shown fragment, lists, dialogs and the stand-in's users. */
final class Steps {

    /** Taps the view and returns the fragment shown once the main looper has run. */
    static Fragment tap(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        return shown(main);
    }

    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Lets the requests a screen has sent come back (the stand-in is local and quick). */
    static void settle() {
        long end = System.currentTimeMillis() + 700;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    static String text(MainActivity main, int textId) {
        return text(main.findViewById(android.R.id.content), textId);
    }

    static String text(View root, int textId) {
        return ((TextView) root.findViewById(textId)).getText().toString();
    }

    /** The texts of a list's rows, from the view with the given id in each. */
    static List<String> rows(RecyclerView list, int textId) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            if (text != null) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the latest dialog's first button and returns the title of the dialog shown then. */
    static String confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog().getTitleView().getText().toString();
    }

    /** The stand-in's row of a user. */
    static JSONObject user(int id) throws Exception {
        return TestServer.state("users").getJSONObject(id - 1);
    }

    /** Waits until the stand-in has kept n rows under key. */
    static void awaitState(String key, int n) {
        TestServer.await(() -> {
            try {
                return TestServer.state(key).length() >= n;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Waits until the stand-in's user has the value in field. */
    static void awaitUser(int id, String field, Object value) {
        TestServer.await(() -> {
            try {
                return String.valueOf(value).equals(String.valueOf(user(id).get(field)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
