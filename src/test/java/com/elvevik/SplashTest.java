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
}
