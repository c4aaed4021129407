package com.caldaza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldaza.stubs.StubServer;

import java.util.function.BooleanSupplier;

/** Starts the stand-in servers and waits for what arrives on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startStubs() {
        try {
            // Wrapped unchecked so setup methods need no throws clause.
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds; Retrofit and Glide results arrive only then. */
    public static void idleUntil(BooleanSupplier condition) {
        // A 15 s wall-clock limit, counted from the first check.
        long end = System.currentTimeMillis() + 15000;
        // Checked before the first idle, so a condition that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background threads time to post their results before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
