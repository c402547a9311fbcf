package tv.torrolor.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import server.WebServiceStub;
import tv.torrolor.android.REST.Constant;

/**
 * The host's part of running the app under Robolectric: the web service stand-in behind Constant's
 * URLs, AudioPlayerService bound as Android would bind it, and the main looper run while responses
 * come in.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the web service stand-in on a data file and points the app at it. Frames are drawn
     * only as the clock advances, as on a device; otherwise the home news slider's endless fading
     * would keep the looper busy forever.
     */
    public static WebServiceStub serve(String dataFile) throws IOException {
        ShadowChoreographer.setPaused(true);
        android.view.Choreographer.getInstance();
        WebServiceStub server = WebServiceStub.start(dataFile);
        Constant.BASE_URL = server.url();
        Constant.VERSION_CODE_URL = server.url();
        return server;
    }

    /** Creates the real service and registers its onBind binder for bindService. */
    public static AudioPlayerService bindAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        Intent intent = new Intent(app, AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(intent));
        return service;
    }

    /** Runs the main looper for about the given time, letting network responses arrive. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
