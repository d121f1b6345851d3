package com.cydedex.gettyimages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.SQLiteMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: `mvn -B test -Dtest=StartApp` launches the app against the stand-in server, prints what the
 * screen shows and saves a PNG of it. Where Robolectric refuses its native graphics on this machine, it starts the app
 * without them instead and says in one line that no PNG was drawn. Its name keeps it out of the test run.
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /** Runs the drawing start, and the start without native graphics only where the drawing one is refused. */
    public static class Runner extends StandInTestRunner {

        private Throwable mRefusal;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> getChildren() {
            List<FrameworkMethod> starts = new ArrayList<>(super.getChildren());
            starts.sort(Comparator.comparing(start -> start.getAnnotation(GraphicsMode.class) == null));
            return starts;
        }

        @Override
        protected void runChild(FrameworkMethod method, RunNotifier notifier) {
            if (method.getAnnotation(GraphicsMode.class) == null) {
                if (mRefusal != null) {
                    System.out.println("No PNG drawn: Robolectric's native graphics are refused on " + System.getProperty("os.name")
                            + " " + System.getProperty("os.arch") + " (" + mRefusal.getClass().getSimpleName() + ")");
                    super.runChild(method, notifier);
                }
                return;
            }
            final List<Failure> failures = new ArrayList<>();
            super.runChild(method, new RunNotifier() {
                @Override
                public void fireTestFailure(Failure failure) {
                    for (Throwable cause = failure.getException(); cause != null; cause = cause.getCause()) {
                        if (cause instanceof UnsatisfiedLinkError || String.valueOf(cause.getMessage()).contains("native runtime")) {
                            mRefusal = cause;
                            return;
                        }
                    }
                    failures.add(failure);
                }
            });
            if (mRefusal == null) {
                notifier.fireTestStarted(describeChild(method));
                failures.forEach(notifier::fireTestFailure);
                notifier.fireTestFinished(describeChild(method));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        Activity activity = open();
        // A Fresco drawee fades its image in over 300 ms from its first draw, and nothing draws the window here as a
        // device does each frame: draw it once, let the clock pass the fade, then save what it shows.
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File png = Host.draw(activity, new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    /** Without Robolectric's native code at all: SQLite's default mode and Conscrypt need it too. */
    @Test
    @SQLiteMode(SQLiteMode.Mode.LEGACY)
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void startWithoutNativeGraphics() throws Exception {
        open();
    }

    private static Activity open() throws Exception {
        Activity activity = Host.launch(null).get();
        Host.settle(5000);
        System.out.println("Screen texts: " + Host.texts(activity.getWindow().getDecorView()));
        return activity;
    }
}
