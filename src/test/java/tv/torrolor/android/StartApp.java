package tv.torrolor.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import server.WebServiceStub;

/**
 * The start: opens MainPage on the web service stand-in's shipped data, with Robolectric as the
 * host, and saves what the screen shows to target/MainPage.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStub server = AppHost.serve(AppHost.SHIPPED_DATA);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        AppHost.run(3000);

        View screen = page.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric draws no frames itself: the first drawing starts the news slider's fade-in,
        // the second shows it a second later.
        draw(screen, bitmap);
        AppHost.run(1000);
        draw(screen, bitmap);
        File png = new File("target/MainPage.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainPage: " + png.getAbsolutePath());
        server.stop();
    }

    /** Draws a frame as the display would, at the current time (view animations read it). */
    private static void draw(View screen, Bitmap bitmap) {
        Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        screen.draw(new Canvas(bitmap));
    }
}
