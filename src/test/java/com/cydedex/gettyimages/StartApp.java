package com.cydedex.gettyimages;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        System.out.println("Screen texts: " + Host.texts(activity.getWindow().getDecorView()));
        File png = Host.draw(activity, new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
