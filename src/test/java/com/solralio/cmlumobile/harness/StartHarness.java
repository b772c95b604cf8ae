package com.solralio.cmlumobile.harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command: opens the launcher activity and runs the steps of the file named by the
 * system property "steps"; leading location and network steps set the device up before the app
 * opens. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a system property, so Robolectric's log goes to stdout only
        // when run with -Dlog=true; a missing property means no log.
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        Host host = new Host(System.out);
        String steps = System.getProperty("steps");
        if (steps != null) {
            for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                // Location and network steps before any other are the device's state when the app
                // is opened.
                if (host.top() == null && !line.matches("\\s*(location|network|#).*|\\s*")) {
                    host.launch();
                }
                host.run(line);
            }
        }
        // Covers a missing steps file, and one holding only location, network, comment or blank
        // lines: the app is still opened once.
        if (host.top() == null) {
            host.launch();
        }
    }
}
