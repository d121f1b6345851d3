package com.cydedex.gettyimages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: `mvn -B test -Dtest=StartApp` launches the app against the stand-in server, prints what the
 * screen shows and saves a PNG of it. Its name keeps it out of the test run.
 */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch(null).get();
        Host.settle(5000);
        // A Fresco drawee fades its image in over 300 ms from its first draw, and nothing draws the window here as a
        // device does each frame: draw it once, let the clock pass the fade, then save what it shows.
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("Screen texts: " + Host.texts(activity.getWindow().getDecorView()));
        File png = Host.draw(activity, new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
