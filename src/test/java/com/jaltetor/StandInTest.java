package com.jaltetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class under Robolectric against the stand-in of stubs/, started for the class and
 * stopped after it, with GlobalVars signed out before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    private static Process standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new ProcessBuilder("python3", "stubs/server.py")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        if (line == null) {
            throw new IllegalStateException("the stand-in did not start: is its port taken?");
        }
    }

    @AfterClass
    public static void stopStandIn() throws InterruptedException {
        standIn.destroy();
        // Waiting for exit means the next class starts only after this process is gone.
        standIn.waitFor();
    }

    @Before
    public void signedOut() {
        GlobalVars.user_id = -1;
        GlobalVars.role_id = 3;
        GlobalVars.section_id = 0;
        GlobalVars.clickedOrder = null;
        GlobalVars.notification = null;
        GlobalVars.notifyCounter = 0;
    }

    /**
     * Only these three fields change; the rest keep the values set by signedOut.
     */
    static void signedIn(int userId, int roleId, int sectionId) {
        GlobalVars.user_id = userId;
        GlobalVars.role_id = roleId;
        GlobalVars.section_id = sectionId;
    }

    /** Runs the main looper until done holds: AsyncTask work runs on real threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times with 10 ms sleeps, so roughly ten seconds plus idle time before
        // failing.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Runs whatever background threads have posted to the main looper, so their results
            // are applied before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
