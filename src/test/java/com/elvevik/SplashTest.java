/*
 * Checks that the splash screen hands off to login after three seconds, and that leaving it early
 * restarts the count from its return and opens login once.
 */
package com.elvevik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SplashTest extends AppTest {
    @Test
    public void splashOpensLoginAfterThreeSeconds() throws Exception {
        app.start();
        assertEquals("SplashActivity", app.name());
        app.waitSeconds(3.5);
        assertEquals("LoginActivity", app.name());
    }

    @Test
    public void splashLeftWithinThreeSecondsChecksOnceAfterItIsBack() throws Exception {
        // Leaves after 1 s and returns 1 s later; the waits below count from that return.
        app.start().waitSeconds(1).open("com.elvevik.activity.YsxyActivity").waitSeconds(1).back();
        app.waitSeconds(2.5);
        assertEquals("SplashActivity", app.name()); // 3 s from its return, not from its start
        app.waitSeconds(1);
        assertEquals("LoginActivity", app.name());
        app.back();
        assertEquals(null, app.current()); // one login screen, not one per resume
    }
}
