package com.elvevik.harness;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command: runs the app under Robolectric (HarnessRun) and plays the steps read from standard input. */
public class Harness {
    public static void main(String[] args) {
        java.util.logging.LogManager.getLogManager().reset(); // the HTTP log would bury what the user sees
        Result r = new JUnitCore().run(HarnessRun.class);
        r.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
