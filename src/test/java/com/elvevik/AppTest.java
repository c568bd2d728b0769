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
        // The app keeps its preferences in one process-wide object: empty it, so each test starts as a fresh install.
        java.lang.reflect.Field prefs = com.elvevik.util2.SharedPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.get(com.elvevik.util2.SharedPrefs.INSTANCE)).edit().clear().commit();
        app = new AppDriver();
    }
}
