package com.elvevik.media;

public class Throttle {
    /**
     * Shared by every caller in the process, so an accepted call anywhere starts the window for
     * all callers. It starts at 0, so the first call is always accepted.
     */
    private static long lastCheckTime;

    public static boolean isRepeatedTap() {
        return isWithinInterval(1000L);
    }

    // Returns true if called again within intervalMs of the last accepted call; otherwise records this call.
    public static boolean isWithinInterval(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime < intervalMs) {
            return true;
        }
        lastCheckTime = now;
        return false;
    }
}
