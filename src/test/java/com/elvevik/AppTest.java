package com.elvevik;

import com.elvevik.server.StubServer;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the job tests: the app runs against the stand-in server, started once for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("elvevik.host", "127.0.0.1:" + server.getPort());
        }
        // SharedPrefs keeps the first test's preferences for the whole run: each test starts from empty ones
        java.lang.reflect.Field prefs = Class.forName("com.elvevik.util2.SharedPrefs").getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.get(null)).edit().clear().commit();
        // and so does EventBus's default bus, whose main-thread poster stalls once a test ends with a post pending
        AppDriver.newEventBus();
        app = new AppDriver();
    }
}
