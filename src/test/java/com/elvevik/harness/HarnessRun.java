package com.elvevik.harness;

import com.elvevik.AppDriver;
import com.elvevik.server.StubServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher activity against the server at -Delvevik.host (or an in-process stand-in server when it is
 * unset), lets it run, plays each step from standard input, prints what the user sees after each, and saves a
 * screenshot (-Dshot, default screenshot.png). The screen is a common phone's, 360×780 dp at xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HarnessRun {
    @Test
    public void run() throws Exception {
        if (System.getProperty("elvevik.host") == null) {
            StubServer s = StubServer.start(0);
            System.setProperty("elvevik.host", "127.0.0.1:" + s.getPort());
            System.out.println("in-process stand-in server at 127.0.0.1:" + s.getPort());
        }
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!done.get()) System.out.println("the app ended its process: the run ends");
        }));
        AppDriver app = new AppDriver().start();
        System.out.println(app.report());
        app.waitSeconds(Double.parseDouble(System.getProperty("startWait", "4")));
        System.out.println(app.report());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                app.step(line);
            } catch (AssertionError | RuntimeException e) {
                System.out.println("step failed: " + e);
            }
            System.out.println(app.report());
        }
        done.set(true);
        File shot = new File(System.getProperty("shot", "screenshot.png"));
        app.screenshot(shot);
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }
}
