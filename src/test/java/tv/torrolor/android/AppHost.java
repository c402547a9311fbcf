package tv.torrolor.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import server.WebServiceStub;
import tv.torrolor.android.REST.Constant;

/**
 * The host's part of running the app under Robolectric: the web service stand-in behind Constant's
 * URLs and the main looper run while responses come in. Services are bound as Android binds them
 * (robolectric.bindRealServices, set in pom.xml).
 */
public final class AppHost {

    public static final String SHIPPED_DATA = "stubs/server/webservice.json";

    private AppHost() {
    }

    /**
     * Starts the web service stand-in on a data file and points the app at it. Frames are drawn
     * only as the clock advances, as on a device; otherwise the home news slider's endless fading
     * would keep the looper busy forever. The main thread's Choreographer is made before any
     * player's: Robolectric hands each frame to the first one made.
     */
    public static WebServiceStub serve(String dataFile) throws IOException {
        ShadowChoreographer.setPaused(true);
        Choreographer.getInstance();
        WebServiceStub server = WebServiceStub.start(dataFile);
        Constant.BASE_URL = server.url();
        Constant.VERSION_CODE_URL = server.url();
        return server;
    }

    /**
     * Serves the shipped data with one endpoint's entry replaced by the given JSON, or left out
     * (answering 404) when json is null.
     */
    public static WebServiceStub serveWith(String endpoint, String json) throws IOException {
        JsonObject data = new JsonParser().parse(Files.readString(Path.of(SHIPPED_DATA))).getAsJsonObject();
        if (json == null) {
            data.remove(endpoint);
        } else {
            data.add(endpoint, new JsonParser().parse(json));
        }
        Path file = Files.createTempFile("webservice", ".json");
        Files.writeString(file, data.toString());
        return serve(file.toString());
    }

    /** Starts the app as the launcher does, on the given server, with the tutorial already seen. */
    public static ActivityController<MainPage> launch(boolean tutorialSeen) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("COMPLETED_ONBOARDING_PREF_NAME", tutorialSeen).commit();
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        run(1500);
        return controller;
    }

    /** Empties the database stand-in and signs out, since their state outlives a test. */
    public static void resetStandIns() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signOut();
    }

    /** Taps a row of a list at its centre, as the app's RecyclerTouchListener expects. */
    public static void tapRow(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper for about the given time, letting network responses arrive. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
