package ir.weldania.accord;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

/**
 * Test helper: runs the game-server stand-in (stubs/server/server.py) on the address of app_url,
 * fresh for each test, and waits for the answers that Volley delivers on the main looper.
 */
public final class TestServer {

    private static Process process;

    public static String url() {
        return RuntimeEnvironment.getApplication().getString(R.string.app_url);
    }

    public static void start() throws Exception {
        start("stubs/server/seed.json");
    }

    /** Starts the stand-in seeded from another file, such as a changed copy of seed.json. */
    public static void start(String seedPath) throws Exception {
        URL url = new URL(url());
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(url.getPort()), "--seed", seedPath)
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/server.log"))
                .start();
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket(url.getHost(), url.getPort())) {
                if (!process.isAlive()) throw new IllegalStateException("another server holds " + url + ": see target/server.log");
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(50);
            }
        }
    }

    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /** Runs the main looper, its clock going with the time waited, until done says so, or fails after 15 seconds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no answer in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the stand-in has kept under a name (sms, pushes, reports...). */
    public static JSONArray state(String key) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url() + "/_state?key=" + key).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
