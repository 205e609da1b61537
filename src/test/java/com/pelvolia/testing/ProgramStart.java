package com.pelvolia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

/**
 * What StartReader and StartOpenbook do: start the stand-in server, launch the LAUNCHER activity of the
 * manifest this JVM runs under (test_config.properties) through its own Application, drive the main looper
 * for -Dstart.seconds (default 3) of real time, print the activity on top and write
 * target/screenshots/start-PACKAGE.png.
 */
final class ProgramStart {
    private ProgramStart() {}

    static void run(String expectedPackage, String skipFlag) throws Exception {
        long t0 = System.nanoTime();
        Context app = RuntimeEnvironment.getApplication();
        if (!expectedPackage.equals(app.getPackageName())) {
            throw new AssertionError("this JVM runs " + app.getPackageName() + "; add " + skipFlag);
        }
        StubServer.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no launcher activity for " + app.getPackageName());
        Class<? extends Activity> cls =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("[start] " + app.getPackageName() + ": launched " + cls.getName()
            + " in " + app.getClass().getName());

        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 3) * 1000;
        while (System.currentTimeMillis() < end) {      // real time, and the looper's fake clock with it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int hops = 0; next != null && hops < 5; hops++) {   // follow the screens the launcher opened
            Class<? extends Activity> nextCls =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("[start] " + app.getPackageName() + ": on top " + activity.getClass().getName());
        File png = Screenshots.write(activity, new File("target/screenshots/start-" + app.getPackageName() + ".png"));
        System.out.printf("[start] %s: screenshot %s (%.1f s in the sandbox)%n",
            app.getPackageName(), png.getAbsolutePath(), (System.nanoTime() - t0) / 1e9);
    }
}
