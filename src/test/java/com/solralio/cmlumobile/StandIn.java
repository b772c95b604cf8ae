/*
 * Makes sure a web service answers on port 80 of the loopback address before the tests run. If
 * nothing answers, it starts the Python server from the working directory. Tests can also change
 * that service's places data over HTTP.
 */
package com.solralio.cmlumobile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in web service (stubs/webservice/server.py) when nothing answers on
 * 127.0.0.1:80, and stops it when the JVM ends.
 */
public final class StandIn {

    private static Process process;

    private StandIn() {
    }

    public static synchronized void ensureRunning() {
        // Any listener on that port counts, so a server that is already running is reused and
        // process stays null.
        if (listening()) {
            return;
        }
        try {
            File server = new File(System.getProperty("user.dir"), "stubs/webservice/server.py");
            process = new ProcessBuilder("python3", server.getPath()).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
            // Polls up to 100 times, 100 ms apart, which gives the server about ten seconds to
            // start before the check below throws.
            for (int i = 0; i < 100 && !listening(); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the stand-in web service", e);
        }
        if (!listening()) {
            throw new IllegalStateException("the stand-in web service did not start");
        }
    }

    /** Marks places changed on the stand-in now, with the given fields (JSON list of objects with "id"). */
    public static void changePlaces(String json) throws IOException {
        // NO_PROXY keeps the refusing proxy selectors that tests install from blocking this
        // request.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/stand-in/places").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any response other than 200 is reported as an IOException that carries the code.
        if (c.getResponseCode() != 200) {
            throw new IOException("stand-in refused the change: " + c.getResponseCode());
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket(Proxy.NO_PROXY)) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
