package com.cydedex.gettyimages;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchProbeTest {
    @Test
    public void start() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        Activity activity = Host.launch(null).get();
        Host.settle(3000);
        System.out.println("Screen texts: " + Host.texts(activity.getWindow().getDecorView()));
        System.out.println("Saved " + Host.draw(activity, new File("target/probe.png")));
    }
}
