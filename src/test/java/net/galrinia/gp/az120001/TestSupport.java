package net.galrinia.gp.az120001;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.ExpansionConfig;
import app.expansion.ExpansionHolder;
import app.expansion.ObbManager;

import net.galrinia.gp.androidsdk.util.GPGzip;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the tests and the launch example share: the platform server stand-in as a process of its
 * own, expansion files of the configured sizes, and waiting while the main looper runs.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts stubs/server/PlatformServer.java on a free loopback port and points gp.server at it. */
    public static Process startServer() throws IOException {
        return startServer(0);
    }

    public static Process startServer(int port) throws IOException {
        String java = System.getProperty("java.home") + "/bin/java";
        Process server = new ProcessBuilder(java, "stubs/server/PlatformServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("PlatformServer listening on ")) {
            server.destroy();
            throw new IOException("server stand-in did not start: " + line);
        }
        System.setProperty("gp.server", "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1));
        return server;
    }

    /** What the server stand-in holds: its answer to a start request. */
    public static JSONObject serverState() throws Exception {
        return post("START", "");
    }

    /** Sends a request (a form body) to the server stand-in as the app does, and returns its answer. */
    public static JSONObject post(String reqType, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("gp.server") + "/" + reqType).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        con.getOutputStream().close();
        try (InputStream in = con.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Gives the device a mounted external storage, where getObbDir() lies (null without one). */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Places the main and patch expansion files (sparse) where the start looks for them. */
    public static void placeExpansionFiles(long mainSize, long patchSize) throws IOException {
        mountStorage();
        ExpansionHolder.info = new ExpansionConfig();
        ObbManager.initialize(RuntimeEnvironment.getApplication());
        long[] sizes = {mainSize, patchSize};
        for (int i = 0; i < 2; i++) {
            File file = new File(ObbManager.getExpansionPath(i));
            file.getParentFile().mkdirs();
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(sizes[i]);
            }
        }
    }

    /** Removes the expansion files (they outlast a test). */
    public static void removeExpansionFiles() {
        mountStorage();
        ExpansionHolder.info = new ExpansionConfig();
        ObbManager.initialize(RuntimeEnvironment.getApplication());
        new File(ObbManager.getExpansionPath(0)).delete();
        new File(ObbManager.getExpansionPath(1)).delete();
    }

    public static void placeExpansionFiles() throws IOException {
        ExpansionConfig config = new ExpansionConfig();
        placeExpansionFiles(config.getMainFileSize(), config.getPatchFileSize());
    }

    /** A line "key=value" of the engine's save data inside an app data string. */
    public static String saveLine(String saveString, String key) {
        for (String line : GPGzip.gpAppDataDecode(saveString).split("\n")) {
            if (line.startsWith(key + "=")) {
                return line;
            }
        }
        throw new AssertionError(key + " not in the save data");
    }

    /** The buttons below a view, in layout order. */
    public static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) {
            found.add((Button) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The button with this text in the dialog shown last. */
    public static Button dialogButton(String text) {
        return buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(b -> text.equals(b.getText().toString())).findFirst().get();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
